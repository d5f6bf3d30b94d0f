package org.greenrobot.eventbus.Oud2ud2ud4ooud6ooud40O0ud6ud2ud4ooud3Oud6ud4ud60;

/**
 * Resolves a value of the type below for the given class; what the lookup keys on is fixed by the
 * implementation.
 */
public interface Oud60ud50Oud6ud3ud3ud5ud3oud4ud4ud6oO {
    o00ud4ud4ud6ud2o0Oud60ud3ud30ud30 o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(Class<?> cls);
}
