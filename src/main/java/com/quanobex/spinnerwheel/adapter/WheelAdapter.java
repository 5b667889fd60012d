/*
 * Contract a wheel uses to read the item count and per-index text and to subscribe to data
 * changes.
 */
package com.quanobex.spinnerwheel.adapter;

import android.database.DataSetObserver;

public interface WheelAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);

}
