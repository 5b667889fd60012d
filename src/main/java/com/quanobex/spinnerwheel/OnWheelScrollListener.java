package com.quanobex.spinnerwheel;

/**
 * Told when a drag on a wheel starts and ends; both do nothing unless overridden.
 */
public interface OnWheelScrollListener {

	default void onScrollingStarted(AbstractWheel wheel) {
	}

	default void onScrollingFinished(AbstractWheel wheel) {
	}

}
