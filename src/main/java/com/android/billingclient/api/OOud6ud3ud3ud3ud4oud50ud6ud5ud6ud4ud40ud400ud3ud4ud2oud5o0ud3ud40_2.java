package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface OOud6ud3ud3ud3ud4oud50ud6ud5ud6ud4ud40ud400ud3ud4ud2oud5o0ud3ud40_2 {
    /**
     * May be called after setup succeeded, when the connection is later lost.
     */
    void onBillingServiceDisconnected();

    /**
     * Invoked once the connection attempt completes, with its outcome in the result.
     */
    void onBillingSetupFinished(@NonNull Oud4ud5ud2oud30ud2Oud4ud2o0O0ud5o0o0ud3ud50Oud50OO0_2 result);
}
