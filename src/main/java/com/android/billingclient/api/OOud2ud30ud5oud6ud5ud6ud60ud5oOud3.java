package com.android.billingclient.api;

final class OOud2ud30ud5oud6ud5ud6ud60ud5oOud3 implements Runnable {
    final Oud6ud6ud3ud6O0ud2Ooud6ud6ud60ud2O oÓÓooÕ000oÔÔOÔ0Öo;
    final int o00ÔÔÖÒo0OÖ0ÓÓ0Ó0;
    final String OÖ0Õ0OÖÓÓÕÓoÔÔÖoO;

    @Override
    public final void run() {
        oud3ud3ooud5000oud4ud4Oud40ud6o_2 listener = oÓÓooÕ000oÔÔOÔ0Öo.OÖ0Õ0OÖÓÓÕÓoÔÔÖoO;
        Oud4ud5ud2oud30ud2Oud4ud2o0O0ud5o0o0ud3ud50Oud50OO0_2.o00ud4ud4ud6ud2o0Oud60ud3ud30ud30 builder = Oud4ud5ud2oud30ud2Oud4ud2o0O0ud5o0o0ud3ud50Oud50OO0_2.oÓÓooÕ000oÔÔOÔ0Öo();
        // The int overload sets the response code and the String overload below sets the message;
        // both must precede the build call.
        builder.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(this.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0);
        builder.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(this.OÖ0Õ0OÖÓÓÕÓoÔÔÖoO);
        listener.onAcknowledgePurchaseResponse(builder.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0());
    }

    OOud2ud30ud5oud6ud5ud6ud60ud5oOud3(Oud6ud6ud3ud6O0ud2Ooud6ud6ud60ud2O client, int i, String s) {
        this.oÓÓooÕ000oÔÔOÔ0Öo = client;
        this.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0 = i;
        this.OÖ0Õ0OÖÓÓÕÓoÔÔÖoO = s;
    }
}
