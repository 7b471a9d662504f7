/*
 * Home page fragment that shows a clock, weather and battery views and three speed-dial slots
 * whose contact data live in the application-wide AppSettings. onActivityCreated fetches the
 * settings and views, so it must run before onResume. onResume first checks each slot against the
 * contacts provider through syncTanshuku, syncContact and findContact, then relabels the slots,
 * attaches the click listener and starts the clock, weather and battery updates that onPause stops
 * again. onCustomClick launches the feature screens and gates mail, map, photo and speed-dial
 * behind isTrialValid, while openTanshuku either dials, opens the contact detail or shows a
 * registration dialog. onActivityResult stores the contact picked there into the slot and saves
 * the settings.
 */
package com.prisania.rakuraku.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.prisania.rakuraku.AddressActivity;
import com.prisania.rakuraku.AddressDetailActivity;
import com.prisania.rakuraku.AddressEditActivity;
import com.prisania.rakuraku.AppContext;
import com.prisania.rakuraku.AppSettings;
import com.prisania.rakuraku.CallActivity;
import com.prisania.rakuraku.ClockDisplay;
import com.prisania.rakuraku.ContactInfo;
import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.MapMainActivity;
import com.prisania.rakuraku.MapMainActivityV16;
import com.prisania.rakuraku.MemoActivity;
import com.prisania.rakuraku.PhotoActivity;
import com.prisania.rakuraku.R;
import com.prisania.rakuraku.TrackerType;
import com.prisania.rakuraku.license.LicenseVerifier;
import com.prisania.rakuraku.mail.MailEditMainActivity;
import com.prisania.rakuraku.news.NewsActivity;
import com.prisania.util.BatteryView;
import com.prisania.util.WeatherView;

/**
 * ホーム画面です。
 *
 */
public class HomeFragment extends Fragment implements CustomClickListener {

	/**
	 * Wraps the vgTitle group; created in onActivityCreated, started in onResume and stopped in
	 * onPause.
	 */
	private ClockDisplay titleBar;
	/**
	 * Looked up in the activity's view hierarchy, not this fragment's view; its battery receiver
	 * is registered only between onResume and onPause.
	 */
	private BatteryView batteryView;
	private WeatherView weatherView;
	/**
	 * Shared settings object from AppContext; this class reads and writes its speed-dial fields
	 * directly and persists them with saveSettings.
	 */
	private AppSettings settings;
	/**
	 * Holds the trial-expired alert so onPause can dismiss it; null when none has been shown since
	 * the last dismissal here.
	 */
	private Dialog dialog;
	/**
	 * Slot number (1 to 3) from the latest openTanshuku call, read later by the registration
	 * dialog buttons to tag the intents they start.
	 */
	private int tanshukuType;

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Detaches this fragment from the ten home buttons so no click reaches onCustomClick while
		// paused; onResume reattaches them.
		clearButtonListeners();
		// An alert still open from showTrialExpiredDialog is dismissed and dropped so it does not
		// outlive the paused screen.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		// These stops mirror the starts at the end of onResume, so the clock, weather updates and
		// battery receiver run only while the fragment is resumed.
		this.titleBar.stop();		// ClockDisplay を停止 .
		this.weatherView.stop();	// Weeatherview の更新を停止 .
		batteryView.unregisterBatteryReceiver();	// バッテリーレベル受信停止 .
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Starts the license check on every resume, passing the application context.
		LicenseVerifier.startCheck(this.getActivity().getApplicationContext());

		setButtonListeners();

		// 短縮設定を変更された場合に短縮が無くなっている可能性があるので短縮設定を確認する.
		syncTanshuku();

