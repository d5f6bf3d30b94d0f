package kotlin.o00ud6ud3ooud6ud3ud30Oud3ud4Oud5oud3ud2oOud4ud2ud6ud6ooOud3;

import org.jetbrains.annotations.NotNull;

/**
 * Static facade with no state of its own. Every method forwards its arguments unchanged to the
 * same-named static method of the superclass and returns that result.
 */
public final class OOud6ud3ud3ud3ud4oud50ud6ud5ud6ud4ud40ud400ud3ud4ud2oud5o0ud3ud40_2
        extends oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO_2 {
    /**
     * The private constructor keeps callers to the static methods only.
     */
    private OOud6ud3ud3ud3ud4oud50ud6ud5ud6ud4ud40ud400ud3ud4ud2oud5o0ud3ud40_2() {
    }

    @NotNull
    public static Ooud5ud5ud5ud300Oud3ud60ud3ud20Oud4ud2_2 OoÕÕÕÓ00OÓÖ0ÓÒ0OÔÒ(int start, int endExclusive) {
        return oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO_2.OoÕÕÕÓ00OÓÖ0ÓÒ0OÔÒ(start, endExclusive);
    }

    public static int OÖ0Õ0OÖÓÓÕÓoÔÔÖoO(int first, int second) {
        return oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO_2.OÖ0Õ0OÖÓÓÕÓoÔÔÖoO(first, second);
    }

    public static float o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(float first, float second) {
        return oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO_2.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(first, second);
    }

    public static int o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(int first, int second) {
        return oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO_2.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(first, second);
    }

    public static int o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(int first, int second, int third) {
        return oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO_2.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(first, second, third);
    }

    @NotNull
    public static Oud60ud50Oud6ud3ud3ud5ud3oud4ud4ud6oO o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(@NotNull Oud60ud50Oud6ud3ud3ud5ud3oud4ud4ud6oO watch, int index) {
        return oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO_2.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0(watch, index);
    }

    @NotNull
    public static Oud60ud50Oud6ud3ud3ud5ud3oud4ud4ud6oO oÓÓooÕ000oÔÔOÔ0Öo(int value, int other) {
        return oud6ud3ud5Oud4oud2ud3ud6ud4ud3Oud4OOOud2ud6oud30oO_2.oÓÓooÕ000oÔÔOÔ0Öo(value, other);
    }
}
