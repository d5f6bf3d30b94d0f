package com.android.billingclient.api;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class Oooud2ud60ud3ud3ud4Oud2ud3ud6Oud6Oud6ud6ud3ud5Oud2ud4ud6o0ud6oud3 implements ThreadFactory {
    private final ThreadFactory o00ÔÔÖÒo0OÖ0ÓÓ0Ó0 = Executors.defaultThreadFactory();
    private final AtomicInteger OÖ0Õ0OÖÓÓÕÓoÔÔÖoO = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = this.o00ÔÔÖÒo0OÖ0ÓÓ0Ó0.newThread(runnable);
        // The counter starts at 1, so the first thread is named "PlayBillingLibrary-1", then "-2",
        // and so on.
        int number = this.OÖ0Õ0OÖÓÓÕÓoÔÔÖoO.getAndIncrement();
        // Only the name is changed; priority, daemon status and group come from the default
        // factory.
        thread.setName(new StringBuilder(30).append("PlayBillingLibrary-").append(number).toString());
        return thread;
    }

    Oooud2ud60ud3ud3ud4Oud2ud3ud6Oud6Oud6ud6ud3ud5Oud2ud4ud6o0ud6oud3(Ooud5ud5ud5ud300Oud3ud60ud3ud20Oud4ud2_2 client) {
    }
}
