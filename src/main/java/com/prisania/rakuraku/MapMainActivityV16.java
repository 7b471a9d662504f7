/*
 * Shows a map that follows the device through the fused location provider, and lets the user scale
 * the map's drawing surface, zoom, reset the bearing, start a GeocodeTask on the current fix, mail
 * the result, and open directions to the saved home address. onResume sets up the map once and
 * connects the API client; onConnected then asks for location updates, which arrive in
 * onLocationChanged; onPause disconnects the client and drops any route dialog, so the two must
 * stay paired. Presses from the layout and from the route dialog all reach onCustomClick, which
 * dispatches on the view id. A separate save path snapshots the map with a compass drawn on it
 * into one shared JPEG and registers it with MediaStore.
 */
package com.prisania.rakuraku;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.prisania.rakuraku.mail.MailEditMainActivity;
import com.prisania.util.ToastHelper;
import com.prisania.util.WoeidDatabaseInstaller;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MapMainActivityV16 extends FragmentActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener, CustomClickListener {
	private final String tag = "MapMainActivityV16";

	GoogleMap map;

	private UiSettings uiSettings;

	private Location lastKnownLocation;

	String currentAddress;

	private View mapView;

	private TextureView mapTextureView;

	private LayoutInflater layoutInflater;
	private Dialog rootSelectDialog;

	private GoogleApiClient apiClient;

	/**
	 * A fixed folder under external storage; both save methods write the single name tempfile.jpg
	 * here, so each save replaces the previous one.
	 */
	private static final File picturesDir = new File(
			Environment.getExternalStorageDirectory() + "/Pictures/rakuraku");

	MediaScannerConnection mediaScanner;
	/**
	 * Sent as a string extra named tempfileId when the send-address button opens the mail screen.
	 */
	int tempFileId;

	boolean isMapLoaded = false;

	private boolean isDialogShowing = false;

	private AppSettings addressSettings;

	double latitude;
	double longitude;

	String mapUrlFormat = "https://maps.google.co.jp/maps?q=%1$.6f,%2$.6f&hl=ja&z=%3$d";

	private Location currentLocation;

	/**
	 * The scale applied to the map's TextureView on both axes. It starts at 1.6, and the A-big and
	 * A-small buttons move it in steps of 0.2, with a floor of 1.
	 */
	private float mapScale = 1.6f;

	/**
	 * Wall-clock time of the last camera move made by onLocationChanged. Because it starts at 0,
	 * the first fix always passes the five-minute check.
	 */
	Long lastLocationUpdateTime = 0L;
	/**
	 * Low-power updates with a 20,000 ms interval and a 1,000 ms fastest interval, so fixes may
	 * arrive faster than every 20 s when other clients request them.
	 */
	private static final LocationRequest locationRequest = LocationRequest
			.create().setInterval(1000L * 20).setFastestInterval(1000L)
			.setPriority(LocationRequest.PRIORITY_LOW_POWER);

	@SuppressLint("NewApi")
	private void setUpMap() {
		// Runs only while map is null, so later onResume calls skip the view walk and the camera
		// reset.
		if (map == null) {

			// Try to obtain the map from the SupportMapFragment.
			map = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();

			// マップのビュー取得
			mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getView();
			// マップのビューから、TextureViewを取得
			ViewGroup vg = (ViewGroup) mapView;
			// These two casts step down through the first child twice from the fragment's root
			// view to reach the parent of the TextureView. If either child is not a ViewGroup, the
			// cast throws ClassCastException.
			vg = (ViewGroup) vg.getChildAt(0);
			vg = (ViewGroup) vg.getChildAt(0);
			// The TextureView is looked up only from Jelly Bean onward; below that, mapTextureView
			// stays null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mapTextureView = (TextureView) vg.getChildAt(0);
				mapTextureView.setScaleX(mapScale);
				mapTextureView.setScaleY(mapScale);
			}

			// getMap returns null when the map is not ready, and in that case configuration is
			// skipped.
			if (map != null) {
				configureMap();
			}
		}
	}

	private void configureMap() {
		uiSettings = map.getUiSettings();
		// ズームコントロールを非表示にする
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setMyLocationButtonEnabled(true);
		// コンパスを非表示にする
		uiSettings.setCompassEnabled(false);

		// Turns on the my-location layer, which the get-address button reads through
		// map.getMyLocation.
		map.setMyLocationEnabled(true);

		// Sets the starting camera at fixed coordinates, zoom 10, with no tilt or bearing; the
		// first accepted location update moves it away.
		LatLng koshigaya = new LatLng(35.457664489746094, 139.63197326660156);
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(koshigaya,
				10f, 0, 0)));
	}

	/**
	 * MapV16PhotoScanner gets the scanner callbacks for path; the connection is kept in
	 * mediaScanner so it outlives this call.
	 */
	private void scanMediaFile(String path) {
		mediaScanner = new MediaScannerConnection(this,
				new MapV16PhotoScanner(this, path));

		mediaScanner.connect();
	}

	private boolean isLocationEnabled() {
		String allowedLocationProviders = Settings.Secure.getString(
				getContentResolver(),
				android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		// The setting is a comma-separated list of providers, such as "gps,network". The dialog
		// appears only when neither network nor gps is in it.
		if (allowedLocationProviders.indexOf(LocationManager.NETWORK_PROVIDER,
				0) < 0
				&& allowedLocationProviders.indexOf(
						LocationManager.GPS_PROVIDER, 0) < 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.location_get);
			// Devices before Honeycomb get a different message text.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				builder.setMessage(R.string.location_get_message);
			} else {
				builder.setMessage(R.string.location_get_message2);
			}
			builder.setPositiveButton("OK",
					new V16LocationSettingsDialogListener(this)).create().show();
			// Returns false after showing the dialog, so callers can stop their own setup.
			return false;
		}
		return true;
	}

	// MapViewからBitmap取得、保存
	@SuppressLint("NewApi")
	final void saveMapImage() {
		// getBitmap copies the current TextureView frame into a new bitmap, and the compass is
		// painted onto that copy in place.
		Bitmap mapViewBitmap = mapTextureView.getBitmap();

		// Bearing is in degrees clockwise from north; the compass is rotated by its negative.
		float bearing = map.getCameraPosition().bearing;

		Bitmap compassBpm = BitmapFactory.decodeResource(getResources(),
				R.drawable.compass2);

		Canvas canvas = new Canvas(mapViewBitmap);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int icon_offX = compassBpm.getWidth() / 2;
		int icon_offY = compassBpm.getHeight() / 2;

		// The matrix moves the icon's centre to the origin, rotates it there, then moves it so the
		// icon's top-left corner sits 15 dp from the image corner. For example, with density 2 and
		// a 40 px icon, the centre lands at (30+20, 30+20) = (50, 50).
		Matrix mat = new Matrix();
		// 移動
		mat.preTranslate(-icon_offX, -icon_offY);
		// 回転
		mat.postRotate(-1 * bearing);
		// 移動
		mat.postTranslate((int) (15 * dm.density) + icon_offX,
				(int) (15 * dm.density) + icon_offY);

		// マップ画像にコンパスを合成
		canvas.drawBitmap(compassBpm, mat, null);
		// The decoded icon is freed straight after drawing and must not be used after this line.
		compassBpm.recycle();

		FileOutputStream out = null;
		picturesDir.mkdirs();
		File tempFile = new File(picturesDir, "tempfile.jpg");
		try {
			out = new FileOutputStream(tempFile);
			mapViewBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);

			// saveBitmapToFile writes the same file again and starts the media scan for it.
			saveBitmapToFile(mapViewBitmap);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the _id of the MediaStore image row whose DATA column equals name, which is an
	 * absolute path. It returns -1 when the query gives no cursor or no row matches, and reads
	 * only the first match.
	 */
	int findImageId(String name) {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { BaseColumns._ID };
		String selection = MediaStore.Images.Media.DATA + " = ?";
		String[] selectionArgs = { name };
		int id = -1;

		Cursor c = getContentResolver().query(uri, projection, selection,
				selectionArgs, null);
		if (c == null) {
			return -1;
		}

		if (c.moveToFirst()) {
			id = c.getInt(c.getColumnIndex(BaseColumns._ID));
		}
		c.close();

		return id;
	}

	// ルート選択ダイアログを表示
	void showRootSelectDialog() {
		// A new dialog is built on every call; the field keeps it so that the route buttons and
		// onPause can dismiss it.
		rootSelectDialog = new Dialog(this);
		rootSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		layoutInflater = getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.fragment_dialog_root_select,
				null, false);

		CustomImageButton button = (CustomImageButton) view
				.findViewById(R.id.customButtonCar);
		CustomImageButton buttonTrain = (CustomImageButton) view
				.findViewById(R.id.customButtonTrain);
		CustomImageButton buttonWalk = (CustomImageButton) view
				.findViewById(R.id.customButtonWalk);
		CustomImageButton buttonCancel = (CustomImageButton) view
				.findViewById(R.id.customButtonCancel);
		// All four buttons report to onCustomClick, which closes the dialog and, for every button
		// except cancel, opens directions.
		button.setOnCustomClickListener(this);
		buttonTrain.setOnCustomClickListener(this);
		buttonWalk.setOnCustomClickListener(this);
		buttonCancel.setOnCustomClickListener(this);
		rootSelectDialog.setContentView(view);
		rootSelectDialog.show();
	}

	// 接続中断時は何もしない
	@Override
	public void onConnectionSuspended(int cause) {
	}

	/**
	 * Removes any existing MediaStore row for the path, then writes bmp as a JPEG at quality 75
	 * and starts a scan so the file is indexed again. The two branches write and scan in the same
	 * way; they differ only in the delete.
	 */
	void saveBitmapToFile(Bitmap bmp) {
		FileOutputStream out = null;
		try {
			picturesDir.mkdirs();
			File tempFile = new File(picturesDir, "tempfile.jpg");

			// 名前で画像Indexを得て、既存ファイル削除
			int id = findImageId(tempFile.toString());
			if (id >= 0) {
				getContentResolver().delete(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"_id = ?",
						new String[] { String.valueOf(id) });
				out = new FileOutputStream(tempFile);
				bmp.compress(Bitmap.CompressFormat.JPEG, 75, out);
				// Closing before the scan makes sure the bytes are flushed before the scanner
				// reads the file. The close in finally then runs again on the already closed
				// stream.
				out.close();
				scanMediaFile(tempFile.toString());
			} else {
				out = new FileOutputStream(tempFile);
				bmp.compress(Bitmap.CompressFormat.JPEG, 75, out);
				out.close();
				scanMediaFile(tempFile.toString());

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// 前回の更新から5分以上経過していれば、カメラを現在位置へ移動
	@Override
	public void onLocationChanged(Location location) {
		// Five minutes is 300,000 ms. Fixes that arrive sooner are ignored, so the camera is
		// pulled back to the user at most once every five minutes. The timestamp is updated even
		// when location is null.
		if (System.currentTimeMillis() - lastLocationUpdateTime > 1000 * 60 * 5) {
			lastLocationUpdateTime = System.currentTimeMillis();
			if (location != null) {
				currentLocation = location;

				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				CameraPosition cp = new CameraPosition.Builder().target(ll)
						.zoom(17f).bearing(0f).build();
				// The camera moves to the fix at zoom 17, facing north.
				map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
			}
		}
	}

	// 接続後、位置情報の更新を要求
	@Override
	public void onConnected(Bundle connectedBundle) {
		// Updates arrive in onLocationChanged through this listener, and they stop when onPause
		// disconnects the client.
		LocationServices.FusedLocationApi.requestLocationUpdates(
				apiClient, locationRequest, this);
	}

	// 接続失敗時は何もしない
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	/**
	 * mode is the dirflg value given by the route dialog buttons: "d", "r" or "w". The destination
	 * is homeCity followed directly by homeAddress, encoded for the URL. With no location yet,
	 * nothing opens.
	 */
	void openDirections(String mode) {

		// 経路案内開始
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setClassName("com.google.android.apps.maps",
				"com.google.android.maps.MapsActivity");

		// lastKnownLocation is cached. Once it is set, either here or by the get-address button,
		// later calls reuse it instead of asking for a fresh fix.
		if (lastKnownLocation == null) {
			lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
			if (lastKnownLocation == null) {
				return;
			}

			// 設定された帰宅経路を参照し、Gmapの経路案内を起動
			intent.setData(Uri.parse("http://maps.google.com/maps?"
					+ "saddr=" + lastKnownLocation.getLatitude() + ","
					+ lastKnownLocation.getLongitude()
					+ "&daddr=" + Uri.encode(addressSettings.homeCity
					+ addressSettings.homeAddress) + "&" + "dirflg=" + mode));
		} else {

			// 設定された帰宅経路を参照し、Gmapの経路案内を起動
			intent.setData(Uri.parse("http://maps.google.com/maps?saddr="
					+ lastKnownLocation.getLatitude() + ","
					+ lastKnownLocation.getLongitude()
					+ "&daddr=" + Uri.encode(addressSettings.homeCity
					+ addressSettings.homeAddress) + "&" + "dirflg=" + mode));
		}

		// Both branches build the same URL. For example, mode "w" at 35.1, 139.2 gives
		// saddr=35.1,139.2&daddr=<encoded city and address>&dirflg=w.
		startActivity(intent);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch posts a CompassRotator to the compass image's queue, so it runs on the UI
		// thread after this touch has been dispatched.
		findViewById(R.id.ivCompass).post(new CompassRotator(this));

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 処理結果チェック
		if (resultCode == RESULT_OK) {
			// 引数で渡されたIntentから付帯情報を取得
			Bundle extras = data.getExtras();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The app-wide settings object; the route check and openDirections read homeCity and
		// homeAddress from it.
		addressSettings = ((AppContext) getApplicationContext()).settings;

		WoeidDatabaseInstaller.copyWoeidDatabase(getApplicationContext());

		// Each layout button reports to onCustomClick, and the five map-control buttons are then
		// drawn at 40% opacity.
		setContentView(R.layout.map_main_v16);
		((CustomImageButton) findViewById(R.id.imageButtonBack))
				.setOnCustomClickListener(this);
		((CustomImageButton) findViewById(R.id.imageButtonNext))
				.setOnCustomClickListener(this);
		((CustomImageButton) findViewById(R.id.cButtonBig))
				.setOnCustomClickListener(this);
		((CustomImageButton) findViewById(R.id.cButtonSmall))
				.setOnCustomClickListener(this);
		((CustomImageButton) findViewById(R.id.cButtonCompass))
				.setOnCustomClickListener(this);
		((CustomImageButton) findViewById(R.id.cButtonABig))
				.setOnCustomClickListener(this);
		((CustomImageButton) findViewById(R.id.cButtonASmall))
				.setOnCustomClickListener(this);

		((CustomImageButton) findViewById(R.id.cButtonBig)).setAlpha(.4f);
		((CustomImageButton) findViewById(R.id.cButtonSmall)).setAlpha(.4f);
		((CustomImageButton) findViewById(R.id.cButtonCompass)).setAlpha(.4f);
		((CustomImageButton) findViewById(R.id.cButtonABig)).setAlpha(.4f);
		((CustomImageButton) findViewById(R.id.cButtonASmall)).setAlpha(.4f);

		((CustomImageButton) findViewById(R.id.cButtonGetAddress))
				.setOnCustomClickListener(this);
		((CustomImageButton) findViewById(R.id.cButtonSendAddress))
				.setOnCustomClickListener(this);
		{
			// The address text starts hidden and the send button starts disabled; the get-address
			// button disables send again before each lookup.
			findViewById(R.id.tvAddress).setVisibility(View.INVISIBLE);
			findViewById(R.id.cButtonSendAddress).setEnabled(false);

			findViewById(R.id.vgProgress).setVisibility(View.INVISIBLE);
		}

		// When location is off, the check has already shown the settings dialog.
		if (!isLocationEnabled()) {
			return;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCustomClick(View v) {
		switch (v.getId()) {
		case R.id.cButtonABig:
		{
			// Each press enlarges the map by 0.2. The big button is disabled once the scale
			// reaches 3.0 or more, and the small button is re-enabled because the map can shrink
			// again.
			mapScale += 0.2f;
			mapTextureView.setScaleX(mapScale);
			mapTextureView.setScaleY(mapScale);
			if (mapScale >= 3.0){
				((CustomImageButton) findViewById(R.id.cButtonABig)).setEnabled(false);
			}
			((CustomImageButton) findViewById(R.id.cButtonASmall)).setEnabled(true);
		}
			break;
		case R.id.cButtonASmall:
		{
			mapScale -= 0.2f;
			// Clamped at 1 so the map is never drawn smaller than its view. For example, 1.1 - 0.2
			// = 0.9 becomes 1, which also disables this button.
			if (mapScale < 1) {
				mapScale = 1;
			}
			mapTextureView.setScaleX(mapScale);
			mapTextureView.setScaleY(mapScale);
			if (mapScale <= 1.0){
				((CustomImageButton) findViewById(R.id.cButtonASmall)).setEnabled(false);
			}
			((CustomImageButton) findViewById(R.id.cButtonABig)).setEnabled(true);
		}
			break;
		case R.id.cButtonBig:
			// Each press zooms in or out by one level, with animation.
			map.animateCamera(CameraUpdateFactory.zoomIn());
			break;
		case R.id.cButtonSmall:
			map.animateCamera(CameraUpdateFactory.zoomOut());
			break;
		case R.id.cButtonCompass:
			// Resets the compass image and animates the map back to north-up, keeping its target
			// and zoom.
			findViewById(R.id.ivCompass).post(
					new CompassResetRunnable(this));

			CameraPosition position = map.getCameraPosition();

			CameraPosition cp = new CameraPosition.Builder()
					.target(position.target)
					.zoom(position.zoom).bearing(0f).build();

			map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
			break;
		case R.id.customButtonCar:
			// These buttons exist only inside the shown dialog, so rootSelectDialog is set here.
			// Clearing it lets onPause skip the dialog.
			rootSelectDialog.dismiss();
			rootSelectDialog = null;
			openDirections("d");
			break;
		case R.id.customButtonTrain:
			rootSelectDialog.dismiss();
			rootSelectDialog = null;
			openDirections("r");
			break;
		case R.id.customButtonWalk:
			rootSelectDialog.dismiss();
			rootSelectDialog = null;
			openDirections("w");
			break;
		case R.id.customButtonCancel:
			rootSelectDialog.dismiss();
			rootSelectDialog = null;
			break;
		case R.id.imageButtonBack:
			finish();
			break;
		case R.id.imageButtonNext:
			// Routing needs at least one of homeAddress or homeCity to be non-empty; otherwise a
			// toast reports that no home address is registered.
			if ((addressSettings.homeAddress != null
					&& addressSettings.homeAddress.length() != 0)
					|| (addressSettings.homeCity != null
					&& addressSettings.homeCity.length() != 0)) {
				// 経路選択ダイアログ起動
				showRootSelectDialog();
			} else {
				ToastHelper.showToast(getApplicationContext(),
						getText(R.string.error_home_address_no_reg).toString());
			}
			break;
		case R.id.cButtonSendAddress: {

			Intent intent = new Intent(this, MailEditMainActivity.class);
			// The URL uses mapUrlFormat with six decimals and zoom 19. For example, 35.5, 139.6
			// gives q=35.500000,139.600000&hl=ja&z=19.
			intent.putExtra("tempfileId", String.valueOf(tempFileId));
			intent.putExtra("currentAddress", currentAddress);

			// Mapビューの注目点の緯度と経度を指定

			String url = String.format(mapUrlFormat, latitude, longitude, 19);
			intent.putExtra("addressUrl", url);
			intent.putExtra("root", 2);
			this.startActivityForResult(intent, 0);
		}

			break;
		case R.id.cButtonGetAddress:

			// External storage must be mounted before a lookup starts; otherwise a toast says so.
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				ToastHelper.showToast(getApplicationContext(),
						"ストレージがマウントされていません。");
			} else {

				findViewById(R.id.cButtonSendAddress).setEnabled(false);

				// Reads the fix from the my-location layer rather than from the fused updates.
				// With no fix yet, nothing starts and send stays disabled. A fix found here also
				// becomes the cached start point for openDirections.
				lastKnownLocation = map.getMyLocation();
				if (lastKnownLocation != null) {
					new GeocodeTask(this).execute(new Location[] { lastKnownLocation });
				}
			}

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		// Passes the low-memory signal on to the map fragment before the default handling.
		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		if (fragment != null) {
			fragment.onLowMemory();
		}
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The dialog is dismissed so that it does not outlive the paused activity.
		if (rootSelectDialog != null) {
			rootSelectDialog.dismiss();
			rootSelectDialog = null;
		}

		// apiがnullになりうる
		if (apiClient != null) {
			// Disconnecting also ends the location updates; setting the field to null makes
			// onResume build a fresh client.
			apiClient.disconnect();
			apiClient = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Mapの取得、セットアップ
		setUpMap();

		// Built only when the field is null, which is always true after onPause. It is then
		// connected, and onConnected runs once the connection is made.
		if (apiClient == null) {
			apiClient = new GoogleApiClient.Builder(this)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
		}
		apiClient.connect();

	}

}
