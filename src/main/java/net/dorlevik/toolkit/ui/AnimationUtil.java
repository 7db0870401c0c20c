/*
 * Each method passes one enter and exit animation pair to overridePendingTransition for the
 * activity's pending window change. The first resource animates the incoming screen and the second
 * the outgoing one, and the pairs differ only in which resources they name.
 */
package net.dorlevik.toolkit.ui;

import android.app.Activity;

import net.dorlevik.cab.R;

/**
 * Screen transitions, each called right after startActivity or finish.
 */
public class AnimationUtil {

	public static void AnimationPushToLeft(Activity activity) {
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void AnimationPushToRight(Activity activity) {
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public static void AnimationPushToUp(Activity activity) {
		activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	public static void AnimationZoom(Activity activity) {
		activity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	public static void AnimationSlideUpToDown(Activity activity) {
		// Unlike the push pairs, this one pairs a slide-up entry with a slide-down exit.
		activity.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}

	public static void AnimationScaleToAlpha(Activity activity) {
		// Pairs a scale entrance with an alpha exit, and the next method a translate with an
		// alpha.
		activity.overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
	}

	public static void AnimationTranslateToAlphas(Activity activity) {
		activity.overridePendingTransition(R.anim.an_translate, R.anim.an_alpha);
	}
}
