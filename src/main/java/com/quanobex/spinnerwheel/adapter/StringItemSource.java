package com.quanobex.spinnerwheel.adapter;

/**
 * Item source holding a single label.
 */
/*package*/ class StringItemSource implements NumericWheelAdapter.ItemSource<String> {

    /*package*/ final String value;

    /*package*/ StringItemSource(String value) {
        // The label is stored as given and may be null.
        this.value = value;
    }
}
