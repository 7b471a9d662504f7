/*
 * Shows text as a long, centred toast built from the app's toast layout, with its text view set to
 * 24 sp.
 */
package com.prisania.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prisania.rakuraku.R;

//トーストを表示するクラス
public class ToastHelper {
	public static void showToast(Context context, String text) {

		Toast toast = new Toast(context);

		// Toastテキストの設定(Layoutを指定)
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the toast supplies the window it is shown in.
		ViewGroup layout = (ViewGroup) li.inflate(R.layout.toast, null);

		// テキストを作成しLayoutに流し込む
		TextView tvToast = (TextView) layout.findViewById(R.id.tvToast);
		tvToast.setTextSize(24f);
		tvToast.setText(text);

		// Viewの表示
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
}
