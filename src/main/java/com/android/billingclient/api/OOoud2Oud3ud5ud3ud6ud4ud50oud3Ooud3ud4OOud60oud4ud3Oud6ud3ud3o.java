package com.android.billingclient.api;

final class OOoud2Oud3ud5ud3ud6ud4ud50oud3Ooud3ud4OOud60oud4ud3Oud6ud3ud3o implements Runnable {
    final O0ud5ud5ud2ud40ud3ud6ud4oud6ud2ud2ud6oud40_2 o00ÔÔÖÒo0OÖ0ÓÓ0Ó0;
    final oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO_2 OÖ0Õ0OÖÓÓÕÓoÔÔÖoO;

    @Override
    public final void run() {
        this.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0.onConsumeResponse(Ooud3ud3ud6ud50ud6ud4ud2ud3ud30ud2oud4ud6ud5ud6ud4ud2.o00ÖÓooÖÓÓ0OÓÔOÕoÓÒoOÔÒÖÖooOÓ, this.OÖ0Õ0OÖÓÓÕÓoÔÔÖoO.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0());
    }

    /**
     * The client argument is not stored; only the listener and params are kept for the deferred
     * callback.
     */
    OOoud2Oud3ud5ud3ud6ud4ud50oud3Ooud3ud4OOud60oud4ud3Oud6ud3ud3o(Ooud5ud5ud5ud300Oud3ud60ud3ud20Oud4ud2_2 client, O0ud5ud5ud2ud40ud3ud6ud4oud6ud2ud2ud6oud40_2 listener, oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO_2 params) {
        this.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0 = listener;
        this.OÖ0Õ0OÖÓÓÕÓoÔÔÖoO = params;
    }
}
