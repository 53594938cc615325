/*
 * Requests the sub-city endpoint with gps=1 through ApiClient and reports the outcome through a
 * callback that carries no data. A transport failure, a non-200 status, an empty or unparsable
 * body, or a missing res object all call onFailed. A parsed body that has res calls onSucceeded.
 */
package com.weltario.bang.util;

import android.text.TextUtils;

import com.weltario.bang.model.CityArrayItem;
import com.weltario.bang.model.CityItem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;

import cz.msebera.android.httpclient.Header;

public class  GpsCityLoader{
	
	public static void requestGpsCity(final GpsCallback callback) {
		// The query parameter is appended directly, so subcityUrl() has to end where a parameter
		// can follow.
		ApiClient.get(ApiUrls.subcityUrl() + "gps=" + 1
				, null, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				callback.onFailed();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// A non-200 status or empty body is reported through onFailed.
				if (statusCode != 200 || TextUtils.isEmpty(responseString)) {
					callback.onFailed();
					return;
				}
				
				try {
					Gson gson = new Gson();
					CityItem cityItem = gson.fromJson(responseString, CityItem.class);
					if (cityItem == null || cityItem.res == null) {
						callback.onFailed();
						return;
					}
					CityArrayItem.Gps gpsCity = cityItem.res.gps;
					// The parsed city is not passed on. A JSON syntax error is logged and
					// reported through onFailed.
					callback.onSucceeded();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					callback.onFailed();
				}
				
			}
		});
	}
	
	public interface  GpsCallback{
		public void onSucceeded();
		public void onFailed();
	}
}
