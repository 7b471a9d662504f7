/*
 * Settings screen that shows the shared AppSettings object, taken from the application context, as
 * groups of mutually exclusive buttons and writes each choice back into it. Settings are saved on
 * back, on the back image button and on resume. Plain Buttons are handled in onClick and the image
 * buttons in onCustomClick; the custom listeners are attached in bindClickListeners on resume and
 * removed in onPause. A one-time purchase runs through BillingHelper: setup starts in onCreate
 * only when nothing is purchased yet, billingChecked decides whether the purchase button is
 * enabled, and request code 10001 ties launchPurchaseFlow to onActivityResult.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prisania.rakuraku.billing.BillingHelper;
import com.prisania.rakuraku.billing.PurchaseObserver;
import com.prisania.rakuraku.billing.PurchaseResultHandler;
import com.prisania.rakuraku.template.MailTemplateActivity;
import com.prisania.util.AppUtils;

public class SettingActivity extends Activity implements View.OnClickListener,
    CustomClickListener {

  AppSettings settings;
  private Vibrator vibrator;
  private Dialog dialog;

  private Button[] vibButtons = new Button[3];
  private Button[] homeScrollButtons = new Button[2];
  private Button[] drawerButtons = new Button[2];
  private Button[] speedButtons = new Button[5];
  private Button[] animButtons = new Button[3];

  /**
   * Marks one button of a group as selected: the matching button is disabled and drawn white, and
   * every other button is enabled and drawn dark gray. If button is not in the array, all buttons
   * end up enabled, so nothing looks selected.
   */
  private void updateButtonSelection(final Button[] buttons, final Button button) {

    for (int i = 0; i < buttons.length; i++) {
      if (buttons[i].equals(button)) {
        buttons[i].setEnabled(false);
        buttons[i].setTextColor(Color.WHITE);
      } else {
        buttons[i].setEnabled(true);
        buttons[i].setTextColor(Color.DKGRAY);
      }
    }
  }

  /**
   * Attaches this activity as custom click listener to the image buttons that onPause detaches,
   * then lets updatePurchaseButton decide on its own whether the purchase button gets one. Every
   * id must exist in the layout, since the cast result is used without a null check.
   */
  void bindClickListeners() {
    int[] buttonIds =
        { R.id.imageButtonBack, R.id.imageButtonNext, R.id.CustomImageButtonTanshukuClear1,
            R.id.CustomImageButtonTanshukuClear2, R.id.CustomImageButtonTanshukuClear3,
            R.id.CustomImageButtonApp, R.id.CustomImageButtonAppInfo,
            R.id.imageButtonMailTemplateEditTitle, R.id.imageButtonMailTemplateEditDetail,
            R.id.CustomImageButtonHomeReg, R.id.cButtonHomeReset };

    for (int id : buttonIds) {
      CustomImageButton ib = ((CustomImageButton) findViewById(id));
      ib.setOnCustomClickListener(this);
    }

    updatePurchaseButton();
  }

  void showError(final String msg) {
    showMessage("エラー: " + msg);
  }

  /**
   * Pushes the stored values into the button groups. The stored codes don't follow array order:
   * vibrator 0 (off) selects vibButtons[2] and 1 selects vibButtons[0]. A value that matches no
   * case leaves that group's buttons as they were.
   */
  void applySettings() {
    // anim is used directly as the index, matching animButtons order 0 off, 1 scale, 2 shake; a
    // value outside 0..2 would throw.
    updateButtonSelection(animButtons, animButtons[settings.anim]);

    switch (settings.vibrator) {
      case 0:
        updateButtonSelection(vibButtons, vibButtons[2]);
        break;
      case 1:
        updateButtonSelection(vibButtons, vibButtons[0]);
        break;
      case 2:
        updateButtonSelection(vibButtons, vibButtons[1]);
        break;
    }

    switch (settings.homeScroll) {
      case 0:
        updateButtonSelection(homeScrollButtons, homeScrollButtons[1]);
        break;
      case 1:
        updateButtonSelection(homeScrollButtons, homeScrollButtons[0]);
        break;
    }

    switch (settings.homeLeftDrawerLayout) {
      case 0:
        updateButtonSelection(drawerButtons, drawerButtons[1]);
        break;
      case 1:
        updateButtonSelection(drawerButtons, drawerButtons[0]);
        break;
    }

    // Only 200, 300, 400 and 600 have their own button; 0 and any other delay select the first
    // (normal) button, so 250 shows as normal.
    switch (settings.delayMillis) {
      case 200:
        updateButtonSelection(speedButtons, speedButtons[1]);
        break;
      case 300:
        updateButtonSelection(speedButtons, speedButtons[2]);
        break;
      case 400:
        updateButtonSelection(speedButtons, speedButtons[3]);
        break;
      case 600:
        updateButtonSelection(speedButtons, speedButtons[4]);
        break;
      default:
        updateButtonSelection(speedButtons, speedButtons[0]);
        break;
    }
  }

  /**
   * Keeps the created dialog in the field so onPause can dismiss it; a second call replaces the
   * reference to the previous dialog.
   */
  void showMessage(String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message);
    builder.setNeutralButton("OK", null);
    dialog = builder.create();
    dialog.show();
  }

  /**
   * homeReg 0 means no home is registered; otherwise the label shows the stored city followed
   * directly by the address, with no separator.
   */
  void updateHomeRegLabel() {
    if (settings.homeReg == 0) {
      ((TextView) findViewById(R.id.tvHome)).setText(R.string.no_reg);
    } else {
      ((TextView) findViewById(R.id.tvHome)).setText(settings.homeCity
          + settings.homeAddress);
    }
  }

  /**
   * Sets the purchase button from three states and returns true only when purchaseFlag is "1".
   * Unpurchased: the button is clickable only once billingChecked is true, otherwise it stays
   * disabled with no listener. Purchased: disabled, and the label shows the campaign text when
   * campaign is "1", else the thank-you text. Both flags are compared as strings, so they must not
   * be null.
   */
  boolean updatePurchaseButton() {
    boolean purchased = false;

    if (!settings.purchaseFlag.equals("1")) {

      if (billingChecked) {
        ((CustomImageButton) findViewById(R.id.CustomImageButtonPurchase))
            .setOnCustomClickListener(this);
        ((CustomImageButton) findViewById(R.id.CustomImageButtonPurchase))
            .setEnabled(true);

        ((TextView) findViewById(R.id.tvPurchase)).setText(R.string.purchase_item);
      } else {
        ((CustomImageButton) findViewById(R.id.CustomImageButtonPurchase))
            .setOnCustomClickListener(null);
        ((CustomImageButton) findViewById(R.id.CustomImageButtonPurchase))
            .setEnabled(false);

        ((TextView) findViewById(R.id.tvPurchase)).setText(R.string.purchase_item);
      }
    } else {
      ((CustomImageButton) findViewById(R.id.CustomImageButtonPurchase))
          .setOnCustomClickListener(null);
      ((CustomImageButton) findViewById(R.id.CustomImageButtonPurchase))
          .setEnabled(false);

      if (settings.campaign.equals("1")) {
        ((TextView) findViewById(R.id.tvPurchase)).setText(R.string.campaign);
      } else {
        ((TextView) findViewById(R.id.tvPurchase)).setText(R.string.purchase_thanks);
      }

      purchased = true;
    }

    return purchased;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 10001 is the request code passed to launchPurchaseFlow. Such results go to the billing
    // helper first; only results it does not handle, and all other request codes, reach the
    // default handling below.
    if (requestCode != 10001 || !billing.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);

      // Home registration and both mail template screens are started with request code 0, so an OK
      // result from any of them refreshes the home label.
      if (resultCode == Activity.RESULT_OK) {
        // 新しい登録
        updateHomeRegLabel();
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Persists the in-memory settings before leaving, as the back image button does.
    settings.saveSettings(getApplicationContext());
    super.onBackPressed();
  }

  @Override
  public void onClick(View v) {
    // Each case stores the chosen code in settings and marks the clicked button; the values are
    // saved later on back or resume, not here.
    switch (v.getId()) {
    case R.id.buttonVibOn:
      settings.vibrator = 1;
      updateButtonSelection(vibButtons, (Button) v);

      // Vibrates briefly as a preview of the chosen strength: 100 ms here, 40 ms for the light
      // setting.
      vibrator.vibrate(100);
      break;
    case R.id.buttonVibOnLight:
      settings.vibrator = 2;
      updateButtonSelection(vibButtons, (Button) v);

      vibrator.vibrate(40);
      break;
    case R.id.buttonVibOff:
      settings.vibrator = 0;
      updateButtonSelection(vibButtons, (Button) v);
      break;
    case R.id.buttonSNormral:
      // Delay choices also call bindClickListeners, which reattaches the image-button listeners
      // and refreshes the purchase button.
      settings.delayMillis = 0;

      updateButtonSelection(speedButtons, (Button) v);
      bindClickListeners();
      break;
    case R.id.buttonS1:
      settings.delayMillis = 200;

      updateButtonSelection(speedButtons, (Button) v);
      bindClickListeners();
      break;
    case R.id.buttonS2:
      settings.delayMillis = 300;

      updateButtonSelection(speedButtons, (Button) v);
      bindClickListeners();
      break;
    case R.id.buttonS3:
      settings.delayMillis = 400;

      updateButtonSelection(speedButtons, (Button) v);
      bindClickListeners();
      break;
    case R.id.buttonS4:
      settings.delayMillis = 600;

      updateButtonSelection(speedButtons, (Button) v);
      bindClickListeners();
      break;
    case R.id.buttonAnimScale:
      settings.anim = 1;
      updateButtonSelection(animButtons, (Button) v);
      break;
    case R.id.buttonAnimShake:
      settings.anim = 2;
      updateButtonSelection(animButtons, (Button) v);
      break;
    case R.id.buttonAnimOff:
      settings.anim = 0;
      updateButtonSelection(animButtons, (Button) v);
      break;
    case R.id.btHomeScrollOn:
      settings.homeScroll = 1;
      updateButtonSelection(homeScrollButtons, (Button) v);
      break;
    case R.id.btHomeScrollOff:
      settings.homeScroll = 0;
      updateButtonSelection(homeScrollButtons, (Button) v);
      break;
    case R.id.btHomeLeftDrawerLayoutOn:
      settings.homeLeftDrawerLayout = 1;
      updateButtonSelection(drawerButtons, (Button) v);
      break;
    case R.id.btHomeLeftDrawerLayoutOff:
      settings.homeLeftDrawerLayout = 0;
      updateButtonSelection(drawerButtons, (Button) v);
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting_main);

    // バージョン名
    TextView tv = (TextView) findViewById(R.id.textViewVersion);
    // Stays empty if the package lookup fails, so the label then shows only the model, or nothing.
    String version = "";
    PackageManager packageManager = getPackageManager();

    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
      version = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // On devices that AppUtils reports as targets, the model name is shown before the version,
    // separated by two spaces.
    tv.setText(AppUtils.isTargetDevice(getApplicationContext()) ? Build.MODEL + "  " + version : version);

    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

    // Array order matters: applySettings maps stored codes to these indexes, and animButtons order
    // must equal the anim values.
    vibButtons[0] = (Button) findViewById(R.id.buttonVibOn);
    vibButtons[1] = (Button) findViewById(R.id.buttonVibOnLight);
    vibButtons[2] = (Button) findViewById(R.id.buttonVibOff);

    homeScrollButtons[0] = (Button) findViewById(R.id.btHomeScrollOn);
    homeScrollButtons[1] = (Button) findViewById(R.id.btHomeScrollOff);

    drawerButtons[0] = (Button) findViewById(R.id.btHomeLeftDrawerLayoutOn);
    drawerButtons[1] = (Button) findViewById(R.id.btHomeLeftDrawerLayoutOff);

    speedButtons[0] = (Button) findViewById(R.id.buttonSNormral);
    speedButtons[1] = (Button) findViewById(R.id.buttonS1);
    speedButtons[2] = (Button) findViewById(R.id.buttonS2);
    speedButtons[3] = (Button) findViewById(R.id.buttonS3);
    speedButtons[4] = (Button) findViewById(R.id.buttonS4);

    animButtons[0] = (Button) findViewById(R.id.buttonAnimOff);
    animButtons[1] = (Button) findViewById(R.id.buttonAnimScale);
    animButtons[2] = (Button) findViewById(R.id.buttonAnimShake);

    for (int i = 0; i < vibButtons.length; i++) {
      vibButtons[i].setOnClickListener(this);
    }

    for (int i = 0; i < homeScrollButtons.length; i++) {
      homeScrollButtons[i].setOnClickListener(this);
    }

    for (int i = 0; i < drawerButtons.length; i++) {
      drawerButtons[i].setOnClickListener(this);
    }

    for (int i = 0; i < speedButtons.length; i++) {
      speedButtons[i].setOnClickListener(this);
    }

    for (int i = 0; i < animButtons.length; i++) {
      animButtons[i].setOnClickListener(this);
    }

    // settings comes from the application object and is shared with the rest of the app;
    // everything below that reads it must run after this line.
    settings = ((AppContext) getApplicationContext()).settings;

    // テンプレートメニュー
    ((ViewGroup) ((CustomImageButton) findViewById(R.id.imageButtonMailTemplateEditTitle))
        .getParent()).setVisibility(View.VISIBLE);
    ((ViewGroup) ((CustomImageButton) findViewById(R.id.imageButtonMailTemplateEditDetail))
        .getParent()).setVisibility(View.VISIBLE);

    updateHomeRegLabel();

    // Billing setup starts only when nothing is purchased yet; the button is disabled here and the
    // setup outcome goes to SetupFinishedListener. When the item is already purchased, billing is
    // never created and stays null.
    if (!updatePurchaseButton()) {
      // 購入実行が未定の場合、まず機能が購入できるか判断することが必要。その後に購入ダイアログを表示する
      findViewById(R.id.CustomImageButtonPurchase).setEnabled(false);
      billing = new BillingHelper(this, publicKey);
      billing.startSetup(new SetupFinishedListener(this));
    } else {
      billingChecked = true;
    }

    // 特定の端末では購入ボタンを表示しない
    if (Build.MODEL.equals("FXC-35") || AppUtils.isTargetDevice(getApplicationContext())) {
      // The whole purchase group is hidden for one specific model string and for AppUtils target
      // devices, whatever the purchase state.
      findViewById(R.id.vgPurchase).setVisibility(View.GONE);
    }
  }

  @Override
  public void onCustomClick(View v) {
    // Handles the image buttons; their listeners exist only between bindClickListeners on resume
    // and onPause, so these cases fire only while resumed.
    switch (v.getId()) {
    case R.id.imageButtonBack: {
      settings.saveSettings(getApplicationContext());
      this.finish();
    }
      break;
    case R.id.imageButtonNext:

      startActivity(new Intent(this, HelpActivity.class));

      break;
    case R.id.CustomImageButtonHomeReg:

      Intent intent = new Intent(this, HomeRegActivity.class);
      // Request code 0 lets onActivityResult refresh the home label when registration returns OK.
      startActivityForResult(intent, 0);

      break;
    case R.id.CustomImageButtonPurchase: {
      // Request code 10001 must match the check in onActivityResult, which hands the result back
      // to billing; the outcome goes to purchaseResultHandler.
      billing.launchPurchaseFlow(this, itemId, 10001, purchaseResultHandler);
    }
      break;
    case R.id.imageButtonMailTemplateEditTitle: {
      intent =
          new Intent(this, MailTemplateActivity.class);
      // mType selects which template is edited: 0 for this button, 1 for the detail button.
      intent.putExtra("mType", 0);
      startActivityForResult(intent, 0);
    }
      break;
    case R.id.imageButtonMailTemplateEditDetail: {
      intent =
          new Intent(this, MailTemplateActivity.class);
      intent.putExtra("mType", 1);
      startActivityForResult(intent, 0);
    }
      break;
    case R.id.CustomImageButtonTanshukuClear1: {
      // Clearing a slot blanks its id, name and thumbnail and saves at once, unlike the toggle
      // buttons, which are saved only on leaving or resume.
      settings.tanshuku1Id = "";
      settings.tanshuku1Name = "";
      settings.tanshuku1PhotoThumbUri = "";
      settings.saveSettings(this);
      Toast.makeText(this, "短縮１を初期化しました。", Toast.LENGTH_SHORT).show();
    }
      break;
    case R.id.CustomImageButtonTanshukuClear2: {
      settings.tanshuku2Id = "";
      settings.tanshuku2Name = "";
      settings.tanshuku2PhotoThumbUri = "";
      settings.saveSettings(this);
      Toast.makeText(this, "短縮２を初期化しました。", Toast.LENGTH_SHORT).show();
    }
      break;
    case R.id.CustomImageButtonTanshukuClear3: {
      settings.tanshuku3Id = "";
      settings.tanshuku3Name = "";
      settings.tanshuku3PhotoThumbUri = "";
      settings.saveSettings(this);
      Toast.makeText(this, "短縮３を初期化しました。", Toast.LENGTH_SHORT).show();
    }
      break;
    case R.id.cButtonHomeReset: {
      // Removes this package's preferred-activity defaults, then sends a HOME intent so the system
      // resolves the home screen again without that default.
      getPackageManager().clearPackagePreferredActivities(getPackageName());

      Intent homeIntent = new Intent();
      homeIntent.setAction(Intent.ACTION_MAIN);
      homeIntent.addCategory(Intent.CATEGORY_HOME);
      startActivity(homeIntent);
    }
      break;
    case R.id.CustomImageButtonAppInfo:
      startActivity(new Intent(this, HelpInfoActivity.class));
      break;
    case R.id.CustomImageButtonApp:
      startActivity(new Intent(this, HelpAppliActivity.class));
      break;
    }
  }

  String publicKey = "YOUR_LICENSE_PUBLIC_KEY";

  BillingHelper billing;
  String itemId = "right_of_using";
  /**
   * Decides in updatePurchaseButton whether the purchase button is enabled; set true in onCreate
   * when already purchased, and kept across recreation through instance state.
   */
  boolean billingChecked = false;
  /**
   * Both listener objects receive this activity; purchaseResultHandler is the one passed to
   * launchPurchaseFlow.
   */
  PurchaseObserver purchaseObserver = new InventoryQueryListener(this);
  PurchaseResultHandler purchaseResultHandler = new PurchaseFinishedListener(this);

  @Override
  protected void onDestroy() {
    // billing is null when setup never started, so dispose is guarded.
    if(billing != null) {
      billing.dispose();
    }
    billing = null;
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Same ids as bindClickListeners plus the purchase button, so all custom listeners are
    // detached while paused.
    int[] buttonIds =
      { R.id.imageButtonBack, R.id.imageButtonNext, R.id.CustomImageButtonTanshukuClear1,
        R.id.CustomImageButtonTanshukuClear2, R.id.CustomImageButtonTanshukuClear3,
        R.id.CustomImageButtonApp, R.id.CustomImageButtonAppInfo,
        R.id.imageButtonMailTemplateEditTitle, R.id.imageButtonMailTemplateEditDetail,
        R.id.CustomImageButtonHomeReg, R.id.cButtonHomeReset, R.id.CustomImageButtonPurchase, };

    for (int id : buttonIds) {
      CustomImageButton ib = ((CustomImageButton) findViewById(id));
      ib.setOnCustomClickListener(null);
    }

    // Dismissing here keeps the dialog from outliving the paused activity window; showMessage sets
    // the field again.
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
      billingChecked = savedInstanceState.getBoolean("isBillingChecked");
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Saves the current settings, then redraws the selection and rebinds the listeners that
    // onPause removed.
    settings.saveSettings(this);
    applySettings();
    bindClickListeners();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("isBillingChecked", billingChecked);
  }
}
