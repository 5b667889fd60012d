/*
 * Adds text styling and layout inflation to the observable adapter. A colour, pixel size and
 * typeface are kept as fields and copied onto a caller's Paint by applyTextSettings. The
 * constructors store item layout resource ids and fetch a LayoutInflater from the given context.
 */
package com.quanobex.spinnerwheel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;

public abstract class AbstractTextAdapter extends AbstractObservableAdapter {

	// Text settings
	private int textColor = 0xFF101010;
	private int textSize = 24;
	private Typeface typeface;
	// Current context
	protected Context context;
	// Layout inflater
	protected LayoutInflater inflater;
	// Items resources
	protected int itemResource;
	protected int itemTextResource;

	protected AbstractTextAdapter(Context context) {
		// Chains to the full constructor with itemResource -1 and itemTextResource 0.
		this(context, -1);
	}

	protected AbstractTextAdapter(Context context, int itemResource) {
		this(context, itemResource, 0);
	}

	protected AbstractTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		// The context must be non-null here, because it is used at once to look up the inflater
		// service.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * These setters only store values; the wheel applies them through applyTextSettings when it
	 * draws.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public void applyTextSettings(Paint paint) {
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);
	}

}
