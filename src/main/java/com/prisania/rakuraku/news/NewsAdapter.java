/*
 * Binds each news item to a reused row holding a title, a relative publish time and a full-row
 * button, and opens the detail screen with the item's summary when that button is clicked. The row
 * position travels as a string tag on the button, and the click handler parses it back into an
 * index.
 */
package com.prisania.rakuraku.news;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomListButton;
import com.prisania.rakuraku.R;
import com.prisania.rakuraku.TimeAgoFormatter;

import java.util.Date;
import java.util.List;

class NewsAdapter extends ArrayAdapter implements CustomClickListener {
	
	final NewsActivity activity;
	private LayoutInflater inflater;
	/**
	 * Reused on every bind to carry the publish time, so no extra Date is made per row.
	 */
	Date date = new Date();

	public NewsAdapter(NewsActivity activity, Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		this.activity = activity;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		NewsItem item = (NewsItem) getItem(position);
		NewsViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_list_row, null);
			holder = new NewsViewHolder(this);
			holder.subjectView = (TextView) convertView.findViewById(R.id.tvSubject);
			holder.dateView = (TextView) convertView.findViewById(R.id.tvDate);
			holder.button = (CustomListButton) convertView.findViewById(R.id.cButton);
			holder.button.setListView(activity.listView);
			holder.button.setOnCustomClickListener(this);
			holder.button.setTag(String.valueOf(position));
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
			// A recycled row must get its new position, or a click would open the item it showed
			// before.
			holder.button.setTag(String.valueOf(position));
		}
		date.setTime(item.pubDate.getTime());
		String reportDateStr = TimeAgoFormatter.formatTimeAgo(new Date(), date);
		holder.dateView.setText(reportDateStr);

		// A null title written to the cache comes back as the text "null", since string
		// concatenation writes null that way.
		if (item.title == null || item.title.equals("null")) {
			holder.subjectView.setText("");
			holder.button.setContentDescription("");
		} else {
			holder.subjectView.setText(item.title.trim());
			holder.button.setContentDescription(item.title.trim() + "、" + reportDateStr);
		}

		// Example: a fontSize of 40 at density 2.0 gives a text size of 20.
		holder.subjectView.setTextSize(activity.fontSize / activity.density);
		holder.button.matchParent();
		
		return convertView;
	}
	
	@Override
	public void onCustomClick(View v) {
		Intent it = new Intent(activity, NewsDetailActivity.class);
		NewsItem item = (NewsItem) getItem(Integer.valueOf((String)v.getTag()));
		it.putExtra("description", item.summary);
		activity.startActivityForResult(it, 0);
	}
	
}
