/*
 * Shows MailSendItem rows as photo_mail_send_row views for MapMailSendActivity as a single-choice
 * list. The row whose position equals activity.selectedIndex gets a disabled image button.
 * Pressing another row's button stores that position in selectedIndex and invalidates the adapter,
 * so every row is rebuilt and only the new choice is disabled. The rows themselves report as never
 * enabled, so input comes only through the buttons.
 */
package com.prisania.rakuraku;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// ============================================================
// カスタムリストCOMMON

class MapMailSendAdapter extends ArrayAdapter implements CustomClickListener {
	private LayoutInflater inflater;
	final MapMailSendActivity activity;

	// コンストラクタ
	public MapMailSendAdapter(MapMailSendActivity activity, Context context,
			int textViewResourceId, ArrayList objects) {
		super(context, textViewResourceId, objects);

		this.activity = activity;

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 個々の行(getCount()で指定された行）に表示するlayoutを定義＆データをセット
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MailSendItem item = (MailSendItem) getItem(position);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.photo_mail_send_row, null);

		CustomImageButton photoButton = (CustomImageButton) convertView
				.findViewById(R.id.customImageButton);

		// A selectedIndex that matches no position leaves every button enabled.
		if (activity.selectedIndex == position) {
			photoButton.setEnabled(false);
		} else {
			photoButton.setEnabled(true);
		}

		TextView nameView = (TextView) convertView.findViewById(R.id.tv);
		nameView.setText(item.name);

		photoButton.setOnCustomClickListener(this);
		photoButton.setContentDescription(item.name + "を選択する。");
		// Decimal position string, parsed back by onCustomClick.
		photoButton.setTag(String.valueOf(position));

		return (convertView);
	}

	@Override
	// カスタムクリック
	public void onCustomClick(View view) {
		String tag = (String) view.getTag();
		activity.selectedIndex = Integer.valueOf(tag);
		// Invalidating rebuilds all rows, so the enabled state of the old and new choice is
		// refreshed by getView.
		activity.adapter.notifyDataSetInvalidated();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

}
