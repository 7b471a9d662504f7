/*
 * Binds each template, a String[] holding its id at [0] and its text at [1], to a row that shows
 * the trimmed text. A row's button opens MailTemplateEditActivity for that template, sending its
 * id, its text and the activity's type. The editor is started through the activity for a result,
 * so a save there makes the activity reload the list. As in the genre list, the button's tag
 * carries the row position as a string.
 */
package com.prisania.rakuraku.template;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;

import java.util.List;

class MailTemplateAdapter extends ArrayAdapter implements CustomClickListener {

	final MailTemplateActivity activity;
	private LayoutInflater inflater;

	public MailTemplateAdapter(MailTemplateActivity activity, Context context, int resource, List objects) {
		super(context, resource, objects);
		this.activity = activity;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MailTemplateViewHolder holder;
		String[] item = (String[]) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mail_template_row, null);
			holder = new MailTemplateViewHolder(this);
			holder.title = ((TextView) convertView.findViewById(R.id.textViewTitle));
			holder.button = (CustomImageButton) convertView.findViewById(R.id.cButton);
			holder.button.setOnCustomClickListener(this);
			holder.button.setTag(String.valueOf(position));
			convertView.setTag(holder);
		} else {
			holder = (MailTemplateViewHolder) convertView.getTag();
			// A recycled row gets the tag of its new position, so a click opens the template now
			// shown.
			holder.button.setTag(String.valueOf(position));
		}

		String description = "";

		// Both null and the literal string "null" show as an empty row; otherwise, for example, "
		// Hello " is shown as "Hello".
		if (item[1] != null && !item[1].equals("null"))
			description += item[1].trim();

		holder.title.setText(description);

		return convertView;
	}

	public void onCustomClick(View v) {

		Intent intent = new Intent(activity, MailTemplateEditActivity.class);

		// The position is parsed back from the tag set in getView.
		String[] item = (String[]) getItem(Integer.valueOf((String) v.getTag()));
		intent.putExtra("_id", item[0]);
		intent.putExtra("title", item[1]);
		intent.putExtra("mType", activity.type);
		activity.startActivityForResult(intent, 0);
	}
}
