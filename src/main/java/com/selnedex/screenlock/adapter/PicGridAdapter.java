/*
 * Feeds a grid view one image cell per drawable resource id. The count is the array length, each
 * item is the id at that position, and each item id is the position itself. A cell is inflated
 * from the griditem layout only when no view is offered for reuse, and it is sized once through
 * the screen scaler. Its holder is kept in the view's tag, so later binds only swap the image.
 */
package com.selnedex.screenlock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnedex.screenlock.R;

import common.util.ScreenScaler;

/**
 * Adapter that shows the given picture resources in a grid.
 */
public class PicGridAdapter extends BaseAdapter {
  Context context;
  private int[] resourceIds;
  LayoutInflater inflater;
  
  ScreenScaler scaler = ScreenScaler.getInstance();
  
  public PicGridAdapter(Context context, int[] resourceIds) {
    this.context = context;
    this.resourceIds = resourceIds;
  }

  @Override
  public int getCount() {
    return resourceIds.length;
  }

  @Override
  public Object getItem(int position) {
    
    // The id is returned boxed as an Integer, and a position outside the array throws
    // ArrayIndexOutOfBoundsException.
    return resourceIds[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  class ViewHolder {
    ImageView picture;
  }

  @SuppressLint("InflateParams")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.griditem, null);
      holder.picture = convertView.findViewById(R.id.picture);
      
      RelativeLayout.LayoutParams pictureParams = (RelativeLayout.LayoutParams) holder.picture.getLayoutParams();
      // Sizing runs only on first inflation; a recycled cell keeps the 300 by 450 base size
      // already scaled for the screen.
      pictureParams.width = scaler.scale(300);
      pictureParams.height = scaler.scale(450);

      convertView.setTag(holder);
    } else {
      // The tag was set when this view was first inflated here, so the cast matches.
      holder = (ViewHolder) convertView.getTag();
    }

    holder.picture.setImageResource(resourceIds[position]);

    return convertView;
  }
}
