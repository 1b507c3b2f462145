/*
 * Animates a LoopView toward a target offset over repeated runs. Each run moves totalScrollY by a
 * tenth of the distance still left, at least one unit, and posts MSG_INVALIDATE. Once nothing is
 * left it cancels the scheduled future and posts MSG_SELECTED.
 */
package com.telvotor.wm.loopview;

final class SmoothScrollTimerTask implements Runnable {
    int step;
    final LoopView loopView;
    int totalDistance;

    SmoothScrollTimerTask(LoopView loopView, int distance){
        this.loopView = loopView;
        this.totalDistance = distance;
        this.remainingDistance = Integer.MAX_VALUE;
        this.step = 0;
    }
    int remainingDistance;

    @Override
    public final void run(){
        // Integer.MAX_VALUE marks the first run, when the remaining distance is loaded from
        // totalDistance.
        if(this.remainingDistance == Integer.MAX_VALUE){
            this.remainingDistance = this.totalDistance;
        }
        // With 25 left the step is 2 (2.5 truncated), leaving 23. Remainders under 10 truncate to
        // 0, so the step is forced to 1 or -1 and the animation lands exactly on 0 without
        // overshooting.
        this.step = (int)(0.1F * (float)this.remainingDistance);
        if(this.step == 0){
            if(this.remainingDistance < 0){
                this.step = -1;
            } else{
                this.step = 1;
            }
        }
        if(Math.abs(this.remainingDistance) <= 0){
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(LoopView.MSG_SELECTED);
        }else{
            loopView.totalScrollY += step;
            loopView.handler.sendEmptyMessage(LoopView.MSG_INVALIDATE);
            this.remainingDistance -= step;
        }
    }
}
