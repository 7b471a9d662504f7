/*
 * A support screen with three buttons. Back closes it. The mail button opens a mail app pre-filled
 * from string resources, with the device model, OS release and app version in the body. The URL
 * button opens a web page whose address comes from a string resource.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

public class HelpAppliActivity extends Activity implements CustomClickListener {

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_appli);

		((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.imageButtonNext)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.imageButtonUrl)).setOnCustomClickListener(this);
	}

	/* (非 Javadoc)
	 * @see com.prisania.rakuraku.CustomClickListener#onCustomClick(android.view.View)
	 */
	@Override
	public void onCustomClick(View view) {
		switch (view.getId()) {
		// 戻る
		case R.id.imageButtonBack:
			finish();
			break;
		// メール
		case R.id.imageButtonNext:
			// メール送信用
			Intent intent = new Intent(Intent.ACTION_SENDTO);

			// アプリのバージョン取得
			String versionName = "";
			PackageManager manager = getPackageManager();
			PackageInfo info;
			try {
				// If the package lookup fails, versionName stays empty and the mail is still
				// composed.
				info = manager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
				versionName = info.versionName;
			}
			catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			// タイトルと内容
			String title = getText(R.string.help_appli_subject).toString();
			// The body is the model and release on one line, the app version on the next, a blank
			// line, and then the resource text. Subject and body are concatenated into the mailto
			// URI as they are, and ACTION_SENDTO with mailto data targets mail apps.
			String text = "機種:" + Build.MODEL + " " + Build.VERSION.RELEASE + "\n"
				 + "バージョン:" + versionName + "\n\n"
				 + getText(R.string.help_appli_text).toString();
			// パラメータを置換して渡す場合
			intent.setData(Uri.parse("mailto:" + getText(R.string.help_appli_mailto).toString()
					+ "?subject=" + title 
					+ "&body=" + text
					));

			// If no installed app handles the intent, startActivity throws
			// ActivityNotFoundException.
			startActivity(intent);
			break;
		// ホームページ
		case R.id.imageButtonUrl:
			Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + getText(R.string.help_appli_url).toString()));
			startActivity(urlIntent);
			break;
		}
	}
}
