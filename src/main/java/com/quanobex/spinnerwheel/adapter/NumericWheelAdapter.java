/*
 * Presents the integers from minValue to maxValue as wheel items. getItemsCount derives the count
 * once and caches it in itemCount, and getItemText maps an index to minValue plus index. Both use
 * overflow-checked arithmetic that throws ArithmeticException instead of wrapping.
 */
package com.quanobex.spinnerwheel.adapter;

import android.content.Context;

/**
 * Numeric Wheel adapter.
 * 
 */
public class NumericWheelAdapter extends AbstractTextAdapter {

	private int minValue;

	private int maxValue;

	/**
	 * Package-visible so InvalidationObserver can reset it to -1; any value of 0 or below makes
	 * getItemsCount compute it again.
	 */
	int itemCount;

	private ItemSource<String> labelSource;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, (String) null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String label) {
		this(context, minValue, maxValue, new StringItemSource(label));
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, ItemSource<String> labelSource) {
		super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.labelSource = labelSource;
        registerDataSetObserver(new InvalidationObserver(this));
	}


	@Override
	public int getItemsCount() {
        if (itemCount > 0)
            return itemCount;
        else
            return itemCount = safeAdd(safeAdd(maxValue, negate(minValue)), 1);
	}

    @Override
    public CharSequence getItemText(int index) {
        return String.valueOf(safeAdd(minValue, index));
    }

    public static int negate(int value) {
        if (value == Integer.MIN_VALUE) {
            throw new ArithmeticException("integer overflow");
        } else {
            return -value;
        }
    }

    public static int safeAdd(int arg1, int arg2) {
        int s = arg1 + arg2;
        // An overflowing sum has a sign unlike both operands, e.g. Integer.MAX_VALUE + 1 wraps
        // negative although both inputs are non-negative.
        if ( ((arg1 ^ s) & (arg2 ^ s)) < 0 )
            throw new ArithmeticException("integer overflow");
        return s;
    }

    /**
     * Source of items
     *
     * @param <R> type of items
     */
    public interface ItemSource<R> {
    }

}
