/*
 * Stores data set observers for wheel adapters in a list created on first registration, while
 * subclasses supply the item count and text.
 */
package com.quanobex.spinnerwheel.adapter;

import android.database.DataSetObserver;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractObservableAdapter implements WheelAdapter {

	// Observers
	private List<DataSetObserver> observers;

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new LinkedList<>();
		}
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Unregistering before any registration does nothing, because the list is still null.
		if (observers != null) {
			observers.remove(observer);
		}
	}

}
