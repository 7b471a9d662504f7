/*
 * Shows a map centred on the device position, lets the user zoom, look up the address of the
 * current point, hand that address to the mail screen, and open route directions to the saved home
 * address in the external maps app. onResume seeds currentLocation from the passive provider, adds
 * the pin overlay, starts location updates and a 10-second poll task, then attaches the
 * my-location overlay; onPause removes the overlays, location updates and any open dialog. Button
 * presses arrive through onCustomClick, which dispatches by view id. saveMapImage and saveBitmap
 * render the map to a fixed JPEG file and register it with the media store through scanFile.
 */
package com.prisania.rakuraku;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MyLocationOverlay;
import com.prisania.rakuraku.mail.MailEditMainActivity;
import com.prisania.util.CurrentLocationOverlay;
import com.prisania.util.PointOverlay;
import com.prisania.util.ToastHelper;
import com.prisania.util.WoeidDatabaseInstaller;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 地図画面用の Activity.
 * 
 */
public class MapMainActivity extends MapActivity implements LocationListener, CustomClickListener {

  /**
   * Fixed folder under the external storage root for the map snapshot; saveMapImage and saveBitmap
   * call mkdirs on it before every write, so a deleted folder is recreated.
   */
  private static final File picturesDir = new File(Environment.getExternalStorageDirectory()
      + "/Pictures/rakuraku");

  /**
   * Degrees, formatted with six decimals into addressUrlFormat when the address is sent; longitude
   * below is used the same way.
   */
  double latitude;

  double longitude;

  // MapView の表側 レイアウト
  ZoomableMapView mapView;

  // MapController Object
  MapController mapController;

  // MyLocationOverlay Object
  MyLocationOverlay myLocationOverlay;

  // 現在位置計測マネージャ
  LocationManager locationManager;

  // 現在位置を示す Overlay
  PointOverlay positionOverlay;

  // 現在位置
  Location currentLocation;

  // 前回の現在位置
  Location lastLocation;

  // 10秒間隔で現在位置を更新するためのタスク
  private LocationPollRunnable locationRefreshTask;

  // 10秒間隔で現在位置を更新した回数
  int refreshCount;

  // 現在位置
  private GeoPoint currentPoint;

  // ユーザー設定情報
  private AppSettings settings;

  // 現在位置の住所文字列
  String currentAddress;

  // メールに添付する一時画像の mediaStore 内の id
  int tempFileId;

  // ダイアログのレイアウトを生成するために必要なインスタンス
  private LayoutInflater layoutInflater;

  // 経路選択ダイアログ
  private Dialog dialog;

  // ギャラリーにファイルをスキャンするために必要なインスタンス
  MediaScannerConnection mediaScanner;

  // ログ用タグ
  private final String logTag = "MapMainActivity";

  // 地図読込中フラグ
  boolean isLoading = false;

  // 地図へのピンのプロット実行中フラグ
  private boolean isRunning = false;

  /**
   * 送信する住所リンクの書式<br>
   * 緯度、経度は度単位の値をそのまま渡し、ズームレベルを指定する
   */
  String addressUrlFormat = "https://maps.google.co.jp/maps?q=%1$.6f,%2$.6f&hl=ja&z=%3$d";

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isRouteDisplayed() {
    // Returning false tells the map library that this map draws no route.
    return false;
  }

  /**
   * 画像ギャラリーにこのファイルが保存されたことを通知する<br>
   * ※通知を省いても、ファイルの保存は行われる<br>
   * 
   * @param imagePath
   *          通知するファイルのURI文字列
   */
  private void scanFile(String imagePath) {

    // A new connection is created on each call and MapPhotoScanner receives the path; connect()
    // only starts the binding, so the scan finishes after this method returns.
    mediaScanner = new MediaScannerConnection(this, new MapPhotoScanner(this, imagePath));
    mediaScanner.connect();

  }

