package com.telvotor.wm.utils;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.telvotor.wm.application.BaseApplication;

/**
 * Frame animations from an array resource of drawables, shown one after another on an ImageView.
 */
public class AnimationsContainer {
    private final int resId;
    private final int fps;
    private final boolean loop;

    private AnimationsContainer(int resId, int fps, boolean loop) {
        this.resId = resId;
        this.fps = fps;
        this.loop = loop;
    }

    /**
     * @param resId array of drawables, in frame order
     * @param fps   frames per second
     * @param loop  start again after the last frame
     */
    public static AnimationsContainer getInstance(int resId, int fps, boolean loop) {
        return new AnimationsContainer(resId, fps, loop);
    }

    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
        return new FramesSequenceAnimation(imageView, getFrames(resId), fps, loop);
    }

    private static int[] getFrames(int resId) {
        TypedArray array = BaseApplication.getContext().getResources().obtainTypedArray(resId);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return frames;
    }

    public interface OnAnimationListener {
        void AnimationStopped();

        void AnimationStart();
    }

    /**
     * Plays the frames from the one after mIndex. A stop, or the end of a non-looping sequence,
     * reports AnimationStopped and leaves mIndex on the frame shown, so start() goes on from there;
     * set mIndex to -1 to start again from the first frame.
     */
    public static class FramesSequenceAnimation {
        private final int[] frames;
        private final ImageView imageView;
        private final long delayMillis;
        private final boolean loop;
        private final Handler handler = new Handler(Looper.getMainLooper());
        public int mIndex = -1;
        public boolean mIsRunning;
        private boolean mShouldRun;
        private OnAnimationListener listener;

        FramesSequenceAnimation(ImageView imageView, int[] frames, int fps, boolean loop) {
            this.imageView = imageView;
            this.frames = frames;
            this.delayMillis = 1000 / Math.max(fps, 1);
            this.loop = loop;
        }

        public void setAnimationListener(OnAnimationListener listener) {
            this.listener = listener;
        }

        /**
         * Does nothing while the animation runs.
         */
        public synchronized void start() {
            mShouldRun = true;
            if (mIsRunning || frames.length == 0) {
                return;
            }
            mIsRunning = true;
            if (listener != null) {
                listener.AnimationStart();
            }
            handler.post(step);
        }

        /**
         * Stops on the frame shown now.
         */
        public synchronized void stop() {
            mShouldRun = false;
        }

        private void stopped() {
            mIsRunning = false;
            mShouldRun = false;
            if (listener != null) {
                listener.AnimationStopped();
            }
        }

        private final Runnable step = new Runnable() {
            @Override
            public void run() {
                if (!mShouldRun) {
                    stopped();
                    return;
                }
                mIndex++;
                if (mIndex >= frames.length) {
                    if (!loop) {
                        mIndex = frames.length - 1;
                        stopped();
                        return;
                    }
                    mIndex = 0;
                }
                imageView.setImageResource(frames[mIndex]);
                handler.postDelayed(this, delayMillis);
            }
        };
    }
}
