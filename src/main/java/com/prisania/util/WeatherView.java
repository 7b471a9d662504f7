package com.prisania.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.prisania.rakuraku.R;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Weather panel of the home screen. Its two child panels (current weather; today's high, low and
 * humidity) are shown in turn. The weather is fetched for the current location every 30 minutes:
 * WeatherTask finds the place's woeid and calls loadWeather, which reads the forecast feed named
 * by the string weather_url and keeps it in the statics below for WeatherTask to show.
 */
public class WeatherView extends FrameLayout {

	static WeatherInfo currentWeather;
	/** WeatherForecast per day, today first; null when the last load failed. */
	static ArrayList forecasts;
	static String humidity;

	/** Icon per condition code 0 to 47 of the feed. */
	static int[] weatherIcons;
	/** Prefecture name to the area used when the address's own area has no woeid. */
	static Map defaultCities = new HashMap();

	static {
		int storm = R.drawable.weather_storm, rain = R.drawable.weather_rain, snow = R.drawable.weather_snow;
		int fog = R.drawable.weather_fog, cloudy = R.drawable.weather_cloudy, sunny = R.drawable.weather_sunny;
		weatherIcons = new int[] { storm, storm, storm, storm, storm, snow, rain, snow, rain, rain,
				rain, rain, rain, snow, snow, snow, snow, snow, snow, fog,
				fog, fog, fog, fog, fog, fog, cloudy, cloudy, cloudy, cloudy,
				cloudy, sunny, sunny, sunny, sunny, rain, sunny, storm, storm, storm,
				rain, snow, snow, snow, cloudy, storm, snow, storm };
		String[][] cities = { { "北海道", "札幌市" }, { "宮城県", "仙台市" }, { "東京都", "新宿区" },
				{ "神奈川県", "横浜市" }, { "愛知県", "名古屋市" }, { "京都府", "京都市" }, { "大阪府", "大阪市" },
				{ "兵庫県", "神戸市" }, { "広島県", "広島市" }, { "福岡県", "福岡市" } };
		for (int i = 0; i < cities.length; i++) {
			defaultCities.put(cities[i][0], cities[i][1]);
		}
	}

	private static final long REFRESH_MILLIS = 30 * 60 * 1000L;
	private static final long FLIP_MILLIS = 5000L;

	boolean showingFirst = true;
	View firstView;
	View secondView;
	Animation inAnimation;
	Animation outAnimation;
	private Timer refreshTimer;

	/** Fetches the weather for the last known location; without one nothing is fetched. */
	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
			Location location = null;
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			}
			if (location != null) {
				new WeatherTask(WeatherView.this).execute(location);
			}
		}
	};

	public WeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inAnimation = new AlphaAnimation(0.0f, 1.0f);
		inAnimation.setDuration(500);
		inAnimation.setFillAfter(true);
		outAnimation = new AlphaAnimation(1.0f, 0.0f);
		outAnimation.setDuration(500);
		outAnimation.setFillAfter(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		firstView = getChildAt(0);
		secondView = getChildAt(1);
	}

	public void start() {
		refreshTimer = new Timer(true);
		refreshTimer.schedule(new WeatherRefreshTask(this), 0, REFRESH_MILLIS);
		// The turns are posted from the Timer: a press clears the window's pending messages.
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				post(new WeatherFlipper(WeatherView.this));
			}
		}, FLIP_MILLIS, FLIP_MILLIS);
	}

	public void stop() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	/**
	 * Reads the forecast feed of the place woeid (an RSS feed with the yweather elements
	 * condition, atmosphere and forecast) into the statics. Runs on WeatherTask's worker thread.
	 *
	 * @return 0 when loaded, -1 when the feed could not be had or read
	 */
	int loadWeather(String woeid) {
		try {
			URL url = new URL(getContext().getApplicationContext().getString(R.string.weather_url, woeid));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					forecasts = null;
					return -1;
				}
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(connection.getInputStream(), null);
				WeatherInfo info = null;
				ArrayList days = new ArrayList();
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type != XmlPullParser.START_TAG) {
						continue;
					}
					if ("condition".equals(parser.getName())) {
						info = new WeatherInfo(this);
						info.condition = parser.getAttributeValue(null, "text");
						info.code = parser.getAttributeValue(null, "code");
						info.temperature = parser.getAttributeValue(null, "temp");
					} else if ("atmosphere".equals(parser.getName())) {
						humidity = parser.getAttributeValue(null, "humidity");
					} else if ("forecast".equals(parser.getName())) {
						WeatherForecast day = new WeatherForecast(this);
						day.day = parser.getAttributeValue(null, "day");
						// WeatherTask reads high and low as whole degrees.
						day.low = String.valueOf(Integer.parseInt(parser.getAttributeValue(null, "low")));
						day.high = String.valueOf(Integer.parseInt(parser.getAttributeValue(null, "high")));
						day.icon = parser.getAttributeValue(null, "code");
						days.add(day);
					}
				}
				if (info == null || days.isEmpty()) {
					forecasts = null;
					return -1;
				}
				info.humidity = humidity;
				currentWeather = info;
				forecasts = days;
				return 0;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			forecasts = null;
			return -1;
		}
	}
}
