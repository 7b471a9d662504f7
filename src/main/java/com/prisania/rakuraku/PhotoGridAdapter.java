/*
 * Feeds a three-column photo grid for PhotoSubActivity and opens the detail screen for a tapped
 * cell. getView sizes each new cell from the grid's width and binds the activity's bitmapLoader
 * and the item to the image view. It also tags the cell's button with the position, which
 * onCustomClick reads back to find the item.
 */
package com.prisania.rakuraku;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

class PhotoGridAdapter extends ArrayAdapter<com.prisania.util.ImageItem> implements CustomClickListener {
    private LayoutInflater inflater;
    final PhotoSubActivity activity;

    public PhotoGridAdapter(PhotoSubActivity activity, Context context, int viewResourceId, ArrayList<com.prisania.util.ImageItem> list) {
        super(context, viewResourceId, list);
        this.activity = activity;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        com.prisania.util.ImageItem item = getItem(position);
        if (convertView == null) {
            View rowView = this.inflater.inflate(R.layout.photo_grid_row, null);
            // The width is cached in a static field when the first cell is inflated and is reused
            // after that; while it is still 0 it is read again on the next inflation.
            if (PhotoSubActivity.gridWidth == 0) {
                PhotoSubActivity.gridWidth = this.activity.gridView.getWidth();
            }
            // Three square cells per row
            rowView.setLayoutParams(new AbsListView.LayoutParams(PhotoSubActivity.gridWidth / 3 - 6, PhotoSubActivity.gridWidth / 3 - 6));
            // A 720-pixel grid gives 720/3 - 6 = 234-pixel squares. Only newly inflated cells are
            // sized, so recycled ones keep their size.
            convertView = rowView;
        }
        ((PhotoCashImageView) convertView.findViewById(R.id.imageView1)).setBitmapLoader(this.activity.bitmapLoader);
        ((PhotoCashImageView) convertView.findViewById(R.id.imageView1)).setPhotoData(item);
        // The loader, the data, the listener and the tag are set on every call, because
        // convertView may be a cell recycled from another position.
        CustomListButton cs = (CustomListButton) convertView.findViewById(R.id.cButton);
        cs.setOnCustomClickListener(this);
        cs.setListView((AdapterView) parent);
        cs.setTag(String.valueOf(position));
        return convertView;
    }

    @Override
    public void onCustomClick(View v) {
        Intent intent = new Intent(this.activity, PhotoDetailActivity.class);
        // The tag holds the position as text, set in getView.
        com.prisania.util.ImageItem image = getItem(Integer.valueOf((String) v.getTag()));
        intent.putExtra("_id", image.id);
        intent.putExtra("_data", image.path);
        intent.putExtra("_display_name", image.displayName);
        this.activity.startActivityForResult(intent, 0);
    }
}
