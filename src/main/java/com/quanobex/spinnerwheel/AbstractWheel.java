package com.quanobex.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.quanobex.spinnerwheel.adapter.AbstractTextAdapter;
import com.quanobex.spinnerwheel.adapter.WheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A wheel showing the text of its adapter's current item. A vertical drag turns it one item per
 * item height: up to the next item, down to the previous one.
 */
public class AbstractWheel extends View {

	private WheelAdapter viewAdapter;
	private int currentItem;
	private boolean cyclic;
	private Interpolator interpolator;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// Where the drag stood when the current item was last changed by it
	private float dragStartY;
	private float dragOffset;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(WheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * A cyclic wheel wraps an index past either end round to the other; otherwise it stops at the
	 * ends.
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter.getItemsCount();
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		if (index != currentItem) {
			int oldValue = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, oldValue, index);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/**
	 * Shapes how the text follows the finger between two items.
	 */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		return Math.max(1, getHeight() / 3);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragStartY = event.getY();
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int itemHeight = getItemHeight();
				int steps = (int) ((dragStartY - event.getY()) / itemHeight);
				dragStartY -= steps * itemHeight;
				dragOffset = (dragStartY - event.getY()) / itemHeight;
				setCurrentItem(currentItem + steps);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragOffset = 0;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
				invalidate();
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() <= 0) {
			return;
		}
		if (viewAdapter instanceof AbstractTextAdapter) {
			((AbstractTextAdapter) viewAdapter).applyTextSettings(paint);
		}
		float offset = dragOffset;
		if (interpolator != null) {
			offset = Math.signum(offset) * interpolator.getInterpolation(Math.abs(offset));
		}
		float y = getHeight() / 2f - offset * getItemHeight() - (paint.descent() + paint.ascent()) / 2;
		CharSequence text = viewAdapter.getItemText(currentItem);
		canvas.drawText(text, 0, text.length(), getWidth() / 2f, y, paint);
	}

}
