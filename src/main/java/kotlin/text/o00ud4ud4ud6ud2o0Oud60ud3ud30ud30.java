package kotlin.text;

import kotlin.PublishedApi;

public final class o00ud4ud4ud6ud2o0Oud60ud3ud30ud30 extends oud3ud3ooud5000oud4ud4Oud40ud6o_2 {
    private o00ud4ud4ud6ud2o0Oud60ud3ud30ud30() {
    }

    @PublishedApi
    public static int o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(int value) {
        Oud60ud50Oud6ud3ud3ud5ud3oud4ud4ud6oO.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(value);
        return value;
    }
}
