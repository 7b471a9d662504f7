/*
 * Composes a message and hands it to another app, by email intent or SMS intent depending on
 * isEmailMode. The "root" start extra chooses the prefill: an image, location text with an image,
 * or one preselected recipient. Email recipients live in mailAddressList and the single SMS
 * recipient in phoneNumber. One of two recipient fragments is shown in vgFragment and swapped by
 * refreshMode when the slide switch forwards its click here. Template and address-book results
 * return through onActivityResult under request codes 231 to 233. Mode, recipients, the target
 * field and the recording path survive recreation through onSaveInstanceState and onCreate.
 */
package com.prisania.rakuraku.mail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisania.recorder.RecorderFragment;
import com.prisania.recorder.RecorderListener;
import com.prisania.rakuraku.AddressActivity;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.R;
import com.prisania.rakuraku.template.MailTemplateActivity;
import com.prisania.rakuraku.template.MailTemplateListDialog;
import com.prisania.speech.SpeechInputFragment;
import com.prisania.util.ImageItem;
import com.prisania.util.ToastHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MailEditMainActivity extends FragmentActivity implements CustomClickListener, MailEditCallback, RecorderListener {

	private SpeechInputFragment speechInput;
	private ViewGroup imageContainer;
	private TextView titleView;
	private RecorderFragment recorder;
	/**
	 * Path of the last finished recording. It is null until onRecordingFinished runs, and it is
	 * saved and restored with the instance state.
	 */
	private String soundFilePath =null;
	static final File picturesDir = new File(Environment.getExternalStorageDirectory()+"/Pictures/rakuraku");
	/**
	 * True for email, false for SMS. It is flipped by switch clicks and by address-book results,
	 * and SlideSwitchFragment copies it when its activity is created.
	 */
	public boolean isEmailMode =true;

	/**
	 * Resource id of the EditText (etTitle or etDetail) that speech input or a template should
	 * fill. The title and detail buttons set it before starting either.
	 */
	int editTextId;
	/**
	 * Email recipients as Contact objects, in a raw list cast on each read. It is restored from
	 * saved state or starts empty, and root 3 with an email target seeds it with one entry.
	 */
	public ArrayList mailAddressList;
	/**
	 * The single SMS recipient. Its fields are overwritten in place, both by address-book results
	 * and by root 3 extras, rather than the object being replaced.
	 */
	public Contact phoneNumber;

	/**
	 * Caller kind from the "root" extra, 0 if absent. Value 1 passes an image item, 2 a temp image
	 * id with location text and a URL, and 3 a recipient. Only 1 and 2 keep the image area.
	 */
	private int root;
	/**
	 * For root 3, 0 starts in email mode and any other value starts in SMS mode.
	 */
	private int isSms;
	private String mailAddress;
	private String contactName;

	/**
	 * Root 2 image id, appended to the media content URI both for display and for the attachment.
	 */
	String tempFileId;
	private String currentAddress;
	private String addressUrl;

	ImageItem  mediaFile;
	ImageView imageView;

	// ビューを展開するアニメーション（タグに設定された高さまで）
	@SuppressLint("NewApi")
	public static void animateExpand(View v) {
		// The target height comes from the view's tag, a String in dp scaled to pixels; tag "52"
		// at density 2.0 gives 104 px. The tag must be set, as onCreate does, or the cast or parse
		// fails.
		int prevHeight = v.getMeasuredHeight();
		int newHeight = (int)(Float.valueOf((String)v.getTag())*
				v.getContext().getResources().getDisplayMetrics().density);
		v.setVisibility(View.VISIBLE);
		Animation anim = new ExpandAnimation(v, prevHeight, newHeight);
		anim.setDuration(600);
		v.startAnimation(anim);
	}

	// ビューを縮小するアニメーション
	@SuppressLint("NewApi")
	public static void animateCollapse(View v) {
		// Animates down from the current measured height; the final state is left to
		// CollapseAnimation.
		int prevHeight = v.getMeasuredHeight();
		Animation anim = new CollapseAnimation(v, prevHeight);
		anim.setDuration(600);
		v.startAnimation(anim);
	}

	// スピーチリスナ
	@Override
	public void startSpeechInput() {
		// Targets whichever field the title or detail button last chose. The value is 0 if none
		// has chosen one yet.
		speechInput.startSpeechInput(editTextId);
	}

	// テンプレートを表示させるため、テンプレート画面を開く
	@Override
	public void openTemplate(int mType, int editId) {
		Intent intent = new Intent(this, MailTemplateActivity.class);
		intent.putExtra("mType", mType);
		// mType 0 returns under request code 231 and any other value under 232; onActivityResult
		// uses the code to pick the field to focus. editId is not passed on.
		if(mType == 0)startActivityForResult(intent, 231);
		else startActivityForResult(intent, 232);
	}

	// キーボードを隠す
	void hideKeyboard(View button) {
		// Uses the clicked view's window token. HIDE_NOT_ALWAYS does not hide a keyboard that was
		// force-shown.
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(button.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 録音ファイルのパスを保持する
	@Override
	public void onRecordingFinished(String file_path) {
		Toast.makeText(this, "file="+file_path, Toast.LENGTH_SHORT).show();
		soundFilePath = file_path;
	}

	/**
	 * Cancelling keeps any earlier recording path.
	 */
	@Override
	public void onRecordingCancelled() {
	}

	// 通信状態を確認し、接続できない場合はメッセージを表示する
	public void checkConnection(){
		// Only warns; nothing is blocked while offline. It is called at start-up and before each
		// recording.
		if (!ConnectionChecker.isConnected(this)) {
			String errMsg = "接続エラー、正常に機能しない場合、通信状態の良い所で再度行ってください。";
			ToastHelper.showToast(this, errMsg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every else below binds to the nearest if, so all branches sit under RESULT_OK, and a
		// cancelled result only reaches super. The follow-up view work is posted, so it runs later
		// on the view's message queue.
		if(resultCode == Activity.RESULT_OK)if(requestCode == 231)findViewById(R.id.etTitle).post(new FocusTitleRunnable(this));
        else if(requestCode == 232)findViewById(R.id.etDetail).post(new FocusDetailRunnable(this));
		else if(requestCode == 233){
			// A true type means a phone number for SMS; false means an email address.
			boolean type = data.getBooleanExtra("resultAddressType", false);
			String Address = data.getStringExtra("resultAddress");
			String Name = data.getStringExtra("resultName");
			// isEmailMode is set here, before the posted runnable runs. A phone pick made in email
			// mode switches to SMS, and an email pick made in SMS mode (below) switches back.
			if(type){
				phoneNumber.displayName = Name;
				phoneNumber.number = Address;
				if(isEmailMode){
					isEmailMode = false;

					findViewById(R.id.vgFragment).post(new SaveAndHideRunnable(this));
				}else{
					findViewById(R.id.vgFragment).post(new ShowRecipientsRunnable(this));
				}
			}else{


				Contact cc = new Contact(Name, Address);
				// No duplicate check is made: picking the same address twice adds two entries.
				mailAddressList.add(cc);

				if(isEmailMode){
					findViewById(R.id.vgFragment).post(new RefreshRecipientsRunnable(this));

				}else{
					isEmailMode = true;
					findViewById(R.id.vgFragment).post(new SaveAndShowRunnable(this));
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Either attached new or found restored in onCreate; the activity then registers as its switch
	 * listener.
	 */
	SlideSwitchFragment slideSwitch;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The keyboard stays hidden on entry, although a field still receives focus below.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// These keys must match those written in onSaveInstanceState.
		if(savedInstanceState != null){
			isEmailMode = savedInstanceState.getBoolean("isEmail");

			editTextId = savedInstanceState.getInt("mEditText_Id",0);
			soundFilePath = savedInstanceState.getString("mSoundFile");
			mailAddressList = (ArrayList)savedInstanceState.getSerializable("mailAdressList");
			phoneNumber = (Contact)savedInstanceState.getSerializable("mPhoneNumber");
		}else {
			// A fresh start gets an empty list and a blank SMS recipient, so later code can set
			// fields without null checks.
			mailAddressList = new ArrayList<Contact>();
			phoneNumber = new Contact(null, "");
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			root = extras.getInt("root", 0);//呼び出し元の種類（指定がなければ０）
			if (root == 2){
				tempFileId = extras.getString("tempfileId");
				currentAddress = extras.getString("currentAddress");
				addressUrl = extras.getString("addressUrl");
			}else if (root == 1){
				mediaFile = new ImageItem();
				mediaFile.id = extras.getLong("_id");
				mediaFile.path = extras.getString("_data");
				mediaFile.displayName = extras.getString("_display_name");
			}else if (root == 3){
				isSms = extras.getInt("isSMS");
				mailAddress = extras.getString("mailAddress");
				contactName = extras.getString("name");
				// Mode and recipient come from the extras only on a fresh start, so a recreated
				// screen keeps what was restored above. isSMS 0 gives email mode with a one-entry
				// list; any other value fills phoneNumber.
				if(savedInstanceState == null){
				if(isSms == 0)isEmailMode = true;
				else isEmailMode = false;
				if(isSms == 0){
				mailAddressList = new ArrayList<Contact>();
				Contact cc = new Contact(contactName, mailAddress);
				mailAddressList.add(cc);
				}else {
				phoneNumber.displayName = contactName;
				phoneNumber.number = mailAddress;}
				}
			}
		}

		setContentView(R.layout.mail_edit_main);
		imageView = (ImageView)findViewById(R.id.imageView);


		imageContainer = (ViewGroup)findViewById(R.id.vgImageView);
		titleView = (TextView)findViewById(R.id.textViewTitle);

		((CustomImageButton)findViewById(R.id.cbtSend)).setOnCustomClickListener(this);//送信ボタン
		((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);//戻るボタン
		((CustomImageButton)findViewById(R.id.cbAddress)).setOnCustomClickListener(this);//住所録ボタン
		((CustomImageButton)findViewById(R.id.btTitleSpeechInput)).setOnCustomClickListener(this);//上段音声入力ボタン
		((CustomImageButton)findViewById(R.id.btDetailSpeechInput)).setOnCustomClickListener(this);//下段音声入力ボタン
		((CustomImageButton)findViewById(R.id.btTitleUseTemplate)).setOnCustomClickListener(this);//上段テンプレートボタン
		((CustomImageButton)findViewById(R.id.btDetailUseTemplate)).setOnCustomClickListener(this);//下段テンプレートボタン
		((CustomImageButton)findViewById(R.id.btRecording)).setOnCustomClickListener(this);
		((CustomImageButton)findViewById(R.id.btPlay)).setOnCustomClickListener(this);

		checkConnection();

		// A fresh start adds the switch and the recipient fragment in one transaction. After
		// recreation the FragmentManager has restored them, so they are only looked up by
		// container id.
		if(savedInstanceState == null){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();

			ViewGroup vgSlideSwitch = (ViewGroup)findViewById(R.id.vgSlideSwitch);
			slideSwitch = SlideSwitchFragment.attach(fm, transaction, vgSlideSwitch.getId());
			ViewGroup vgFragment = (ViewGroup)findViewById(R.id.vgFragment);
			// Only the fragment for the current mode is assigned; the other field stays null until
			// refreshMode sets it.
			if(isEmailMode)emailFragment = AddressEditFragment.showFragment(fm, transaction, vgFragment.getId());
			else smsFragment = PhoneNumberEditFragment.showIn(fm, transaction, vgFragment.getId());

			transaction.commit();
		}else{
			slideSwitch = (SlideSwitchFragment)getSupportFragmentManager().findFragmentById(R.id.vgSlideSwitch);
			if(isEmailMode)emailFragment = (AddressEditFragment)getSupportFragmentManager().findFragmentById(R.id.vgFragment);
			else{
				smsFragment = (PhoneNumberEditFragment)getSupportFragmentManager().findFragmentById(R.id.vgFragment);
				// A restored SMS mode hides the title row at once, with no animation.
				titleView.setText(R.string.mail_type_sms);
				findViewById(R.id.vgTitle).setVisibility(View.GONE);
				findViewById(R.id.etTitle).setVisibility(View.GONE);
			}
		}

		speechInput = SpeechInputFragment.attach(getSupportFragmentManager());
		recorder=RecorderFragment.attach(this.getSupportFragmentManager());

		// Switch clicks reach onCustomClick through the cButton case.
		slideSwitch.setOnSwitchListener(this);

		//メールのタイトルが初めから表示されてるとき、メールのタイトルのアニメーションの高さをセット
		findViewById(R.id.vgTitle).setTag(new String("52"));
		// Heights in dp for animateExpand. They are set on every create, before any switch can be
		// pressed.
		findViewById(R.id.etTitle).setTag(new String("56"));

		if(isEmailMode)findViewById(R.id.etTitle).requestFocus();
		else findViewById(R.id.etDetail).requestFocus();
		imageView.setVisibility(View.VISIBLE);
		// On a fresh start, SMS mode is only possible for root 3 with a nonzero isSMS, so that is
		// the only case that hides the title here.
		if(savedInstanceState == null){
			if (root == 1){
				new LoadImageTask(this).execute();
			}else if (root == 2){
				// Location prefill differs by mode: email gets a fixed subject with the address as
				// body, and SMS gets a fixed sentence above the address.
				Uri imageUri = Uri.parse( "content://media/external/images/media/" + tempFileId );
				imageView.setImageURI(imageUri);
				if(isEmailMode){
				((EditText)findViewById(R.id.etTitle)).setText("今ここです。");
				((EditText)findViewById(R.id.etDetail)).setText(currentAddress);
				}else ((EditText)findViewById(R.id.etDetail)).setText("現在この周辺にいます。" + "\n" + currentAddress);
			}else if (root == 3 && !isEmailMode){
				//SMSの場合に、タイトル欄を隠す
				titleView.setText(R.string.mail_type_sms);
				findViewById(R.id.vgTitle).setVisibility(View.GONE);
				findViewById(R.id.etTitle).setVisibility(View.GONE);
			}
		}else{
		// After recreation, the image is loaded again and root 2's location text is written again,
		// by the same rules.
		if (root == 1){
			new LoadImageTask(this).execute();
		}else if (root == 2){
			Uri imageUri = Uri.parse( "content://media/external/images/media/" + tempFileId );
			imageView.setImageURI(imageUri);
			if(isEmailMode){
			((EditText)findViewById(R.id.etTitle)).setText("今ここです。");
			((EditText)findViewById(R.id.etDetail)).setText(currentAddress);
			}else ((EditText)findViewById(R.id.etDetail)).setText("現在この周辺にいます。" + "\n" + currentAddress);
		}}
		// Roots other than 1 and 2 have no image, so the container is removed from layout.
		if(root != 1 && root != 2){
			imageContainer.setVisibility(View.GONE);
		}
		else
			imageView.getViewTreeObserver().addOnPreDrawListener(new SquareHeightPreDrawListener(this));
	}

	/**
	 * Neither field is cleared, so after the first switch both stay set.
	 */
	AddressEditFragment emailFragment;
	PhoneNumberEditFragment smsFragment;

	Object lock = new Object();

	@Override
	public void onCustomClick(View arg0) {
		switch (arg0.getId()){
		case R.id.imageButtonBack:
			finish();
			break;
		// The switch has already flipped its own isMailMode, so each click flips both flags once
		// and they stay in step.
		case R.id.cButton://switch
			isEmailMode = !isEmailMode;
			hideKeyboard(arg0);
			refreshMode();
			break;

		case R.id.cbtSend://送信ボタン
			Intent intent;
			if(isEmailMode){
				// collectAddresses runs before mailAddressList is read, as it does before a switch
				// to SMS and before saving state.
				emailFragment.collectAddresses();

				intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

				String[] recipients = new String[mailAddressList.size()];

				String mailAddress = "";

				for(int i = 0; i < mailAddressList.size(); i++){
					recipients[i] = ((Contact)mailAddressList.get(i)).number;
					mailAddress += ((Contact)mailAddressList.get(i)).number + ",";
				}

				intent.putExtra(Intent.EXTRA_EMAIL, recipients);
				intent.putExtra(Intent.EXTRA_SUBJECT, ((EditText) findViewById(R.id.etTitle)).getText().toString());
				// For root 2, the address URL follows the body after a blank line.
				if(root == 2){
					intent.putExtra(Intent.EXTRA_TEXT, ((EditText) findViewById(R.id.etDetail)).getText().toString() + "\n\n" + addressUrl);
				}else
					intent.putExtra(Intent.EXTRA_TEXT, ((EditText) findViewById(R.id.etDetail)).getText().toString());

				// With an image, the multi-send intent carries it as EXTRA_STREAM. Without one,
				// the intent is replaced by a mailto SENDTO intent whose URI holds recipients,
				// subject and body, so the extras above are dropped.
				if(root == 1 || root == 2){
					ArrayList<Uri> uris = new ArrayList<Uri>();
					Uri imageUri = Uri.parse("content://media/external/images/media/"+tempFileId);
					uris.add(imageUri);
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
					intent.setType("text/plain");
				}
				else{

					String sub = ((EditText) findViewById(R.id.etTitle)).getText().toString();
					String detail = ((EditText) findViewById(R.id.etDetail)).getText().toString();

					// With UTF-8 the catch does not fire in practice. If it did, the text would be
					// used unencoded. URLEncoder writes a space as '+', which mailto: keeps as '+',
					// so it becomes %20.
					try {
						sub = URLEncoder.encode(sub, "UTF-8").replace("+", "%20");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					try {
						detail = URLEncoder.encode(detail, "UTF-8").replace("+", "%20");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					intent = new Intent(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("mailto:"+mailAddress+"?subject="+sub+"&body="+detail));
				}

				startActivity(intent);

			}else{

				// readFromView runs before phoneNumber.number is read for the smsto URI; the body
				// goes in the "sms_body" extra.
				smsFragment.readFromView();

				String message = ((EditText)findViewById(R.id.etDetail)).getText().toString();
				Uri smsURI = Uri.parse("smsto:"+phoneNumber.number);
				intent = new Intent(Intent.ACTION_SENDTO, smsURI);
				intent.putExtra("sms_body", message);
				startActivity(intent);
			}
			break;

		case R.id.cbAddress://住所録ボタン
			intent = new Intent(MailEditMainActivity.this, AddressActivity.class);
			intent.putExtra("getAddress", "2");
			// Request code 233 is handled in onActivityResult, which picks email or SMS by the
			// returned address type.
			startActivityForResult(intent, 233);
			break;
		case R.id.btTitleSpeechInput:
			// Stored first, so the speech call and the saved state both point at the title field.
			editTextId = R.id.etTitle;
			findViewById(R.id.etTitle).requestFocus();
			speechInput.startSpeechInput(editTextId);
			break;
		case R.id.btTitleUseTemplate:
			editTextId = R.id.etTitle;
			findViewById(R.id.etTitle).requestFocus();
			// Type 0 is passed here and 1 for the detail field, the same values openTemplate maps
			// to request codes 231 and 232.
			MailTemplateListDialog.show(this.getSupportFragmentManager(),
					editTextId, 0);
			break;
		case R.id.btDetailSpeechInput:
			editTextId = R.id.etDetail;
			findViewById(R.id.etDetail).requestFocus();
			speechInput.startSpeechInput(editTextId);
			break;
		case R.id.btDetailUseTemplate:
			editTextId = R.id.etDetail;
			findViewById(R.id.etDetail).requestFocus();
			MailTemplateListDialog.show(this.getSupportFragmentManager(),
					editTextId, 1);
			break;
		case R.id.btRecording:
			checkConnection();
			// The finished file path comes back through onRecordingFinished.
			recorder.startRecording();
			break;
		case R.id.btPlay:
			// Nothing happens until a recording has finished.
			if(soundFilePath != null){
				intent = new Intent(MailEditMainActivity.this, SoundPlayActivity.class);
				intent.putExtra("mSoundFile", soundFilePath);
				startActivity(intent);
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	void refreshMode(){
		// Expects isEmailMode to be flipped already. The fragment being left is read first, then
		// the other one replaces it in vgFragment, so the old fragment field must be set.
		ViewGroup vgFragment = (ViewGroup)findViewById(R.id.vgFragment);

		if(isEmailMode){
			smsFragment.readFromView();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			emailFragment = AddressEditFragment.showFragment(fm, transaction, vgFragment.getId());
			transaction.commit();
			titleView.setText(R.string.mail_type_email);
			animateExpand(findViewById(R.id.vgTitle));
			animateExpand(findViewById(R.id.etTitle));
			// The title takes focus only if the body does not have it, so body typing is not
			// interrupted.
			if(!findViewById(R.id.etDetail).isFocused())findViewById(R.id.etTitle).requestFocus();
			// The image area is shown only in email mode, and only for roots 1 and 2.
			if(root == 2 || root == 1){
				imageContainer.setVisibility(View.VISIBLE);
			}
		}else{
			emailFragment.collectAddresses();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			smsFragment = PhoneNumberEditFragment.showIn(fm, transaction, vgFragment.getId());
			transaction.commit();
			titleView.setText(R.string.mail_type_sms);
			animateCollapse(findViewById(R.id.vgTitle));
			animateCollapse(findViewById(R.id.etTitle));
			// For root 2, detail text still equal to the address it was prefilled with is replaced
			// with the SMS prefill text.
			if(root == 2 && ((EditText)findViewById(R.id.etDetail)).getText().toString().equals(currentAddress)){
				((EditText)findViewById(R.id.etDetail)).setText("現在この周辺にいます。" + "\n" + currentAddress);
			}
			// Hidden in SMS mode; the email branch shows it again.
			if(root == 2 || root == 1){
				imageContainer.setVisibility(View.GONE);
			}
		} 
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// emailFragment is null when the screen started in SMS mode and was never switched.
		if(emailFragment != null)emailFragment.collectAddresses();
		outState.putBoolean("isEmail", isEmailMode);
		outState.putInt("mEditText_Id", editTextId);
		outState.putString("mSoundFile", soundFilePath);
		// The key is written with this exact spelling and read back with the same one in onCreate.
		outState.putSerializable("mailAdressList", mailAddressList);
		outState.putSerializable("mPhoneNumber",phoneNumber);
		super.onSaveInstanceState(outState);
	}
}