		// A slot whose ID is "" is unregistered: the placeholder label shows, the name group
		// hides, and the button gets a spoken label for accessibility. Because syncTanshuku has
		// just run, a contact deleted from the address book has already been reset to "" and shows
		// as empty here.
		if (!"".equals(settings.tanshuku1Id)) {
			((TextView)getActivity().findViewById(R.id.tvName1)).setText(settings.tanshuku1Name);
			getActivity().findViewById(R.id.tvTanshuku1).setVisibility(View.INVISIBLE);
			getActivity().findViewById(R.id.vgTanshuku1).setVisibility(View.VISIBLE);
		} else {
			// The content description is set only on the empty branch; a registered slot keeps
			// whatever description it had.
			getActivity().findViewById(R.id.imageButtonTel1).setContentDescription("短縮１");
			getActivity().findViewById(R.id.tvTanshuku1).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.vgTanshuku1).setVisibility(View.INVISIBLE);
		}
		// Same handling as slot 1, for slot 2.
		if (!"".equals(settings.tanshuku2Id)) {
			((TextView)getActivity().findViewById(R.id.tvName2)).setText(settings.tanshuku2Name);
			getActivity().findViewById(R.id.tvTanshuku2).setVisibility(View.INVISIBLE);
			getActivity().findViewById(R.id.vgTanshuku2).setVisibility(View.VISIBLE);
		} else {
			getActivity().findViewById(R.id.imageButtonTel2).setContentDescription("短縮２");
			getActivity().findViewById(R.id.tvTanshuku2).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.vgTanshuku2).setVisibility(View.INVISIBLE);
		}
		// Same handling as slot 1, for slot 3.
		if (!"".equals(settings.tanshuku3Id)) {
			((TextView)getActivity().findViewById(R.id.tvName3)).setText(settings.tanshuku3Name);
			getActivity().findViewById(R.id.tvTanshuku3).setVisibility(View.INVISIBLE);
			getActivity().findViewById(R.id.vgTanshuku3).setVisibility(View.VISIBLE);
		} else {
			getActivity().findViewById(R.id.imageButtonTel3).setContentDescription("短縮３");
			getActivity().findViewById(R.id.tvTanshuku3).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.vgTanshuku3).setVisibility(View.INVISIBLE);
		}

		// Clock and weather start only after the slot labels are in place.
		this.titleBar.start();		// ClockDisplay 開始
		this.weatherView.start();

		batteryView.registerBatteryReceiver();
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// The battery bitmap is released before the fragment's own teardown in super.onDestroy.
		batteryView.releaseBitmap();
		super.onDestroy();
	}

	/*
	 * (非 Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The progress overlay is shown for the duration of setup and hidden again near the end of
		// this method.
		showProgress(true);

		// Cached for the fragment's lifetime; every other method reads slot data through this
		// reference, so none may run before this line.
		settings = ((AppContext)getActivity().getApplication()).settings;

		// The clock is bound to the title group inside this fragment's own inflated view.
		ViewGroup vgTitle = (ViewGroup)getView().findViewById(R.id.vgTitle);
		titleBar = new ClockDisplay(vgTitle);

		// TalkBack ONかどうかを調べる.
		Settings.Secure.getString(this.getActivity().getContentResolver(),
						          Settings.Secure.TOUCH_EXPLORATION_ENABLED);

		weatherView = (WeatherView)getView().findViewById(R.id.weatherView1);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		showProgress(false);

		// Unlike the views above, the battery view is found through the activity, so it must be in
		// the activity's layout by now.
		batteryView = (BatteryView)getActivity().findViewById(R.id.batteryView);

		super.onActivityCreated(savedInstanceState);
	}

	/*
	 * (非 Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored; on RESULT_OK the returned intent is
		// dereferenced directly, so the launched screen must return one.
		if (resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			// Request code 0 comes from the address list started by cButtonAddressListSelect, and
			// 1 from the address edit or detail screens; any other code is ignored.
			if ((requestCode == 0 || requestCode == 1) && extras != null) {
				// These keys match the extras openTanshuku puts on the outgoing detail intent.
				String contactId = extras.getString(BaseColumns._ID);
				String displayName = extras.getString("display_name");
				String photoThumbUri = extras.getString("photo_thumb_uri");
				// 選択された連絡先を短縮に登録する.
				switch (extras.getInt("tanshuku")) {
				// The slot number is read as an int extra; a value outside 1 to 3 changes no slot,
				// yet the settings are still saved below.
				case 1:
					settings.tanshuku1Id = contactId;
					settings.tanshuku1Name = displayName;
					settings.tanshuku1PhotoThumbUri = photoThumbUri;
					// The stored call number is cleared so openTanshuku opens the new contact's
					// detail instead of dialling the previous contact's number.
					settings.tanshuku1Call = "";
					break;
				case 2:
					settings.tanshuku2Id = contactId;
					settings.tanshuku2Name = displayName;
					settings.tanshuku2PhotoThumbUri = photoThumbUri;
					settings.tanshuku2Call = "";
					break;
				case 3:
					settings.tanshuku3Id = contactId;
					settings.tanshuku3Name = displayName;
					settings.tanshuku3PhotoThumbUri = photoThumbUri;
					settings.tanshuku3Call = "";
					break;
				default:
					break;
				}
				settings.saveSettings(getActivity());
			}
		}
	}

	/**
	 * プログレス画面の表示制御をします。
	 *
	 * @param isShow 表示する場合はtrue、非表示にする場合はfalse
	 */
	void showProgress(boolean isShow) {
		// The progress group lives in the activity's layout, not this fragment's view; GONE also
		// frees its layout space.
		getActivity().findViewById(R.id.vgProgress).setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * トライアル期間内かどうかを調べます。
	 *
	 * @return true:トライアル期間内 false:期間切れ
	 */
	boolean isTrialValid() {
		// Starts as expired; only the branches below set it to true.
		boolean ret = false;

		// -------------------------------------
		// ライセンス認証をチェック(トライアル期間).
		// -------------------------------------
		if (!settings.purchaseFlag.equals("1")) {
			// Only installs whose purchaseFlag is not "1" reach here; installDate is epoch
			// milliseconds stored as a string, and Long.valueOf throws NumberFormatException if it
			// is not numeric.
			Long installDate = Long.valueOf(settings.installDate);
			// Elapsed milliseconds since install.
			Long sa = System.currentTimeMillis() - installDate;

			// Devices reporting model "Q5001" get a 31-day window, all others 7 days. The long
			// literals keep the product from overflowing: 31 days is 2,678,400,000 ms, above the
			// int maximum of 2,147,483,647.
			if (Build.MODEL.equals("Q5001")) {
				// 無料体験期間は31日
				if (sa > 31L * 24L * 60L * 60L * 1000L)
				{
					// On expiry the alert is shown and false returned, so the caller skips its
					// action.
					showTrialExpiredDialog();
				} else {
					ret = true;
				}
			} else {
				// 無料期間は7日
				if (sa > 7L * 24L * 60L * 60L * 1000L) {
					// The comparison is strict: exactly 7 days after install, sa is 604,800,000,
					// which is not greater, so the trial is still valid.
					showTrialExpiredDialog();
				} else {
					ret = true;
				}
			}
		} else {
			// Purchased installs are always valid.
			ret = true;
		}

		return ret;
	}


	/**
	 * 短縮番号ごとの連絡先情報を連絡先と同期します。<br>
	 * <br>
	 * 連絡先と呼応しないものは連絡先IDがリセットされるので、
	 * 呼び出し方で短縮登録を解除されたかの判断ができます。
	 */
	void syncTanshuku() {
		// Set when any slot changes, so the settings are written once at the end.
		boolean isUpdate = false;
		// One ContactInfo is reused for all three slots; all three fields are overwritten before
		// each syncContact call, so no values carry over between slots.
		ContactInfo contactInfo = new ContactInfo();

		// 短縮１の同期 .
		contactInfo.contactId = settings.tanshuku1Id;
		contactInfo.displayName = settings.tanshuku1Name;
		contactInfo.photoThumbUri = settings.tanshuku1PhotoThumbUri;
		// Slot values are copied back only when syncContact reports a change.
		if (syncContact(contactInfo)) {
			isUpdate = true;
			settings.tanshuku1Id = contactInfo.contactId;
			settings.tanshuku1Name = contactInfo.displayName;
			settings.tanshuku1PhotoThumbUri = contactInfo.photoThumbUri;
		}

		// 短縮２の同期 .
		contactInfo.contactId = settings.tanshuku2Id;
		contactInfo.displayName = settings.tanshuku2Name;
		contactInfo.photoThumbUri = settings.tanshuku2PhotoThumbUri;
		if (syncContact(contactInfo)) {
			isUpdate = true;
			settings.tanshuku2Id = contactInfo.contactId;
			settings.tanshuku2Name = contactInfo.displayName;
			settings.tanshuku2PhotoThumbUri = contactInfo.photoThumbUri;
		}

		// 短縮３の同期.
		contactInfo.contactId = settings.tanshuku3Id;
		contactInfo.displayName = settings.tanshuku3Name;
		contactInfo.photoThumbUri = settings.tanshuku3PhotoThumbUri;
		if (syncContact(contactInfo)) {
			isUpdate = true;
			settings.tanshuku3Id = contactInfo.contactId;
			settings.tanshuku3Name = contactInfo.displayName;
			settings.tanshuku3PhotoThumbUri = contactInfo.photoThumbUri;
		}

		// Saving happens at most once per call, and not at all when every slot already matched.
		if (isUpdate) {
			settings.saveSettings(getActivity());
		}
	}

	/**
	 * 連絡先と同期します。<br>
	 * <br>
	 * 連絡先と呼応しないものはIDをクリアし、連絡先と同期しなおす方向で連絡先IDリンクを解除します。
	 *
	 * @param contactInfo 連絡先情報
	 * @return false:変更なし true:変更あり
	 */
	boolean syncContact(ContactInfo contactInfo) {
		// A null or "" ID means an empty slot, which is left unchanged and reported as false.
		boolean isUpdate = false;
		if (contactInfo.contactId != null && !contactInfo.contactId.equals("")) {
			ContactInfo tmpInfo = findContact(contactInfo.contactId);
			// The contact no longer exists: all three fields become "", which onResume and
			// openTanshuku treat as unregistered.
			if (tmpInfo == null) {
				contactInfo.contactId = "";
				contactInfo.photoThumbUri = "";
				contactInfo.displayName = "";
				isUpdate = true;
			} else {
				// With no photo on either side, only the display name is compared and refreshed.
				if (tmpInfo.photoThumbUri == null && contactInfo.photoThumbUri == null) {
					// 一致チェック
					if (!tmpInfo.displayName.equals(contactInfo.displayName)) {
						contactInfo.displayName = tmpInfo.displayName;
						isUpdate = true;
					}
				} else if (tmpInfo.photoThumbUri != null || contactInfo.photoThumbUri != null) {
					// When either side has a photo URI, name and photo are both taken from the
					// provider and a change is reported, so such a slot is saved on every sync.
					contactInfo.photoThumbUri = tmpInfo.photoThumbUri;
					contactInfo.displayName = tmpInfo.displayName;
					isUpdate = true;
				} else {
					// 一致チェック
					if (!tmpInfo.photoThumbUri.equals(contactInfo.photoThumbUri) ||
						!tmpInfo.displayName.equals(contactInfo.displayName)) {
						contactInfo.photoThumbUri = tmpInfo.photoThumbUri;
						contactInfo.displayName = tmpInfo.displayName;
						isUpdate = true;
					}
				}
			}
		}

		return isUpdate;
	}

	/**
	 * 指定されたIDのコンタクトを取得します。<br>
	 * <br>
	 * 登録済の連絡先から指定のIDの連絡先を取得します。
	 * 連絡先が見つからない場合はnullを返却します。
	 *
	 * @param id 連絡先ID
	 */
	ContactInfo findContact(String id) {
		// Stays null when no row matches the ID.
		ContactInfo contactInfo = null;
		ContentResolver contentResolver = getActivity().getContentResolver();

		int idIndex;
		int photoIdIndex;
		int photoUriIndex;
		int nameIndex;

		Cursor cur = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Queries the Contacts table for the row whose _id equals the given ID, returning all
			// columns; the ID goes in as a selection argument.
			cur = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                   null,
                   "_id = ? ",
                   new String[]{id},
                   "sort_key");
			
		} else {
			cur = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
									      null,
									      "_id = ? ",
									      new String[]{id},
									      "sort_key");
		}

		// Only the first row is read; an empty cursor leaves the result null.
		if (cur.moveToFirst()) {
			contactInfo = new ContactInfo();
			idIndex = cur.getColumnIndex(BaseColumns._ID);
			photoIdIndex = cur.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
			// getColumnIndex yields -1 for a missing column, and PHOTO_URI exists only from API
			// 11, so its value is read below only on those versions.
			photoUriIndex = cur.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);
			nameIndex = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

			contactInfo.contactId = cur.getString(idIndex);
			contactInfo.displayName = cur.getString(nameIndex);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				contactInfo.photoThumbUri = cur.getString(photoUriIndex);
			} else {
				// Below API 11 a non-zero PHOTO_ID marks a photo, and the contact ID itself is
				// stored in photoThumbUri; with no photo the field stays null.
				if(cur.getInt(photoIdIndex) != 0){
					contactInfo.photoThumbUri = contactInfo.contactId;
				}
			}

		}
		// Closed on both the found and the not-found path.
		cur.close();

		return contactInfo;
	}

	/**
	 * 指定の短縮番号のダイアログを開きます。
	 * 登録されている番号がある場合は直接発信します。
	 *
	 * @param tanshuku 短縮番号（1:短縮１、2:短縮２、3:短縮３）
	 */
	void openTanshuku(int tanshuku) {
		// Remembered for the registration dialog, whose buttons are handled in onCustomClick after
		// this method returns.
		this.tanshukuType = tanshuku;
		switch(tanshuku) {
		case 1:
			// 短縮ボタン１を選択 .
			if (!"".equals(settings.tanshuku1Id)) {
				// A registered slot with a stored call number is dialled at once through
				// ACTION_CALL with a tel: URI; otherwise AddressDetailActivity opens with the slot
				// as a string, plus ID, name and photo, under request code 1 so onActivityResult
				// can store the returned contact.
				if (!"".equals(settings.tanshuku1Call)) {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + settings.tanshuku1Call)));
					return;
				}
				Intent intent = new Intent(this.getActivity(), AddressDetailActivity.class);

				intent.putExtra("tanshuku", String.valueOf(tanshuku));
				intent.putExtra(BaseColumns._ID, settings.tanshuku1Id);
				intent.putExtra("display_name", settings.tanshuku1Name);
				intent.putExtra("photo_thumb_uri", settings.tanshuku1PhotoThumbUri);
				startActivityForResult(intent, 1);
				return;
			}
			// An unregistered slot breaks out of the switch and falls through to the registration
			// dialog below, as does any number outside 1 to 3.
			break;
		case 2:
			// 短縮ボタン２を選択または新規追加 .
			if (!"".equals(settings.tanshuku2Id)) {
				// Same flow as slot 1, for slot 2.
				if (!"".equals(settings.tanshuku2Call)) {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + settings.tanshuku2Call)));
					return;
				}
				Intent intent = new Intent(this.getActivity(), AddressDetailActivity.class);

				intent.putExtra("tanshuku", String.valueOf(tanshuku));
				intent.putExtra(BaseColumns._ID, settings.tanshuku2Id);
				intent.putExtra("display_name", settings.tanshuku2Name);
				intent.putExtra("photo_thumb_uri", settings.tanshuku2PhotoThumbUri);
				startActivityForResult(intent, 1);
				return;
			}
			break;
		case 3:
			// 短縮ボタン３を選択または新規追加 .
			if (!"".equals(settings.tanshuku3Id)) {
				// Same flow as slot 1, for slot 3.
				if (!"".equals(settings.tanshuku3Call)) {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + settings.tanshuku3Call)));
					return;
				}
				Intent intent = new Intent(this.getActivity(), AddressDetailActivity.class);

				intent.putExtra("tanshuku", String.valueOf(tanshuku));
				intent.putExtra(BaseColumns._ID, settings.tanshuku3Id);
				intent.putExtra("display_name", settings.tanshuku3Name);
				intent.putExtra("photo_thumb_uri", settings.tanshuku3PhotoThumbUri);
				startActivityForResult(intent, 1);
				return;
			}
			break;
		default:
			break;
		}
		// 短縮が未登録の場合は登録用ダイアログを開く.
		AddressDialogFragment.show(this.getActivity(), ((ViewGroup)this.getView().getRootView().findViewById(R.id.vgRoot)).getId(), this.tanshukuType);
	}

	/**
	 * ボタンのクリックを処理します.
	 *
	 * @param v
	 */
	@Override
	public void onCustomClick(View v) {
		Intent intent;

		// Handles both the home buttons and the registration dialog buttons, told apart by view
		// ID.
		switch(v.getId()) {
		// The phone screen is not gated by the trial check.
		case R.id.imageButtonTel:
			// 電話画面(連絡帳、連絡先があったほうが良い).
			trackScreen("com.prisania.rakuraku.android.tel");

			startActivity(new Intent(this.getActivity(), CallActivity.class));

			break;
		case R.id.imageButtonMail:
			// E-MAIL 作成 .
			if (isTrialValid()) {
				// The screen view is tracked only after the trial check passes, so an expired
				// trial records nothing.
				trackScreen("com.prisania.rakuraku.android.mail");
				startActivity(new Intent(this.getActivity(), MailEditMainActivity.class));
			}
			break;

		case R.id.imageButtonMemo:
			// メモ操作
			trackScreen("com.prisania.rakuraku.android.memo");
			startActivity(new Intent(this.getActivity(), MemoActivity.class));
			break;

		case R.id.imageButtonMap:
			// 地図画面
			if (isTrialValid()) {
				trackScreen("com.prisania.rakuraku.android.map");
				// インテントの作成
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					// API 16 and above get MapMainActivityV16, older versions MapMainActivity.
					intent = new Intent(this.getActivity(), MapMainActivityV16.class);
				} else {
					intent = new Intent(this.getActivity(), MapMainActivity.class);
				}
				startActivity(intent);
			}
			break;

		case R.id.imageButtonPhoto:
			// 写真
			if (isTrialValid()) {
				trackScreen("com.prisania.rakuraku.android.photo");
				intent = new Intent(this.getActivity(), PhotoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.imageButtonNews:
		{
			// ニュース
			trackScreen("com.prisania.rakuraku.android.news");
			Intent intentNews = new Intent(this.getActivity(), NewsActivity.class);
			startActivity(intentNews);

		}
			break;

		case R.id.imageButtonTel1:
			// 短縮ボタン１を選択 .
			if (isTrialValid()) {
				// The slot is opened before the screen view is tracked; both are skipped when the
				// trial has expired.
				openTanshuku(1);
				trackScreen("com.prisania.rakuraku.android.tan1");
			}
			break;

		case R.id.imageButtonTel2:
			// 短縮ボタン２を選択または新規追加 .
			if (isTrialValid()) {
				openTanshuku(2);
				trackScreen("com.prisania.rakuraku.android.tan2");
			}
			break;

		case R.id.imageButtonTel3:
			// 短縮ボタン３を選択または新規追加 .
			if (isTrialValid()) {
				openTanshuku(3);
				trackScreen("com.prisania.rakuraku.android.tan3");
			}
			break;
		case R.id.imageButtonSettings:
		{ // 設定 .
			((HomeActivity)this.getActivity()).showPage(1);
			break;
		}
		// 短縮発信用ダイアログ
		case R.id.cButtonAddressListSelect:
		{
			// Registration dialog button: picks an existing contact; the slot from tanshukuType
			// travels with the intent and the result returns under request code 0.
			Intent intent2 = new Intent(this.getActivity(), AddressActivity.class);

			// 選択した短縮番号をセットしておき、選択後の動作が分かるようにする。
			intent2.putExtra("tanshuku", String.valueOf(this.tanshukuType));

			startActivityForResult(intent2, 0);

			break;
		}
		case R.id.cButtonAddressDirectAdd:
		{
			// Registration dialog button: creates a new contact under request code 1, which
			// onActivityResult handles like a detail result.
			Intent intent2 = new Intent(this.getActivity(), AddressEditActivity.class);

			intent2.putExtra("tanshuku", String.valueOf(this.tanshukuType));

			startActivityForResult(intent2, 1);

			break;
		}
		case R.id.cButtonCancel:
		{
			dialog.dismiss();
			dialog = null;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		ViewGroup vg = (ViewGroup)inflater.inflate(R.layout.activity_main, container, false);
		return vg;
	}

	/**
	 * リスナをクリアします。
	 */
	void clearButtonListeners() {
		((CustomImageButton)getView().findViewById(R.id.imageButtonTel)).setOnCustomClickListener(null);
		((CustomImageButton)getView().findViewById(R.id.imageButtonMail)).setOnCustomClickListener(null);
		((CustomImageButton)getView().findViewById(R.id.imageButtonMemo)).setOnCustomClickListener(null);
		((CustomImageButton)getView().findViewById(R.id.imageButtonMap)).setOnCustomClickListener(null);
		((CustomImageButton)getView().findViewById(R.id.imageButtonPhoto)).setOnCustomClickListener(null);
		((CustomImageButton)getView().findViewById(R.id.imageButtonSettings)).setOnCustomClickListener(null);
		((CustomImageButton)getView().findViewById(R.id.imageButtonNews)).setOnCustomClickListener(null);
		((CustomImageButton)getView().findViewById(R.id.imageButtonTel1)).setOnCustomClickListener(null);
		((CustomImageButton)getView().findViewById(R.id.imageButtonTel2)).setOnCustomClickListener(null);
		((CustomImageButton)getView().findViewById(R.id.imageButtonTel3)).setOnCustomClickListener(null);
	}

	/**
	 * リスナを設定します。
	 */
	void setButtonListeners() {
		((CustomImageButton)getView().findViewById(R.id.imageButtonTel)).setOnCustomClickListener(this);
		((CustomImageButton)getView().findViewById(R.id.imageButtonMail)).setOnCustomClickListener(this);
		((CustomImageButton)getView().findViewById(R.id.imageButtonMemo)).setOnCustomClickListener(this);
		((CustomImageButton)getView().findViewById(R.id.imageButtonMap)).setOnCustomClickListener(this);
		((CustomImageButton)getView().findViewById(R.id.imageButtonPhoto)).setOnCustomClickListener(this);
		((CustomImageButton)getView().findViewById(R.id.imageButtonSettings)).setOnCustomClickListener(this);
		((CustomImageButton)getView().findViewById(R.id.imageButtonNews)).setOnCustomClickListener(this);
		((CustomImageButton)getView().findViewById(R.id.imageButtonTel1)).setOnCustomClickListener(this);
		((CustomImageButton)getView().findViewById(R.id.imageButtonTel2)).setOnCustomClickListener(this);
		((CustomImageButton)getView().findViewById(R.id.imageButtonTel3)).setOnCustomClickListener(this);
	}

	/**
	 * GoogleAnalyticsのトラッキングを実行します。
	 */
	void trackScreen(String screenName) {
		// Takes the app-wide tracker from AppContext, sets the screen name and sends one app-view
		// hit.
		AppContext application = (AppContext) this.getActivity().getApplication();  
	  
		Tracker tracker = application.getTracker(TrackerType.APP_TRACKER);  
		tracker.setScreenName(screenName);  
	  
		tracker.send(new HitBuilders.AppViewBuilder().build());  
	}

	/**
	 * 試用期間切れのダイアログを開きます。
	 */
	void showTrialExpiredDialog() {
		// Model "Q5001" gets the 31-day text with LongTrialDismissListener, other models the 7-day
		// text with ShortTrialDismissListener; both listeners only dismiss.
		if (android.os.Build.MODEL.equals("Q5001")) {
			// The dialog is kept in the field so onPause can dismiss it.
			dialog = new AlertDialog.Builder(getActivity())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("ライセンス")
			.setMessage("無料で試用できる31日を過ぎています。\n" +
					    "設定から購入してください。")
			.setPositiveButton("OK", new LongTrialDismissListener(this))
			.create();

			dialog.show();
		} else {
			dialog = new AlertDialog.Builder(getActivity())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("ライセンス")
			.setMessage("無料で試用できる7日を過ぎています。\n" +
					    "設定から購入してください。")
			.setPositiveButton("OK", new ShortTrialDismissListener(this))
			.create();

			dialog.show();
		}
	}
}
