/*
 * A CountDownTimer that ticks every second for Integer.MAX_VALUE milliseconds, about 24.8 days,
 * passing each tick to a weakly held listener and cancelling itself once that listener is gone.
 */
package com.velvera.base.util;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

/**
 * 基于CountDownTimer实现
 */
public class TickCountDownTimer extends CountDownTimer {
    /**
     * Weak, so a running timer does not keep its listener alive.
     */
    private WeakReference<TickListener> listenerRef;

    public TickCountDownTimer(TickListener listener) {
        super(Integer.MAX_VALUE, 1000);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TickListener listener = listenerRef.get();
        if(listener != null) {
            listener.onCountdownTick();
        } else {
            cancel();
        }
    }

    @Override
    public void onFinish() {
    }

    public interface TickListener {
        /**
         * 每一秒调用一次
         */
        void onCountdownTick();
    }
}
