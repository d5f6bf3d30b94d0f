package org.greenrobot.eventbus.util;

import android.os.Bundle;

public abstract class Oud60ud50Oud6ud3ud3ud5ud3oud4ud4ud6oO<T> {
    /**
     * Subclasses read this field directly, so it must be set before the abstract method runs.
     */
    protected o00ud4ud4ud6ud2o0Oud60ud3ud30ud30 o00ÔÔÖÒo0OÖ0ÓÓ0Ó0;

    protected abstract T o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(oud3ud3ooud5000oud4ud4Oud40ud6o_2 input, boolean flag, Bundle bundle);
}
