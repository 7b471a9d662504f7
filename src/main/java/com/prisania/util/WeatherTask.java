/*
 * Turns a device location into a weather display in two phases: doInBackground runs
 * resolveLocation on a worker thread, and onPostExecute passes its result code to updateViews on
 * the UI thread. resolveLocation gets address parts from GeoAddress, or from a geocoding JSON
 * response fetched over HTTP when that throws. It caches the parts with the time and coordinates
 * in AddressPreferences for ten minutes and keeps them in the addresses field. The parts are
 * mapped to a woeid through WoeidDatabase and handed to weatherView.loadWeather. updateViews then
 * fills the child views from WeatherView's static currentWeather, forecasts and humidity.
 */
package com.prisania.util;

import android.location.Location;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisania.rakuraku.AddressPreferences;
import com.prisania.rakuraku.R;
import com.prisania.rakuraku.database.WoeidDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task that turns a location into address parts, then a woeid, then loaded
 * weather. Result codes are 0 ok, -99 no params, -2 no address, -3 no woeid, -4 weather load
 * failed twice.
 */
class WeatherTask extends AsyncTask<Location, Integer, Integer> {
    /**
     * Gives the task its Context, the child views it fills, and loadWeather.
     */
    final WeatherView weatherView;
    /**
     * Address parts for the current run, written by resolveLocation and read by both woeid
     * lookups; index 0 is the first findAreas key in each, so an array used there needs at least
     * one element.
     */
    String[] addresses;

    public WeatherTask(WeatherView view)
    {
      this.weatherView = view;
      addresses = null;
    }

    /**
     * Returns the components that come before the "JP" entry of the first geocoding result, in
     * reverse order. Gives null when the request fails, the JSON lacks the expected keys, or no
     * component comes before "JP".
     */
    private String[] addressFromGeocodeJson(Location location)
    {
      String[] result;
    	// Null means a non-200 reply. A failed or unparsable request comes back as an empty
    	// object, whose missing results key throws into the JSONException catch and also yields
    	// null.
    	JSONObject obj = fetchGeocodeJson(location);
    	if (obj == null){
    		result = null;
        } else{
    		try{
    			// Only the first result is used; an empty results array throws and ends in null.
    			JSONArray components = ((JSONObject)obj.getJSONArray("results").get(0)).getJSONArray("address_components");
    			int k = 0;
    			
    			// 国名 "JP" の位置を探す
    			for ( int m = 0; m < components.length(); m++){
    				// There is no break, so if several components read JP the last one sets k.
    				if (((JSONObject)components.get(m)).getString("short_name").equals("JP")){
    					k = m;
                    }
                }
    	        // k stays 0 both when JP is absent and when it is the first component, since then
    	        // nothing precedes it.
    	        if (k == 0){
    	        	result = null;
                }else{
    	        	// "JP" より前の要素を逆順に並べ、都道府県を先頭にする
    	        	String[] parts = new String[k];
    	        	int i = 0; 
    	        	while (i < k){
    	        	   // Index k-i-1 mirrors i: with components [A, B, C, JP], k is 3 and parts
    	        	   // becomes [C, B, A].
    	        	   parts[(k - i - 1)] = ((JSONObject)components.get(i)).getString("short_name");
    	        	   if (parts[(k - i - 1)] == null){
    	        		   parts[(k - i - 1)] = "";
                       }
    	        	   i++;
                    }
    	        	result = parts;
                }
    		}catch (JSONException e){
               e.printStackTrace();
               result = null;
    		}catch (Exception e){
               e.printStackTrace();
               result = null;
            }
        }
        return result;
    }

    protected Integer resolveLocation(Location[] params)
    {
      // Only params[0] is read; a null array gives -99 before any preference is touched.
      if (params == null){
    	  return -99;
      }
      AddressPreferences ap = new AddressPreferences(weatherView.getContext());
      //System.currentTimeMillis()：戻り値は long 型で、1970 年 1 月 1 日午前 0 時からの経過時間をミリ秒単位で表す。
      // 前回の取得から10分以上経過していれば住所を取り直す
      if (Math.abs( System.currentTimeMillis() - ap.getTime()) > 600000L ){
          // Because the elapsed check uses Math.abs, a clock moved back by more than ten minutes
          // also triggers a refetch. GeoAddress is tried first, and only an IOException switches
          // to the geocoding fallback.
          try{
            //端末から待ち受け中のプロバイダが渡してきた緯経度情報から住所を取得
        	addresses = GeoAddress.getAddressParts(params[0].getLatitude(), params[0].getLongitude(), this.weatherView.getContext());
          } catch (IOException e){
        	//取得できなければ仕方ないので、Googleの位置情報から取得してみる。
            addresses =addressFromGeocodeJson(params[0]);
            // Returning here skips the save below, so the stored time stays old and the next run
            // refetches.
            if (addresses == null){
                return -2;
            }
        }
        // Addresses, time and coordinates are saved together; runs within the next 600000 ms read
        // this list back instead of refetching.
        ap.setAddressList(addresses);
        ap.setTime(Long.valueOf(System.currentTimeMillis()));
        ap.setLatitude(params[0].getLatitude());
        ap.setLongitude(params[0].getLongitude());
        ap.save(this.weatherView.getContext());
      } else{
          // The cached list can be null if none was saved, which the check below turns into -2.
          addresses = ap.getAddressList();
      }

      if (addresses == null){
    	  return -2;
      }

      // The detailed lookup needs three parts; when it finds nothing, the prefecture lookup keyed
      // by addresses[0] is tried.
      String woeid = lookupWoeid(this.addresses);
      if (woeid == null){
          woeid = lookupPrefectureWoeid(this.addresses);
        if (woeid == null){
          return -3;
        }
      }
      // A nonzero result from loadWeather is retried once with the prefecture-level woeid. A second
      // failure returns -4.
      if (this.weatherView.loadWeather(woeid) != 0){
        // If woeid already came from lookupPrefectureWoeid, this retries the same value. A null
        // from the lookup is passed on as is.
        String fallbackWoeid = lookupPrefectureWoeid(this.addresses);
        if (weatherView.loadWeather(fallbackWoeid) != 0){
          return -4;
        }
      }
      return 0;
    }

