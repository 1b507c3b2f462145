package com.telvotor.wm.utils;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that also tells whether it is running.
 */
public class MyCountDownTimer {
    private boolean running;
    private final CountDownTimer timer;

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                MyCountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                running = false;
                MyCountDownTimer.this.onFinish();
            }
        };
    }

    /**
     * Called every countDownInterval; does nothing unless overridden.
     */
    public void onTick(long millisUntilFinished) {
    }

    /**
     * Called when the time is up; does nothing unless overridden.
     */
    public void onFinish() {
    }

    public synchronized MyCountDownTimer start() {
        running = true;
        timer.start();
        return this;
    }

    public synchronized void cancel() {
        running = false;
        timer.cancel();
    }

    public boolean isCountDownTimerRunning() {
        return running;
    }
}