  /**
   * 位置情報の利用が ON か OFF か判定する
   * 
   * @return 利用 ON の場合、 true を返す
   */
  @SuppressWarnings("deprecation")
  private boolean isLocationEnabled() {
    boolean returnImple = false;
    String provider;

    // The legacy setting is a comma-separated list of allowed providers, such as "gps,network",
    // and the check below only searches it for either substring.
    provider = Settings.Secure.getString(getContentResolver(),
        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

    // With neither provider allowed, an alert is shown and false is returned, so callers must not
    // register for updates in that case.
    if (provider.indexOf("network", 0) < 0 && provider.indexOf("gps", 0) < 0) {
      AlertDialog.Builder alert;
      alert = new AlertDialog.Builder(this);

      alert.setTitle(R.string.location_get);

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        alert.setMessage(R.string.location_get_message);
      } else {
        alert.setMessage(R.string.location_get_message2);
      }

      // The alert is shown without waiting for the user, so the result reflects only the setting
      // at the moment of the call.
      alert.setPositiveButton("OK", new LocationSettingsDialogListener(this)).create().show();
    } else {
      returnImple = true;
    }

    return returnImple;
  }

  /**
   * 地図画像を保存するための一時ブッファーに MapView を設定
   */
  void saveMapImage() {
    {
      int width;
      int height;
      Bitmap bitmap;
      Canvas canvas;

      FileOutputStream out;

      height = mapView.getHeight();
      width = mapView.getWidth();

      // ARGB_4444 stores two bytes per pixel, so a 480x800 view needs 768,000 bytes; createBitmap
      // throws if the view has not been laid out and width or height is 0.
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
      canvas = new Canvas(bitmap);

      // Drawing the view copies what it currently shows, overlays included, into the bitmap.
      mapView.draw(canvas);

      // 保存処理開始

      // ディレクトリが無い場合、親を含めてディレクトリ作成
      picturesDir.mkdirs();

      // 常に上書き保存
      File filePath = new File(picturesDir, "tempfile" + ".jpg");

      // FileOutputStream インスタンス化
      out = null;

      try {

        // This first write goes straight to tempfile.jpg; saveBitmap then writes the same path
        // again and updates the media store entry.
        out = new FileOutputStream(filePath);

        // JPEG で保存
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);

        saveBitmap(bitmap);

      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } finally {
        // 開放
        if (out != null) {
          try {
            out.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }

      // Bitmap 解放処理
      bitmap.recycle();

    }

  }

  /**
   * path が同じものが存在するか検索するメソッド
   * 
   * 指定されたpathに同じ_id が存在していたら、 そのidを返す。存在していなかったら、-1を返す
   * 
   * @param path
   *          存在するか判定するファイルのURL
   * @return 存在していたらそのファイルのid,存在していなかったら-1
   */
  int findImageId(String path) {
    ContentResolver resolver = getContentResolver();
    Cursor c = null;
    int id = -1;

    // Looks for external image rows whose DATA column equals the given absolute path, asking only
    // for _ID; the path is passed as a bound selection argument.
    c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + " = ?",
        new String[] { path }, null);
    if (c == null) {
      // cursor での検索エラー
      return id;
    }

    // 該当するリソースが存在しない場合
    if (!c.moveToFirst()) {
      c.close();
      return id;
    }

    // Only the first matching row is read, so if several rows share the path, the id of the first
    // is returned.
    id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
    c.close();
    return id;
  }

