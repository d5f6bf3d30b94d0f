package org.greenrobot.eventbus.Oud2ud2ud4ooud6ooud40O0ud6ud2ud4ooud3Oud6ud4ud60;

import org.greenrobot.eventbus.o00ud6ud3ooud6ud3ud30Oud3ud4Oud5oud3ud2oOud4ud2ud6ud6ooOud3;

/**
 * Each instance may point to another of the same type, so values can form a chain.
 */
public interface o00ud4ud4ud6ud2o0Oud60ud3ud30ud30 {
    o00ud4ud4ud6ud2o0Oud60ud3ud30ud30 OÖ0Õ0OÖÓÓÕÓoÔÔÖoO();
    /**
     * Returns an array; the length and order are fixed by the implementation.
     */
    o00ud6ud3ooud6ud3ud30Oud3ud4Oud5oud3ud2oOud4ud2ud6ud6ooOud3[] o00ÔÔÖÒo0OÖ0ÓÓ0Ó0();

    Class<?> oÓÓooÕ000oÔÔOÔ0Öo();
}