    /**
     * Queries WoeidDatabase with parts 0, 1 and 2, then with part 2 replaced by an empty string,
     * and returns element 2 of the first row found. Arrays shorter than three give null without a
     * query. For [P, C, T], findAreas(P, C, T) runs first, then findAreas(P, C, "").
     */
    String lookupWoeid(String[] addressParts){
        String areaName= null;
        if (addressParts.length >= 3)
        {
        
          WoeidDatabase woeidDatabaseHelper = new WoeidDatabase(this.weatherView.getContext().getApplicationContext());
          ArrayList woeid = woeidDatabaseHelper.findAreas(addressParts[0], addressParts[1], addressParts[2]);
          if (woeid.size() != 0){
              // Rows are String arrays; element 2 is the value returned as the woeid.
              areaName = ((String[])woeid.get(0))[2];
          } else{
            woeid = woeidDatabaseHelper.findAreas(addressParts[0], addressParts[1], "");
            if (woeid.size() != 0){
              areaName = ((String[])woeid.get(0))[2];
            }
          }
        }
        return areaName;
    }

    /**
     * Sends a GET to the geocode_url resource with latlng, sensor=false and language=ja appended,
     * using 5000 ms connect and socket timeouts. Returns null only for a non-200 status. A body
     * that fails to parse, or no body after an exception, gives an empty JSONObject.
     */
    public JSONObject fetchGeocodeJson(Location location){
    	String result = null;
    	InputStream stream = null;
    	
    	String urlStr = this.weatherView.getContext().getApplicationContext().getString(R.string.geocode_url) + "latlng=" + location.getLatitude() + "," + location.getLongitude() + "&sensor=false&language=ja"; 
    	
    	// HttpClientの宣言
    	HttpGet reqGet = new HttpGet(urlStr);
    	HttpClient client;
    	client = new DefaultHttpClient();
 
    	// タイムアウトの設定
    	HttpParams httpParams = client.getParams();
    	HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
    	HttpConnectionParams.setSoTimeout(httpParams, 5000);
 
    	try {
    	    // レスポンスが返る
    		HttpResponse res = client.execute(reqGet);
    	    // レスポンスが200だったら
    	    if (res.getStatusLine().getStatusCode() == 200) {
    	        // レスポンス取得
    	        result = EntityUtils.toString(res.getEntity());
    	    } else {
    	        // The finally block still runs, so the client is shut down on this path too.
    	        return null;
    	    }
    	} catch (ClientProtocolException e) {
    	    e.printStackTrace();
    	} catch (IOException e) {
    	    e.printStackTrace();
    	} finally {
    	    // A new client is built on each call, so its connection manager is shut down each
    	    // time.
    	    client.getConnectionManager().shutdown();
    	    // ストリームを閉じる
    	    if (stream != null) {
    	        try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    	    }
    	}
    	// This empty object is what is returned if result is null or is not valid JSON.
    	JSONObject jsonObj = new JSONObject();
    	try {
			jsonObj = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return jsonObj;
    }    

    /**
     * Looks up defaultCities by the prefecture in part 0 and queries (prefecture, city, ""), then
     * (prefecture, null, null). Returns element 2 of the first row, or null. areaName holds the
     * city name first and the woeid afterwards. A prefecture missing from defaultCities queries
     * with a null city.
     */
    String lookupPrefectureWoeid(String[] addressParts){
        String areaName = (String)WeatherView.defaultCities.get(addressParts[0]);
        WoeidDatabase woeidDatabaseHelper = new WoeidDatabase(this.weatherView.getContext().getApplicationContext());
        ArrayList woeid = woeidDatabaseHelper.findAreas(addressParts[0], areaName, "");
        if (woeid.size() != 0){
          areaName = ((String[])woeid.get(0))[2];
        } else{
          woeid = woeidDatabaseHelper.findAreas(addressParts[0], null, null);
          if (woeid.size() != 0){
            areaName=((String[])woeid.get(0))[2];
          }else{
            areaName = null;
          }
        }
        return areaName;
    }

    /**
     * Does nothing unless result is 0, so a failed run leaves the previous display in place.
     */
    protected void updateViews(Integer result){
      super.onPostExecute(result);
      if (result.intValue() == 0){
        ImageView weatherImageView = (ImageView)this.weatherView.findViewById(R.id.ivWeather);
        TextView currentTempTextView = (TextView)this.weatherView.findViewById(R.id.tvCurrentTemp);
        TextView tempHighTextView = (TextView)this.weatherView.findViewById(R.id.tvHighTemp);
        TextView lowTempTextView = (TextView)this.weatherView.findViewById(R.id.tvLowTemp);
        TextView humidityTextView = (TextView)this.weatherView.findViewById(R.id.tvHumidity);
        TextView humidityLabelTextView = (TextView)this.weatherView.findViewById(R.id.tvHumidityLabel);
        String str;
        if (WeatherView.currentWeather != null){
          // The temperature shows with a degree sign, and its content description carries a spoken
          // Japanese sentence.
          if (WeatherView.currentWeather.temperature != null)
          {
            currentTempTextView.setText(WeatherView.currentWeather.temperature + "°");
            currentTempTextView.setContentDescription("現在の気温は、" + WeatherView.currentWeather.temperature + "度。");
          }else{
            currentTempTextView.setText("");
          }
          // i stays -1 when the code is not an integer, which clears the icon just as any code
          // outside 0 to 47 does. weatherIcons is indexed directly, so it needs 48 entries: code
          // "32" shows weatherIcons[32], and "48" shows no icon.
          int i = -1;
          if (WeatherView.currentWeather.code != null){
            try{
              i = Integer.valueOf(WeatherView.currentWeather.code).intValue();
            }catch (Exception e){
            }
            if ((i < 0) || (i > 47)) {
              weatherImageView.setImageBitmap(null);
            }else{
              weatherImageView.setImageResource(WeatherView.weatherIcons[i]);
            }
          }else{
        	  weatherImageView.setImageBitmap(null);
          }
        }else{
          currentTempTextView.setText("");
          weatherImageView.setImageBitmap(null);
        }
        str = "";
        if (WeatherView.forecasts != null){
            // Only today's forecast, element 0, is read, so a non-null list must not be empty. For
            // speech, high must parse as an integer: "-3" is spoken as マイナス3度, that is, minus
            // followed by the absolute value.
            if (((WeatherForecast) WeatherView.forecasts.get(0)).high != null){
                tempHighTextView.setText(((WeatherForecast) WeatherView.forecasts.get(0)).high + "°");
                if (Integer.valueOf(((WeatherForecast) WeatherView.forecasts.get(0)).high).intValue()<0){
                	int degrees = Math.abs(Integer.valueOf(((WeatherForecast) WeatherView.forecasts.get(0)).high).intValue());
                	str = str +  "今日の予想最高気温は、マイナス" + degrees   + "度。"; 
                }else{
                    	str = str +  "今日の予想最高気温は、" + ((WeatherForecast) WeatherView.forecasts.get(0)).high + "度。"; 
                }
            } else{
                tempHighTextView.setText("");
            }
            // Low follows the same rule as high and is appended to the same spoken text.
            if (((WeatherForecast) WeatherView.forecasts.get(0)).low != null){
                lowTempTextView.setText(((WeatherForecast) WeatherView.forecasts.get(0)).low + "°");
                if (Integer.valueOf(((WeatherForecast) WeatherView.forecasts.get(0)).low).intValue()<0){
                	int degrees = Math.abs(Integer.valueOf(((WeatherForecast) WeatherView.forecasts.get(0)).low).intValue());
                	str = str + "今日の予想最低気温は、マイナス" + degrees   + "度。"; 
                }else{
                	str = str + "今日の予想最低気温は、" + ((WeatherForecast) WeatherView.forecasts.get(0)).low + "度。"; 
                } 
            } else{
                lowTempTextView.setText("");
            }
        }else{
        	tempHighTextView.setText("");
            lowTempTextView.setText("");
        }
        humidityTextView.setText(WeatherView.humidity + "%");
        humidityLabelTextView.setText("湿度");
        
        // str now holds the high, low and humidity sentences. They become the humidity value's
        // description, and the label's description is set to empty.
        str = str + "湿度は、" + WeatherView.humidity + "%です。";
        humidityLabelTextView.setContentDescription("");
        humidityTextView.setContentDescription(str); 
      }
    }
    
    @Override
    protected Integer doInBackground(Location[] locations){
    	return resolveLocation(locations);
    }
    @Override
    protected void onPostExecute(Integer integer){
    	updateViews(integer);
    }
  }
