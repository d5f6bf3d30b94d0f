package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface O0ud5ud5ud2ud40ud3ud6ud4oud6ud2ud2ud6oud40_2 {
    /**
     * Called with the call's result and the token the consume request was made for.
     */
    void onConsumeResponse(@NonNull Oud4ud5ud2oud30ud2Oud4ud2o0O0ud5o0o0ud3ud50Oud50OO0_2 result, @NonNull String token);
}
