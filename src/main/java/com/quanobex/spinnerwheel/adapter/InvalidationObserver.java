/*
 * Clears the owning NumericWheelAdapter's cached item count when invalidated, so the next
 * getItemsCount call recomputes it.
 */
package com.quanobex.spinnerwheel.adapter;

import android.database.DataSetObserver;

class InvalidationObserver extends DataSetObserver {

    /*package*/ final NumericWheelAdapter owner;

    /*package*/ InvalidationObserver(NumericWheelAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        owner.itemCount = -1;
    }
}
