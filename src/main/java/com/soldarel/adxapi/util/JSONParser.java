package com.soldarel.adxapi.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the ad server's reply.
 */
public class JSONParser {

	/**
	 * The reply is a JSON array of bids, or one bid-response object (OpenRTB: seatbid[].bid[]);
	 * returns the first ad markup ("adm") found in it, or null when there is none or the text is
	 * not JSON.
	 */
	public static String getJSONArrayFromString(String response) {
		try {
			Object value = new JSONTokener(response).nextValue();
			JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
			return findMarkup(array);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String findMarkup(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			if (object.has("adm")) return object.getString("adm");
			JSONArray names = object.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				String found = findMarkup(object.get(names.getString(i)));
				if (found != null) return found;
			}
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				String found = findMarkup(array.get(i));
				if (found != null) return found;
			}
		}
		return null;
	}
}
