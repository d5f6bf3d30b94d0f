package com.android.billingclient.api;

public class O0ud3ud3ud6ud2ud4oud3ooOud3ud40ud3Oud4ud5oo {
    private final String o00ÔÔÖÒo0OÖ0ÓÓ0Ó0;

    O0ud3ud3ud6ud2ud4oud3ooOud3ud40ud3Oud4ud5oo(String token, String s, oud40oud5ud3O0ud3ud5Oud6o access) {
        // Only the token is kept; the second string and the access argument are accepted but
        // discarded.
        this.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0 = token;
    }

    public final String o00ÔÔÖÒo0OÖ0ÓÓ0Ó0() {
        return this.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0;
    }
}