  /**
   * 地図データの更新要求を開始する
   */
  void startLocationUpdates() {
    // When location is off nothing is registered; isLocationEnabled has already shown the settings
    // alert in that case.
    if (isLocationEnabled()) {
      // 位置情報の利用 ON の場合

      String provider;

      {
        // 現在位置計測マネージャ取得
        Criteria criteria;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // lastLocation is cleared so any value it later holds came from this registration's
        // updates.
        lastLocation = null;

        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);

        // 有効なプロバイダの中から、最適なものを使う
        provider = locationManager.getBestProvider(criteria, true);

        // 100 ミリ秒間隔、移動距離の制限なしで更新を受け取る
        locationManager.requestLocationUpdates(provider, 100, 0, this);

        // The poll counter restarts and a fresh LocationPollRunnable is created before the first
        // delayed post.
        refreshCount = 0;
        locationRefreshTask = new LocationPollRunnable(this);
        scheduleRefresh();
      }
    }
  }

  /**
   * 指定した Bitmap からファイルを生成して ExternalStorage へ保存する<br>
   * 
   * note <br>
   * 例：外部ストレージの Pictures/rakuraku に ”tempfile.jpg” という画像ファイル名で保存<br>
   * 同じパスの画像が MediaStore に登録済みなら、その登録を削除してから保存<br>
   * 保存後、メディアスキャンでメディアファイル一覧に追加<br>
   * 
   * @param bitmap
   *          画像の内容
   */
  void saveBitmap(Bitmap bitmap) {
    int sameImageId = -1;
    FileOutputStream out = null;
    File filePath;

    try {
      picturesDir.mkdirs();
      filePath = new File(picturesDir, "tempfile" + ".jpg");
      // An existing media store row for the same path is looked up first, so the gallery does not
      // keep an entry for the file being overwritten.
      sameImageId = findImageId(filePath.toString());

      // No row yet: write the JPEG at quality 75, then scan so the media store adds it.
      if (sameImageId < 0) {
        // 出力されるファイルの名前
        out = new FileOutputStream(filePath);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        // Closing here flushes the JPEG before the scan reads the file; the second close in
        // finally has no effect on an already closed stream.
        out.close();

        scanFile(filePath.toString());
      } else {
        // A row exists: delete it by _ID, rewrite the file, then scan again so the file is
        // registered afresh.
        ContentResolver resolver = getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        resolver.delete(uri, MediaStore.Images.Media._ID + " = ?",
            new String[] { String.valueOf(sameImageId) });

        out = new FileOutputStream(filePath);

        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        out.close();

        // ギャラリーにスキャン

        scanFile(filePath.toString());

      }

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    } finally {

      // Covers the paths where compress or close threw before the stream was closed; errors from
      // this close are ignored.
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * 10秒後に地図の更新要求を設定する
   */
  void scheduleRefresh() {
    // The runnable is posted through the map view, so it runs on the UI thread after 10,000 ms;
    // each post fires once, so every refresh has to be scheduled again.
    mapView.postDelayed(locationRefreshTask, 10 * 1000);
  }

  /**
   * 目的地までの経路を表示する Activity に遷移
   */
  void openDirections(String transportType) {
    Intent intent;
    // The data URL puts the current latitude,longitude in degrees as saddr, homeCity followed by
    // homeAddress, URL-encoded, as daddr, and the mode letter from onCustomClick as dirflg.
    intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW); // 地図を表示
    // Google Maps だけで呼び出すための指定
    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
    // 目的地を住所で指定
    intent.setData(Uri.parse("http://maps.google.com/maps?saddr=" + currentLocation.getLatitude()
        + "," + currentLocation.getLongitude() + "&daddr=" + Uri.encode(settings.homeCity
        + settings.homeAddress) + "&dirflg=" + transportType));
    // startActivity throws ActivityNotFoundException when the explicit maps component named above
    // is not installed.
    startActivity(intent);
  }

  /**
   * 経路の移動手段を選択するダイアログを表示
   */
  void showRouteDialog() {
    View v;
    CustomImageButton carButton;
    CustomImageButton trainButton;
    CustomImageButton walkButton;
    CustomImageButton cancelButton;

    // A new dialog is created on each call and kept in the dialog field, which the mode and cancel
    // handlers and onPause dismiss and set to null.
    dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    layoutInflater = getLayoutInflater();
    v = layoutInflater.inflate(R.layout.fragment_dialog_root_select, null, false);

    carButton = (CustomImageButton) v.findViewById(R.id.customButtonCar);
    trainButton = (CustomImageButton) v.findViewById(R.id.customButtonTrain);
    walkButton = (CustomImageButton) v.findViewById(R.id.customButtonWalk);
    cancelButton = (CustomImageButton) v.findViewById(R.id.customButtonCancel);

    // All four buttons report to onCustomClick, which tells them apart by view id.
    carButton.setOnCustomClickListener(this);
    trainButton.setOnCustomClickListener(this);
    walkButton.setOnCustomClickListener(this);
    cancelButton.setOnCustomClickListener(this);

    dialog.setContentView(v);
    dialog.show();
  }

  /**
   * {@inheritDoc}<br>
   * 
   * 押すと、１つ前 の画面に戻る
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * {@inheritDoc}<br>
   * 
   * 画面生成処理を行う
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Drawable d;
    // 保存されているユーザー情報を格納するためのクラス
    settings = ((AppContext) getApplicationContext()).settings;

    // 起動時に、DBをコピーする
    WoeidDatabaseInstaller.copyWoeidDatabase(getApplicationContext());

    // The layout must be set before the findViewById calls below, or they return null.
    setContentView(R.layout.map_main);

    CustomImageButton btnBack = (CustomImageButton) findViewById(R.id.imageButtonBack);
    CustomImageButton btnNext = (CustomImageButton) findViewById(R.id.imageButtonNext);
    CustomImageButton bigButton = (CustomImageButton) findViewById(R.id.cButtonBig);
    CustomImageButton smallButton = (CustomImageButton) findViewById(R.id.cButtonSmall);
    CustomImageButton getAddressButton = (CustomImageButton) findViewById(R.id.cButtonGetAddress);
    CustomImageButton sendAddressButton = (CustomImageButton) findViewById(R.id.cButtonSendAddress);

    btnBack.setOnCustomClickListener(this);
    btnNext.setOnCustomClickListener(this);
    bigButton.setOnCustomClickListener(this);
    smallButton.setOnCustomClickListener(this);
    getAddressButton.setOnCustomClickListener(this);
    sendAddressButton.setOnCustomClickListener(this);
    // The address text and progress views start hidden and the send button disabled until an
    // address has been fetched.
    findViewById(R.id.tvAddress).setVisibility(View.INVISIBLE);
    findViewById(R.id.cButtonSendAddress).setEnabled(false);
    findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);

    ViewGroup mapContainer = (ViewGroup) findViewById(R.id.vgMapView);
    // The map view is created in code with the API key string resource and added to fill the
    // vgMapView container.
    mapView = new ZoomableMapView(this, getString(R.string.AndroidAPI_key));
    mapContainer.addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    // 地図をクリック可能にする
    mapView.setClickable(true);

    // 操作 MapController インスタンス化
    mapController = mapView.getController();

    // Starting zoom 14; onResume changes it to 16 once it has a position.
    mapController.setZoom(14);

    // 現在位置を示す Drawable リソースのインスタンス生成
    d = getResources().getDrawable(R.drawable.ic_maps_indicator_current_position);

    // 現在位置を示す PointOverlay を生成
    positionOverlay = new PointOverlay(d);

    // Called here only to show the settings alert early; its result is not used.
    isLocationEnabled();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onCustomClick(View v) {

    Intent i;
    switch (v.getId()) {
    case R.id.imageButtonBack:
      finish();
      break;
    case R.id.imageButtonNext:
      // The route dialog needs at least one of homeAddress or homeCity non-empty; when both are
      // null or empty a toast is shown and the method returns.
      if ((settings.homeAddress == null || settings.homeAddress.length() == 0)
          && (settings.homeCity == null || settings.homeCity.length() == 0)) {
        ToastHelper.showToast(getApplicationContext(),
            getText(R.string.error_home_address_no_reg).toString());
        return;
      } else {
        showRouteDialog();
      }
      break;
    case R.id.customButtonCar:
      // Each mode button closes the dialog and clears the field before opening maps; the letters
      // d, r and w select driving, transit and walking.
      dialog.dismiss();
      dialog = null;
      openDirections("d");
      break;
    case R.id.customButtonTrain:
      dialog.dismiss();
      dialog = null;
      openDirections("r");
      break;
    case R.id.customButtonWalk:
      dialog.dismiss();
      dialog = null;
      openDirections("w");
      break;
    case R.id.customButtonCancel:
      dialog.dismiss();
      dialog = null;
      break;
    case R.id.cButtonGetAddress:
      // Address lookup is refused with a toast unless external storage is mounted.
      if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

        ToastHelper.showToast(getApplicationContext(), "ストレージがマウントされていません。");
      } else {
        // Sending is disabled again before each new lookup.
        findViewById(R.id.cButtonSendAddress).setEnabled(false);
        currentPoint = myLocationOverlay.getMyLocation();

        // A live fix from the overlay overwrites currentLocation's coordinates, and a point with
        // zero latitude or longitude is treated as no fix; for example 35681236 / 1E6 gives
        // 35.681236 degrees.
        if (currentPoint != null && currentPoint.getLatitudeE6() != 0
            && currentPoint.getLongitudeE6() != 0) {
          // 取得した現在位置で返す
          currentLocation.setLatitude(currentPoint.getLatitudeE6() / 1E6);
          currentLocation.setLongitude(currentPoint.getLongitudeE6() / 1E6);
        }

        if (currentLocation != null) {
          new ReverseGeocodeTask(this).execute(currentLocation);
        }
      }
      break;
    case R.id.cButtonSendAddress:

      // Extras carry tempFileId as a string, the address text, a map link at zoom 19 and root 2
      // for the mail mode; request code 0 brings the result back to onActivityResult.
      i = new Intent(this, MailEditMainActivity.class);
      // 一時画像をメールに貼るためのID
      i.putExtra("tempfileId", String.valueOf(tempFileId));
      // 現在の住所
      i.putExtra("currentAddress", currentAddress);
      // Google マップへのリンクアドレス
      i.putExtra("addressUrl", String.format(addressUrlFormat, //
          latitude, longitude, 19));
      // メールのモード
      i.putExtra("root", 2);
      startActivityForResult(i, 0);
      break;
    case R.id.cButtonBig:
      // +　ボタンが押された時
      mapController.zoomIn();

      // operation : マップコントローラを使って、マップを移動
      {
        // After zooming, the map re-centres on the live fix, otherwise on currentLocation unless
        // both its coordinates are 0; the int cast truncates, so 139.7671259 * 1E6 becomes
        // 139767125.
        currentPoint = myLocationOverlay.getMyLocation();
        if (currentPoint != null) {
          // マップコントローラを使って、マップを移動
          mapController.animateTo(currentPoint);
        } else if (currentLocation != null) {

          // 最後に取得した位置情報で移動
          if (currentLocation.getLatitude() != 0 || currentLocation.getLongitude() != 0) {
            currentPoint = new GeoPoint((int) (currentLocation.getLatitude() * 1E6),
                (int) (currentLocation.getLongitude() * 1E6));
            // マップコントローラを使って、マップを移動
            mapController.animateTo(currentPoint);
          }

        }
      }
      break;
    case R.id.cButtonSmall:
      // Zooming out re-centres the same way as the zoom-in case.
      mapController.zoomOut();
      // operation : マップコントローラを使って、マップを移動
      {
        currentPoint = myLocationOverlay.getMyLocation();
        if (currentPoint != null) {
          // マップコントローラを使って、マップを移動
          mapController.animateTo(currentPoint);
        } else if (currentLocation != null) {
          // 最後に取得した位置情報で移動
          if (currentLocation.getLatitude() != 0 || currentLocation.getLongitude() != 0) {

            currentPoint = new GeoPoint((int) (currentLocation.getLatitude() * 1E6),
                (int) (currentLocation.getLongitude() * 1E6));
            // マップコントローラを使って、マップを移動
            mapController.animateTo(currentPoint);
          }
        }
      }
      break;
    default:
      break;
    }

  }

  /**
   * {@inheritDoc}<br>
   * 
   * 地図のリソースを解放する
   */
  @Override
  protected void onDestroy() {
    // Bitmap 解放処理
    mapView.recycleLogo();
    super.onDestroy();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onLocationChanged(Location location) {
    // Only non-null fixes are kept; lastLocation holds the newest one, and currentLocation is not
    // changed here.
    if (location != null) {
      lastLocation = location;
    }
  }

  /**
   * {@inheritDoc}<br>
   * 
   * 画面が消える時の処理
   */
  @Override
  protected void onPause() {

    super.onPause();

    // Overlays を解放する
    positionOverlay.clear();
    // Stops the overlay's own location listening; onResume creates a new overlay.
    myLocationOverlay.disableMyLocation();

    // 現在位置計測マネージャが取得データを更新しないようにする
    if (locationManager != null) {
      locationManager.removeUpdates(this);
      // Setting the manager to null lets the check above skip removal on a repeated pause.
      locationManager = null;
    }

    // ダイアログボックスが表示されていたら、非表示にする
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }

    // Both overlays are removed so the adds in onResume do not stack duplicates on the map.
    mapView.getOverlays().remove(myLocationOverlay);
    mapView.getOverlays().remove(positionOverlay);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onProviderDisabled(String provider) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onProviderEnabled(String provider) {
  }

  /**
   * {@inheritDoc}<br>
   * 
   * 画面が呼出された時の処理
   */
  @Override
  protected void onResume() {
    super.onResume();

    mapView.getOverlays().add(positionOverlay);

    // 現在位置計測マネージャ取得
    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

    // 最後に取得された位置情報を使う
    currentLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

    // The passive provider returns the last fix any app obtained without starting location
    // hardware, and it may return null.
    if (currentLocation != null) {
      // 位置情報から取得した、緯度経度情報を GeoPoint 型に変換
      currentPoint = new GeoPoint((int) (currentLocation.getLatitude() * 1E6),
          (int) (currentLocation.getLongitude() * 1E6));

      // 現在位置へ移動してズームする
      mapController.animateTo(currentPoint);
      mapController.setZoom(16);

      positionOverlay.addPoint(currentPoint);
    } else {
      // 位置情報が取得できない場合は、空の Network の位置情報を使う
      currentLocation = new Location(LocationManager.NETWORK_PROVIDER);
      // With no fix, an empty network Location at 0,0 is used, so currentLocation is non-null from
      // here on and the pin is placed at 0,0.
      mapController.setZoom(16);
      if (currentLocation != null) {
        currentPoint = new GeoPoint((int) (currentLocation.getLatitude() * 1E6),
            (int) (currentLocation.getLongitude() * 1E6));
        // ピンの設置
        positionOverlay.addPoint(currentPoint);
      }
    }

    // 位置情報利用許可の確認と、更新要求の開始
    startLocationUpdates();

    // 現在地を表示する Overlay を生成
    myLocationOverlay = new CurrentLocationOverlay(this, mapView);
    // The overlay is created anew after startLocationUpdates, and the zoom and address handlers
    // read this instance.
    myLocationOverlay.enableMyLocation();

    // Added after positionOverlay, so it is drawn above the pin; MyLocationRunnable is then queued
    // to run once the overlay gets its first fix.
    mapView.getOverlays().add(myLocationOverlay);

    // 最初に位置情報が取得された時の処理
    myLocationOverlay.runOnFirstFix(new MyLocationRunnable(this));

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {

  }

  /**
   * {@inheritDoc}<br>
   * 
   * メール作成画面からの結果を受け取る
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Only the mail screen is started for a result, with request code 0, so this branch handles
    // its reply.
    if (resultCode == RESULT_OK) {
      intent.getExtras();
    }
  }

}
