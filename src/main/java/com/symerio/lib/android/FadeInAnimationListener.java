/*
 * Animation listener that makes its owner's TextView visible once the fade-in animation ends, and
 * ignores the start and repeat events.
 */
package com.symerio.lib.android;

import android.view.View;
import android.view.animation.Animation;

class FadeInAnimationListener implements Animation.AnimationListener {
	final FadeInTypefaceCallback owner;

	FadeInAnimationListener(FadeInTypefaceCallback o) {
		owner = o;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
