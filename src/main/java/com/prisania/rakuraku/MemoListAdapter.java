/*
 * Binds memo rows into list rows showing the text, a relative time and an edit button; each row is
 * a String[] of id, text and a millisecond timestamp. A view is inflated once and its child views
 * are cached in a MemoRowHolder, so a recycled row only has its button tag refreshed. Tapping the
 * button calls onCustomClick, which reads the position back from that tag and opens the editor.
 */
package com.prisania.rakuraku;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

class MemoListAdapter extends ArrayAdapter<String[]> implements CustomClickListener {
	final MemoActivity activity;
	private LayoutInflater inflater;

	public MemoListAdapter(MemoActivity activity, Context context, int resourceId,
			List<String[]> objects) {
		super(context, resourceId, objects);
		this.activity = activity;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String[] memo = this.getItem(position);
		MemoRowHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.memo_row, null);

			holder = new MemoRowHolder(this);
			holder.memoText = (TextView)convertView.findViewById(R.id.textViewMemo);
			holder.timeText = (TextView)convertView.findViewById(R.id.textViewTime);
			holder.deleteButton = (CustomListButton)convertView.findViewById(R.id.cButton);
			holder.deleteButton.setListView(this.activity.listView);
			holder.deleteButton.setOnCustomClickListener(this);
			// The position is stored as a string tag so that onCustomClick can find the memo. It
			// is reset on every bind because a recycled row may now show another position.
			holder.deleteButton.setTag(String.valueOf(position));

			convertView.setTag(holder);
		} else {
			holder = (MemoRowHolder)convertView.getTag();
			holder.deleteButton.setTag(String.valueOf(position));
		}

		// A missing text and the literal string "null" both show as empty.
		if (memo[1] == null || memo[1].equals("null")) {
			holder.memoText.setText("");
			holder.deleteButton.setContentDescription("");
		} else {
			holder.memoText.setText(memo[1].trim());
			holder.deleteButton.setContentDescription(memo[1].trim());
		}
		Date now = new Date();
		Date recorded = new Date();
		// A non-numeric memo[2] throws NumberFormatException.
		recorded.setTime(Long.valueOf(memo[2]));
		holder.timeText.setText(TimeAgoFormatter.formatTimeAgo(now, recorded));

		return convertView;
	}

	@Override
	public void onCustomClick(View view) {
		Intent intent = new Intent(this.activity, MemoEditActivity.class);
		// Opens MemoEditActivity with the memo's id and text, using request code 0.
		String[] memo = this.getItem(Integer.valueOf((String) view.getTag()));
		intent.putExtra("_id", memo[0]);
		intent.putExtra("memo", memo[1]);
		this.activity.startActivityForResult(intent, 0);
	}

}
