/*
 * Adapter for a genre list in which each row's button picks the genre and each row's checkbox
 * shows the pick. Each button's tag holds its row position as a string, and onCustomClick parses
 * it back to find the item. The chosen index lives in the activity's selectedIndex, and getView
 * reads it to tick exactly that row. Clicks on the rows themselves are turned off, so a choice is
 * made only through the button.
 */
package com.prisania.rakuraku.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomListButton;
import com.prisania.rakuraku.R;

import java.util.List;

class NewsGenreAdapter extends ArrayAdapter implements CustomClickListener {
	final NewsGenreActivity activity;
	private LayoutInflater inflater;

	public NewsGenreAdapter(NewsGenreActivity activity, Context context, int resource, List objects) {
		super(context, resource, objects);
		this.activity = activity;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsGenreViewHolder holder;
		NewsGenreItem item = (NewsGenreItem) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_genre_list_row, null);
			holder = new NewsGenreViewHolder(this);
			holder.title = (TextView) convertView.findViewById(R.id.tvGenre);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.button = (CustomListButton) convertView.findViewById(R.id.cButton); 
			holder.button.setListView(activity.listView);
			holder.button.setOnCustomClickListener(this);
			// A new row starts with the tag of the position it is first built for.
			holder.button.setTag(String.valueOf(position));
			convertView.setTag(holder);
		} else {
			holder = (NewsGenreViewHolder) convertView.getTag();
			// A recycled row may now show another position, so the tag is reset; otherwise a click
			// would pick the item the row showed before.
			holder.button.setTag(String.valueOf(position));
		}
		holder.title.setText(item.name);
		// The checkbox is set on every bind, so a recycled row never keeps the tick from its
		// earlier position.
		if (activity.selectedIndex == position) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}

	@Override
	public void onCustomClick(View v) {
		String sTag = (String) v.getTag();
		NewsGenreItem item = (NewsGenreItem)getItem(Integer.valueOf(sTag));
		// The index is stored before updateCheckBoxes is called, and the item's code becomes the
		// saved genre.
		activity.selectedIndex = Integer.valueOf(sTag);
		activity.updateCheckBoxes();
		activity.savedGenre = item.code;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Every position reports disabled, so selection goes through the row button.
		return false;
	}

}
