/*
 * Builds a pull-to-refresh loading view that shows a frame animation chosen by pull mode.
 * Pull-from-end uses a cycle animation on headerImage. Every other mode reads the animation_type
 * attribute and puts one of two animations on defaultImage. startAnimation and stopAnimation only
 * start or stop that AnimationDrawable, and the pull-state hooks leave the view unchanged.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public class DiscoveryLoadingLayout extends LoadingLayout {

	private AnimationDrawable animationDrawable;

	private int mAnimationType;

	public DiscoveryLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		switch (this.mode) {
		case PULL_FROM_END:
			headerImage.setImageResource(R.drawable.anim_loading_cycle_refresh_progress);
			// The casts here and below need the drawable resources to be animation lists; any
			// other drawable type throws ClassCastException.
			animationDrawable = (AnimationDrawable) headerImage.getDrawable();

			break;
		case PULL_FROM_START:
		default:
			// A missing attribute reads as 0 and, like 2 or any value but 1, selects
			// anim_pull_refresh. Only 1 selects the driving animation.
			mAnimationType = attrs.getInt(R.styleable.PullToRefresh_animation_type, 0);
			 switch (mAnimationType) {
				case 1:
					defaultImage.setImageResource(R.drawable.anim_driving_straight_refresh_progress);
					break;
				case 2:
				default:
					defaultImage.setImageResource(R.drawable.anim_pull_refresh);
					break;
			}
			animationDrawable = (AnimationDrawable) defaultImage.getDrawable();
			// Only set in this branch; pull-from-end leaves animationReady at whatever the base
			// class gave it.
			animationReady = true;
			Log.i("TAG", "start_mAnimationType : " + mAnimationType);
			break;
		}

	}

	/**
	 * Pull progress and state changes draw nothing here; the view changes only through
	 * startAnimation and stopAnimation.
	 */
	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {

	}

	@Override
	protected void onPullToRefresh() {

	}

	@Override
	protected void onReleaseToRefresh() {

	}

	@Override
	protected void onPull(float scaleOfLayout) {

	}

	@Override
	protected void stopAnimation() {
		switch (mode) {
		case PULL_FROM_END:
			if (null != animationDrawable && animationDrawable.isRunning()) {
				animationDrawable.stop();
				// Shows frame 0 after stopping, so the next start begins from the first frame
				// instead of where it stopped.
				animationDrawable.selectDrawable(0);
			}
			break;
		case PULL_FROM_START:
		default:
			if (null != animationDrawable && animationDrawable.isRunning()) {
				animationDrawable.stop();
				animationDrawable.selectDrawable(0);
			}
			break;
		}

	}

	@Override
	protected void startAnimation() {
		switch (mode) {
		case PULL_FROM_END:

			// The isRunning check makes repeated calls harmless while the animation plays.
			if (null != animationDrawable && !animationDrawable.isRunning()) {
				animationDrawable.start();
			}
			break;
		case PULL_FROM_START:
		default:

			if (null != animationDrawable && !animationDrawable.isRunning()) {
				animationDrawable.start();
			}

			break;
		}
	}

	@Override
	protected int getDefaultDrawableResId() {
		// This mapping differs from the constructor's. For example, type 0 gives driving_car_00000
		// here, but the constructor gives anim_pull_refresh for 0. Pull-from-end never sets
		// mAnimationType, so it always gets driving_car_00000.
		switch (mAnimationType) {
			case 2:
				return R.drawable.loading_c_000;
			case 1:
			default:
				return R.drawable.driving_car_00000;
		}
	}
}
