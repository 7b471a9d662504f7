/*
 * Looks up an address for a postal code. It sends an HTTP GET to a URL taken from string resources
 * with the code appended, and parses the JSON reply into an AddressResult. The call blocks for up
 * to the 5-second connect and read timeouts, and every failure path returns null.
 */
package com.prisania.rakuraku;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ZipCodeLookup {
    ZipCodeLookup() {
    }

    AddressResult lookupAddress(Context context, String zipCode) {
        AddressResult ret = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        HttpGet httpGet = new HttpGet(context.getString(R.string.zip_code_url) + zipCode);
        try {
            HttpResponse res = httpClient.execute(httpGet);
            if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String response = EntityUtils.toString(res.getEntity());
                JSONObject json = new JSONObject(response);
                // All four keys are read before the result code is checked, so a reply missing any
                // of them throws JSONException and the method returns null.
                int result = json.getInt("result_code");
                String pref = json.getString("state");
                String city = json.getString("city");
                String town = json.getString("address");
                switch (result) {
                    case 0:
                        // A result code of 0 throws a NullPointerException, which the catch
                        // absorbs, so the method returns null. Any other code builds a result.
                        throw null;
                    default:
                        ret = new AddressResult(this);
                        ret.prefectureCity = pref + city;
                        ret.town = town;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path and releases the client's connections.
            httpClient.getConnectionManager().shutdown();
        }
        return ret;
    }
}
