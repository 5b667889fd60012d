package com.selnedex.screenlock;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that returns true for every event, so its view never handles touches itself.
 */
class EnterPasswordTouchListener2 implements View.OnTouchListener
{
	final EnterPasswordActivity activity;
	
	EnterPasswordTouchListener2(EnterPasswordActivity act)
	{
		this.activity = act;
	}

	// Consumes every touch so the view does not react to it
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		return true;
	}

}
