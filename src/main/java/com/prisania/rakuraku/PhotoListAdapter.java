/*
 * Shows one row per image bucket, with a thumbnail, the bucket name and its picture count. Tapping
 * a row's arrow button opens that bucket's photos. getView looks up the child views on every bind
 * instead of caching them. The row position travels as a string tag on the arrow button, and
 * onCustomClick reads it back to find the bucket.
 */
package com.prisania.rakuraku;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import com.prisania.util.ImageItem;

class PhotoListAdapter extends ArrayAdapter<ImageItem> implements CustomClickListener {
    private LayoutInflater inflater;
	final PhotoActivity activity;
    
    public PhotoListAdapter(PhotoActivity activity, Context context, int resourceId, ArrayList<ImageItem> objects){
        super(context, resourceId, objects);
        this.activity = activity;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public View getView(int position, View convertView, ViewGroup parent){
        ImageItem item = this.getItem(position);
        View view = convertView;
        if(view == null){
            view = inflater.inflate(R.layout.photo_list_row, null);
        }
        // Gives the thumbnail the activity's shared bitmap loader before setPhotoData runs on the
        // same view below.
        PhotoCashImageView ic = ((PhotoCashImageView)view.findViewById(R.id.imageView1));
        ic.setBitmapLoader(this.activity.bitmapLoader);

        PhotoCashImageView photo = ((PhotoCashImageView)view.findViewById(R.id.imageView1));
        TextView photoCount = (TextView)view.findViewById(R.id.textViewCount);
        TextView photoHolder = (TextView)view.findViewById(R.id.textViewHolder);
        // A bucket with 12 pictures shows "(12)".
        photoCount.setText("(" + item.count + ")");
        photoHolder.setText(item.bucketName);
        photo.setPhotoData(item);
        CustomListButton rightArrow = ((CustomListButton)view.findViewById(R.id.cButton));
        rightArrow.setOnCustomClickListener(this);
        rightArrow.setListView(this.activity.listView);
        // Reset on every bind, because a recycled view may now show another position.
        rightArrow.setTag(String.valueOf(position));
        return view;
    }

	@Override
	public void onCustomClick(View view) {
		ImageItem item = this.getItem(Integer.valueOf((String) view.getTag()));
		
	    // Passes the bucket id and name to PhotoSubActivity, using request code 0.
	    Intent intent = new Intent(this.activity, PhotoSubActivity.class);
	    intent.putExtra("bucket_id", item.bucketId);
	    intent.putExtra("bucket_display_name", item.bucketName);
	    this.activity.startActivityForResult(intent, 0);
		
	}
}
