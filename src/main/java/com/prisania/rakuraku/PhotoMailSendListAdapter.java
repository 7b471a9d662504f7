/*
 * Lists mail options as rows, each with a label and a select button; the activity's selectedIndex
 * marks the chosen row. Tapping a button stores that row's position in selectedIndex and
 * invalidates the activity's recipientAdapter so the rows are redrawn.
 */
package com.prisania.rakuraku;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class PhotoMailSendListAdapter extends ArrayAdapter<PhotoMailItem> implements CustomClickListener {

	private LayoutInflater inflater;
	final PhotoMailSendActivity activity;

	public PhotoMailSendListAdapter(PhotoMailSendActivity activity, Context context, int resourceId,
			ArrayList<PhotoMailItem> objects) {
		super(context, resourceId, objects);
		this.activity = activity;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoMailItem item = this.getItem(position);
		View view = convertView;
		if(view == null){
			view = inflater.inflate(R.layout.photo_mail_send_row, null);
		}
		CustomImageButton checkBox = ((CustomImageButton)view.findViewById(R.id.customImageButton));
		// The chosen row's button is disabled so it cannot be picked again; every other row's
		// button is enabled.
		if(this.activity.selectedIndex == position){
			checkBox.setEnabled(false);
		} else {
			checkBox.setEnabled(true);
		}
		((TextView)view.findViewById(R.id.tv)).setText(item.label);
		checkBox.setOnCustomClickListener(this);
		checkBox.setContentDescription(item.label + "を選択する。");
		// onCustomClick reads this back as the new selectedIndex.
		checkBox.setTag(String.valueOf(position));
		return view;
	}

	@Override
	public void onCustomClick(View view) {
		String tag = (String) view.getTag();
		this.activity.selectedIndex = Integer.valueOf(tag);
		this.activity.recipientAdapter.notifyDataSetInvalidated();
	}

}
