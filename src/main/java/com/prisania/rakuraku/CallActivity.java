/*
 * A phone dial pad for this app. Each digit key appends to a dialed-number string, and the delete
 * key trims its last character. After every click the formatted number is shown again, and the
 * call key starts an ACTION_CALL intent for the current string. The contacts key first checks the
 * trial period from the shared app settings, using the install time and purchase flag. It then
 * either opens the address screen or shows a license alert, which is kept in a field so onPause
 * can dismiss it.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class CallActivity extends Activity implements CustomClickListener {

	/**
	 * Set once in onCreate and rewritten through PhoneNumberFormatter at the end of every
	 * onCustomClick.
	 */
	private TextView numberDisplay;	
	/**
	 * Holds only the digits typed so far. It starts empty and grows by one character per digit
	 * key.
	 */
	private String dialedNumber = "";
	private AppSettings appSettings;
	/**
	 * The license alert currently shown, or null. It is cleared in onPause.
	 */
	private Dialog dialog;

	/**
	 * ライセンス切れ
	 */
	private void showLicenseDialog() {
		// The model string "Q5001" gets the 31-day message and a different OK listener, while
		// every other model gets the 7-day text. These periods must stay in step with the limits
		// in isTrialValid.
		if (Build.MODEL.equals("Q5001")) {
			this.dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("ライセンス")
			.setMessage("無料で試用できる31日を過ぎています。\n設定から購入してください。")
			.setPositiveButton("OK", new CallDialogDismissListener(this))
			.create();
			this.dialog.show();
		}
		else {
			this.dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("ライセンス")
			.setMessage("無料で試用できる7日を過ぎています。\n設定から購入してください。")
			.setPositiveButton("OK", new CallDialogCloseListener(this))
			.create();
			this.dialog.show();
		}
	}

	/**
	 * 未登録で試用有効かのチェック
	 * @return true:稼働日内
	 */
	boolean isTrialValid() {
		// Only unpurchased installs are checked, so a purchaseFlag of "1" returns true at once.
		// installDate is parsed as a millisecond count, and a non-numeric value makes Long.valueOf
		// throw NumberFormatException.
		if (!appSettings.purchaseFlag.equals("1")) {
			Long installTime = Long.valueOf(appSettings.installDate);
			Long curTime = System.currentTimeMillis() - installTime;
			if (Build.MODEL.equals("Q5001")) {
				// The 1000L literal makes this product a long, because 31 days is 2,678,400,000
				// ms, which is above the int maximum of 2,147,483,647. For example, 32 days since
				// install shows the dialog and returns false.
				if (curTime > (1000L * 60 * 60 * 24 * 31)) {
					showLicenseDialog();
					return false;
				}
			}
			else {
				// Seven days is 604,800,000 ms, which fits in an int. Because the test is strict,
				// exactly 7 days elapsed still counts as valid.
				if (curTime > (1000 * 60 * 60 * 24 * 7)) {
					showLicenseDialog();
					return false;
				}
			}
		}
		
		return true;
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById lookups below. Every key is then wired to
		// onCustomClick, which means CustomImageButton decides when a touch counts as a click, and
		// each key gets a spoken content description.
		setContentView(R.layout.call_main);

		// AppContext取得
		appSettings = ((AppContext)getApplicationContext()).settings;

		((TextView)findViewById(R.id.textViewReturn)).setText(R.string.back);
		((TextView)findViewById(R.id.textViewNext)).setText(R.string.address);

		// 電話番号表示領域
		numberDisplay = (TextView)findViewById(R.id.textViewNumber);

		// 数字ボタンクリックリスナー
		((CustomImageButton)findViewById(R.id.number1)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.number2)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.number3)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.number4)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.number5)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.number6)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.number7)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.number8)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.number9)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.number0)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.number_back)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.go_call)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.imageButtonNext)).setOnCustomClickListener(this);

		// ボタンの説明文
		((CustomImageButton)findViewById(R.id.number1)).setContentDescription("1");
		((CustomImageButton)findViewById(R.id.number2)).setContentDescription("2");
		((CustomImageButton)findViewById(R.id.number3)).setContentDescription("3");
		((CustomImageButton)findViewById(R.id.number4)).setContentDescription("4");
		((CustomImageButton)findViewById(R.id.number5)).setContentDescription("5");
		((CustomImageButton)findViewById(R.id.number6)).setContentDescription("6");
		((CustomImageButton)findViewById(R.id.number7)).setContentDescription("7");
		((CustomImageButton)findViewById(R.id.number8)).setContentDescription("8");
		((CustomImageButton)findViewById(R.id.number9)).setContentDescription("9");
		((CustomImageButton)findViewById(R.id.number0)).setContentDescription("0");
		((CustomImageButton)findViewById(R.id.number_back)).setContentDescription("一文字削除");
		((CustomImageButton)findViewById(R.id.go_call)).setContentDescription("電話をかける");
		((CustomImageButton)findViewById(R.id.imageButtonBack)).setContentDescription("戻る");
		((CustomImageButton)findViewById(R.id.imageButtonNext)).setContentDescription("連絡先");
	}

	/* (非 Javadoc)
	 * @see com.prisania.rakuraku.CustomClickListener#onCustomClick(android.view.View)
	 */
	@Override
	public void onCustomClick(View view) {
		// An id not listed here only falls through to the display refresh after the switch. That
		// refresh runs after every click, including back and call.
		switch (view.getId()) {
		// 戻る
		case R.id.imageButtonBack:
			finish();
			break;
		// 次へ
		case R.id.imageButtonNext:
			// 試用できるかチェック
			if (isTrialValid()) {
				// The activity finishes after starting the address screen, so going back does not
				// return here. When the trial has expired nothing navigates and the license dialog
				// stays up.
				Intent intent = new Intent(this, AddressActivity.class);
				startActivity(intent);
				finish();
			}
		break;
		// 1
		case R.id.number1:
			// Each digit key appends its character. For example, pressing 0, 9, 0 gives "090".
			dialedNumber += "1";
			break;
		// 2
		case R.id.number2:
			dialedNumber += "2";
			break;
		// 3
		case R.id.number3:
			dialedNumber += "3";
			break;
		// 4
		case R.id.number4:
			dialedNumber += "4";
			break;
		// 5
		case R.id.number5:
			dialedNumber += "5";
			break;
		// 6
		case R.id.number6:
			dialedNumber += "6";
			break;
		// 7
		case R.id.number7:
			dialedNumber += "7";
			break;
		// 8
		case R.id.number8:
			dialedNumber += "8";
			break;
		// 9
		case R.id.number9:
			dialedNumber += "9";
			break;
		// 0
		case R.id.number0:
			dialedNumber += "0";
			break;
		// Back
		case R.id.number_back:
			// The guard keeps an empty string from reaching substring. For example, "090" becomes
			// "09".
			if (dialedNumber.length() > 0) {
				dialedNumber = dialedNumber.substring(0, dialedNumber.length() - 1);
			}
			break;
		// 発信
		case R.id.go_call:
			// ACTION_CALL dials straight away and needs the CALL_PHONE permission. The string is
			// passed as it is, so an empty number gives "tel:".
			Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialedNumber));
			startActivity(phoneIntent);
			break;
		}
		// 表示文字列変更
		numberDisplay.setText(PhoneNumberFormatter.formatPhoneNumber(dialedNumber));
	}

	/* (非 Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/* (非 Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps the dialog window from outliving the visible activity. Setting the
		// field to null stops a later pause from dismissing it again.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/* (非 Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Only the framework's default state is restored here.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		// dialedNumber is not written to the bundle, so the number starts empty again when the
		// activity is recreated.
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
	}

	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
	}
}
