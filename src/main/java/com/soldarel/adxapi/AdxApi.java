/*
 * Fetches HTML ads from a server and shows them in a caller-supplied WebView, cycling one ad after
 * another on timers. getAd stores the view, URL and banner size in fields, reads the screen size
 * and starts a Show task. Show builds a JSON request from device, network and location data on a
 * worker thread and posts it. Back on the main thread it loads the reply into the WebView with the
 * entry animation picked by setAnimation. A timer later plays the matching exit animation, and a
 * second timer starts a new Show 4 seconds after that; a null reply skips display and goes
 * straight to that 4-second wait. serverClose cancels the pending timers, and every Show instance
 * reads and writes the outer fields such as webviewtemp, sw, adWidth and strAnimationType.
 */
package com.soldarel.adxapi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

import com.soldarel.adxapi.util.JSONParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Used as a plain object: a caller creates it and calls setAnimation and then getAd. The inner
 * Show task works through the view, context and timers held in these fields.
 */
@TargetApi(3)
public class AdxApi extends Activity {

	Activity activity;
	String adSizeWidth, adSizeHeight;
	String orient, responseData;
	private String strUrl, strAnimationType;
	Display display;
	private int adWidth, adHeight, adShowTime;
	private android.webkit.WebView webviewtemp;
	private Timer timerStart, timerEnd;

	AdxApi ast;
	private android.content.Context context;

	public final static String AD_ANIMATION_FADEIN = "fadeIn";
	public final static String AD_ANIMATION_FADEOUT = "fadeOut";
	public final static String AD_ANIMATION_LEFTTORIGHT = "slideLeftToRight";
	public final static String AD_ANIMATION_RIGHTTOLEFT = "slideRightToLeft";
	public final static String AD_ANIMATION_TOPTOBOTTOM = "slideTopToBottom";
	public final static String AD_ANIMATION_BOTTOMTOTOP = "slideBottomToTop";
	public final static int ANIMATION_TIME = 3000;

	/**
	 * Height comes before width in the parameter list. Both branches set sw and sh from Show's
	 * display metrics, and getUrl then starts the first request.
	 */
	@TargetApi(13)
	public void getAd(WebView webview, Context context, String adUrl,
			int Adheight, int Adwidth) {

		// Feeds the removal delay in displayAd: 3000 + (7 + 1) * 1000 = 11000 ms between showing
		// an ad and starting its exit animation.
		adShowTime = 7;

		webviewtemp = webview;
		strUrl = adUrl;
		Log.e("width1", "width=");
		adWidth = Adwidth;
		adHeight = Adheight;

		// Must be assigned before the Show below is built, because Show's metrics field
		// initializer calls context.getResources().
		this.context = context;

		Show s = new Show();
		Point sizePoint = new Point();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			wm.getDefaultDisplay().getSize(sizePoint);

			sw = s.getScreenWidth();

			sh = s.getScreenHeight();
			Log.e("width1", "width=" + sw + " add" + adWidth);
			Log.e("height1", "height=" + sh + "add" + adHeight);

		} else {
			sw = s.getScreenWidth();
			sh = s.getScreenHeight();
		}

		// Runs the request at once; orientation and sizes are filled in only after execute
		// returns.
		s.getUrl(adUrl);

	}

	/**
	 * The value is matched case-insensitively against the AD_ANIMATION_* constants each time an ad
	 * enters or leaves, so a change takes effect on the next animation. Null or an unmatched value
	 * means no animation.
	 */
	public void setAnimation(String animationType) {

		strAnimationType = animationType;

	}

	public AdxApi() {

	}

	/**
	 * sw and sh are screen pixels; sw sets how far the right-to-left slide travels.
	 */
	int sw, sh, orentation, new_orentation;

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
	 * address whose text form is IPv4. It returns an empty string if there is none or if
	 * enumeration throws SocketException.
	 */
	public static String getLocalIpv4Address() {
		String ipaddress = "";
		try {

			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			if (interfaces.size() > 0) {
				for (NetworkInterface nif : interfaces) {
					List<InetAddress> intf_addrs = Collections.list(nif
							.getInetAddresses());
					if (intf_addrs.size() > 0) {
						for (InetAddress addr : intf_addrs) {
							if (!addr.isLoopbackAddress()) {
								String addrStr = addr.getHostAddress();
								boolean isIPv4 = InetAddressUtils
										.isIPv4Address(addrStr);
								if (isIPv4) {
									return addrStr;
								}
							}
						}
					}
				}
			}
		} catch (SocketException e) {
		}
		return ipaddress;
	}

	/**
	 * Hashes the UTF-8 bytes with SHA-1 and writes each of the 20 digest bytes as two lowercase
	 * hex digits, giving 40 characters. A null input or any exception gives null.
	 */
	private static String sha1Hex(String value) {
		if (value == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(value.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Each schedule call stores a fresh Timer in timerStart or timerEnd, so this cancels only the
	 * most recent one in each field; timerEnd is also purged.
	 */
	public void serverClose() {

		Log.e("Thread", "Thread Value" + Thread.currentThread());

		if (timerStart != null) {
			timerStart.cancel();
		}

		if (timerEnd != null) {
			timerEnd.cancel();
			timerEnd.purge();
		}
	}

	/**
	 * An AsyncTask runs only once per instance, so every cycle creates a new Show instead of
	 * reusing one.
	 */
	class Show extends AsyncTask<Void, Void, String> {
		private int hi;

		private int wi;

		String strAdUrl, orient;

		/**
		 * Captured when the Show is constructed; getScreenWidth reads from this object.
		 */
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		/**
		 * Sets hi, which the vertical slide animations use. A Show started by scheduleShow never
		 * goes through here, so its hi stays 0.
		 */
		public void getUrl(String adUrl) {

			strAdUrl = adUrl;
			showAds();
			orient = getOrientation();
			wi = getScreenWidth();
			hi = getScreenHeight();

		}

		public void showAds() {

			this.execute();
		}

		/**
		 * Runs on the AsyncTask worker thread, so it does no view work.
		 */
		@Override
		protected String doInBackground(Void... params) {

			return adxInstallTracking();
		}

		/**
		 * A non-null result becomes the shared responseData and is shown; null means the post
		 * failed, so the next attempt is scheduled 4 seconds later.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				responseData = result;

				displayAd();
			} else {
				scheduleShow();
			}

		}

		/**
		 * Collects brand, model, OS release, the hashed Android ID, location, connection type and
		 * local IPv4 address. It nests them into one JSON request and posts it to strUrl.
		 */
		public String adxInstallTracking() {

			String manufacturer = Build.BRAND;
			String model = Build.MODEL;
			String osVersion = Build.VERSION.RELEASE;

			ContentResolver cr = context.getContentResolver();
			String didsha1 = sha1Hex(Settings.Secure.getString(cr,
					Settings.Secure.ANDROID_ID));

			GPSTracker gps = new GPSTracker(context);

			double latitude, longitude;

			if (gps.canGetLocation()) {

				latitude = gps.getLatitude();
				longitude = gps.getLongitude();

			} else {

				// Location falls back to 0.0, 0.0 when the tracker reports it cannot get a fix.
				latitude = 0.0;
				longitude = 0.0;

				gps.showSettingsAlert();
			}

			// Codes: 2 for Wi-Fi, 1 for mobile (the default is kept), 0 for any other network type
			// or no network. For example, a connected mobile network leaves it at 1.
			int connectionType = 1;
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			boolean isConnected = networkInfo != null
					&& networkInfo.isConnectedOrConnecting();
			if (isConnected) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					connectionType = 2;
				} else if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
					connectionType = 0;
				}

			} else {
				connectionType = 0;
			}

			// Resulting shape: {app, id, content{keyword[]}, device{model, os, ..., geo{lat, lon},
			// connectiontype, ip}, user, imp{id, banner[{w, h, pos}]}}.
			JSONObject Root = new JSONObject();
			JSONObject App = new JSONObject();
			JSONObject Content = new JSONObject();
			JSONArray Keywords = new JSONArray();
			JSONObject Device = new JSONObject();
			JSONObject Geo = new JSONObject();
			JSONObject User = new JSONObject();
			JSONObject Imp = new JSONObject();
			JSONArray bannerArray = new JSONArray();
			JSONObject Banner = new JSONObject();

			String mIPAddress = getLocalIpv4Address();

			// If a put throws, the stack trace is printed and Root is sent with only the keys
			// added before the failure.
			try {

				App.put("privacypolicy", "1");

				Root.put("app", App);
				Root.put("id", "1234567893");
				Keywords.put("keyword1");

				Keywords.put("keyword2");
				Keywords.put("keyword3");
				Content.put("keyword", Keywords);
				Root.put("content", Content);

				Device.put("model", model);
				Device.put("os", "Android " + osVersion);
				Device.put("language", "en");
				Device.put("ua", "");
				Device.put("carrier", "");
				Device.put("osv", osVersion);
				Device.put("make", manufacturer);
				Device.put("didsha1", didsha1);
				Geo.put("lat", latitude);
				Geo.put("lon", longitude);

				Device.put("geo", Geo);
				Device.put("connectiontype", connectionType);
				Device.put("ip", mIPAddress);

				Root.put("device", Device);

				User.put("id", "id");
				User.put("gender", "M");
				User.put("yob", "1979");

				Root.put("user", User);

				Imp.put("id", "1");
				Banner.put("w", adWidth);
				Banner.put("h", adHeight);

				Banner.put("pos", "1");
				bannerArray.put(Banner);
				Imp.put("banner", bannerArray);

				Root.put("imp", Imp);

				Log.e("Json", Root.toString());

			} catch (JSONException e) {

				e.printStackTrace();
			}

			String url = strUrl;
			String responseData = null;
			try {

				// putDataToServer either returns the response body or throws; both outcomes are
				// handled in this try.
				responseData = putDataToServer(url, Root);

				Log.e("Response", responseData);

				if (responseData != null) {

					// The string returned by JSONParser.getJSONArrayFromString is what displayAd
					// later loads as HTML.
					responseData = JSONParser
							.getJSONArrayFromString(responseData);
				} else {

					new Show().execute();

				}
			} catch (Throwable e) {

				// If the post throws, responseData is still null here, so onPostExecute schedules
				// a retry.
				e.printStackTrace();
			}

			return responseData;
		}

		/**
		 * Copies each top-level key of jsonObject into a JSONStringer, so nested objects and
		 * arrays are written as they are. The result is sent as a UTF-8 JSON POST with a JSON
		 * Accept header.
		 */
		public String putDataToServer(String url, JSONObject jsonObject)
				throws Throwable {

			HttpPost request = new HttpPost(url);

			JSONStringer v = new JSONStringer();
			String line = null;
			InputStream is = null;
			if (jsonObject != null) {

				Iterator<String> iter = jsonObject.keys();
				if (iter.hasNext()) {
					v.object();
				}
				while (iter.hasNext()) {
					String key = iter.next();
					Log.e("key", key);
					v.key(key).value(jsonObject.get(key));
				}
			}
			v.endObject();

			StringEntity snEnty = new StringEntity(v.toString(), HTTP.UTF_8);
			snEnty.setContentType("application/json;charset=UTF-8");
			snEnty.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json;charset=UTF-8"));

			request.setHeader("Accept", "application/json");

			request.setEntity(snEnty);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = null;
			try {
				try {
					response = client.execute(request);
				} catch (SocketException e) {
					throw e;
				}
				is = response.getEntity().getContent();
				// Reads with the platform default charset, even though the request body is UTF-8.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder responseStrBuilder = new StringBuilder();
				// Lines are joined without separators; for example, "<div>\n</div>" comes back as
				// "<div></div>".
				while ((line = reader.readLine()) != null) {
					responseStrBuilder.append(line);
				}

				return responseStrBuilder.toString();
			} finally {
				if (is != null) {
					is.close();
				}
				// Each call builds its own DefaultHttpClient, so its connection manager is shut
				// down after every request.
				client.getConnectionManager().shutdown();
			}

		}

		/**
		 * Runs on the main thread from onPostExecute. It removes the reply's backslashes, loads
		 * the result as HTML, makes the view transparent and visible, plays the entry animation
		 * and schedules removal.
		 */
		private void displayAd() {

			// The regex "\\\\" matches a single backslash, so <a href=\"x\"> becomes <a href="x">.
			responseData = responseData.replaceAll("\\\\", "");

			if (responseData != null) {

				webviewtemp.loadData(responseData, "text/html", "utf-8");
			}

			Log.e("responseData", responseData);

			webviewtemp.setBackgroundColor(0x00000000);
			webviewtemp.setVisibility(View.VISIBLE);
			callForViewAnimation();

			timerEnd = new Timer();
			// Timer tasks run on the timer's own thread, so removeAd is posted through
			// runOnUiThread before it touches the view.
			timerEnd.schedule(new TimerTask() {

				@Override
				public void run() {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							removeAd();

						}

					});

				}

			}, 3000 + (adShowTime + 1) * 1000);

		}

		/**
		 * The exit animation lasts 3000 ms and the next request starts 4000 ms later, so the old
		 * ad finishes leaving before the new one can load.
		 */
		private void removeAd() {

			callForRemoveAnimation();

			scheduleShow();

		}

		/** Asks for the next ad in 4 seconds. */
		private void scheduleShow() {

			// Replaces the previous timerStart, so serverClose reaches only this latest Timer.
			timerStart = new Timer();
			timerStart.schedule(new TimerTask() {

				@Override
				public void run() {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Show shw = new Show();

							shw.execute();

						}

					});

				}
			}, 4000);

		}

		/**
		 * Only an explicit landscape configuration gives "Landscape"; portrait, square or
		 * undefined all give "Portrait".
		 */
		private String getOrientation() {

			String orientation = "Portrait";
			if (Configuration.ORIENTATION_LANDSCAPE == context.getResources()
					.getConfiguration().orientation) {
				return orientation = "Landscape";

			} else {
				return orientation;
			}
		}

		/**
		 * Stores the result in wi as well as returning it; the left-to-right slides call this
		 * again each time for the current width.
		 */
		public int getScreenWidth() {

			wi = metrics.widthPixels;

			return wi;
		}

		public int getScreenHeight() {

			hi = context.getResources().getDisplayMetrics().heightPixels;

			return hi;

		}

		/**
		 * Picks the entry animation. The fadeOut type enters with the 1-to-0 fade, the reverse of
		 * fadeIn.
		 */
		private void callForViewAnimation() {
			if (strAnimationType == null) {
				return;
			}
			if (strAnimationType
					.equalsIgnoreCase(AdxApi.AD_ANIMATION_RIGHTTOLEFT)) {

				setLayoutAnim_slideRightToLeft(webviewtemp, context);

			} else if (strAnimationType
					.equalsIgnoreCase(AdxApi.AD_ANIMATION_LEFTTORIGHT)) {
				setLayoutAnim_slideLeftToRight(webviewtemp, context);

			} else if (strAnimationType
					.equalsIgnoreCase(AdxApi.AD_ANIMATION_TOPTOBOTTOM)) {
				setLayoutAnim_slideTopToBottom(webviewtemp, context);

			} else if (strAnimationType
					.equalsIgnoreCase(AdxApi.AD_ANIMATION_BOTTOMTOTOP)) {
				setLayoutAnim_slideBottomToTop(webviewtemp, context);

			} else if (strAnimationType
					.equalsIgnoreCase(AdxApi.AD_ANIMATION_FADEIN)) {
				setLayoutAnim_FadeIn(webviewtemp, context);

			} else if (strAnimationType
					.equalsIgnoreCase(AdxApi.AD_ANIMATION_FADEOUT)) {
				setLayoutAnim_FadeInReverse(webviewtemp, context);

			}

		}

		/**
		 * Each type leaves with the opposite of its entry; for example, fadeIn exits with the
		 * 1-to-0 fade and fadeOut exits with the 0-to-1 fade.
		 */
		private void callForRemoveAnimation() {
			if (strAnimationType == null) {
				return;
			}

			if (strAnimationType
					.equalsIgnoreCase(AdxApi.AD_ANIMATION_RIGHTTOLEFT)) {

				System.out.println("slideRightToLeft ");

				setLayoutAnim_slideRightToLeftReverse(webviewtemp, context);

			} else if (strAnimationType
					.equalsIgnoreCase(AdxApi.AD_ANIMATION_LEFTTORIGHT)) {

				System.out.println("slideLeftToRight ");

				setLayoutAnim_slideLeftToRightReverse(webviewtemp, context);

			} else if (strAnimationType
					.equalsIgnoreCase(AdxApi.AD_ANIMATION_TOPTOBOTTOM)) {
				setLayoutAnim_slideTopToBottomReverse(webviewtemp, context);

			} else if (strAnimationType
					.equalsIgnoreCase(AdxApi.AD_ANIMATION_BOTTOMTOTOP)) {
				setLayoutAnim_slideBottomToTopReverse(webviewtemp, context);

			} else if (strAnimationType
					.equalsIgnoreCase(AdxApi.AD_ANIMATION_FADEIN)) {
				setLayoutAnim_FadeInReverse(webviewtemp, context);

			} else if (strAnimationType
					.equalsIgnoreCase(AdxApi.AD_ANIMATION_FADEOUT)) {
				setLayoutAnim_FadeIn(webviewtemp, context);

			}

		}

		/**
		 * Starts sw + 400 px right of the layout position and slides back to it; with sw = 1080 it
		 * moves from +1480 to 0. No fill-after is set, so the view ends at its layout position.
		 */
		public void setLayoutAnim_slideRightToLeft(View view, Context context1) {

			view.setVisibility(View.VISIBLE);
			TranslateAnimation animation = new TranslateAnimation(sw + 400, 0,
					0, 0);
			animation.setDuration(3000);

			view.startAnimation(animation);

		}

		public void setLayoutAnim_slideRightToLeftReverse(View view,
				Context context1) {

			view.setVisibility(View.VISIBLE);
			TranslateAnimation animation = new TranslateAnimation(0, sw + 400,
					0, 0);
			animation.setDuration(3000);
			animation.setFillAfter(true);
			System.out.println("removeAd");

			view.startAnimation(animation);

		}

		/**
		 * Compared with == because getOrientation returns these same interned string literals.
		 */
		public void setLayoutAnim_slideLeftToRight(View view, Context context1) {

			orient = getOrientation();

			int width = getScreenWidth();

			if (orient == "Landscape") {
				System.out.println("setLayoutAnim_slidelefttoright == Landscape");

				view.setVisibility(View.VISIBLE);
				// Landscape slides from a full screen width off the left edge to width - adWidth
				// and holds there; with width 1920 and adWidth 320 it goes from -1920 to 1600.
				TranslateAnimation animation = new TranslateAnimation(-width,
						width - adWidth, 0, 0);
				animation.setDuration(3000);
				animation.setFillAfter(true);
				view.startAnimation(animation);

			} else if (orient == "Portrait") {

				System.out.println("setLayoutAnim_slidelefttoright == Portrait");

				view.setVisibility(View.VISIBLE);
				// Portrait starts a full screen width plus the ad width off the left edge and ends
				// at the layout position.
				TranslateAnimation animation = new TranslateAnimation(-(width
						+ adWidth), 0, 0, 0);
				animation.setDuration(3000);
				animation.setFillAfter(true);
				view.startAnimation(animation);

			}

		}

		/**
		 * Mirrors the left-to-right entry, leaving from the same resting point it used: from width
		 * - adWidth in landscape or from 0 in portrait.
		 */
		public void setLayoutAnim_slideLeftToRightReverse(View view,
				Context context1) {

			orient = getOrientation();

			int width = getScreenWidth();

			if (orient == "Landscape") {

				view.setVisibility(View.VISIBLE);
				TranslateAnimation animation = new TranslateAnimation(width
						- adWidth, -width, 0, 0);
				animation.setDuration(3000);
				animation.setFillAfter(true);
				view.startAnimation(animation);

			} else if (orient == "Portrait") {
				view.setVisibility(View.VISIBLE);
				TranslateAnimation animation = new TranslateAnimation(0,
						-(width + adWidth), 0, 0);
				animation.setDuration(3000);
				animation.setFillAfter(true);
				view.startAnimation(animation);
			}

		}

		/**
		 * Starts 400 - hi px vertically and ends at the layout position; with hi = 1920 it goes
		 * from -1520 to 0, and with hi = 0 from +400.
		 */
		public void setLayoutAnim_slideTopToBottom(View view, Context context1) {
			System.out.println("setLayoutAnim_slideTopToBottom");
			view.setVisibility(View.VISIBLE);
			TranslateAnimation animation = new TranslateAnimation(0, 0, 400
					- hi, 0);
			animation.setDuration(3000);
			animation.setFillAfter(true);
			view.startAnimation(animation);

		}

		public void setLayoutAnim_slideTopToBottomReverse(View view,
				Context context1) {
			System.out.println("setLayoutAnim_slidetopfrombottomReverse");
			view.setVisibility(View.VISIBLE);
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 400
					- hi);
			animation.setDuration(3000);
			animation.setFillAfter(true);
			view.startAnimation(animation);

		}

		/**
		 * Starts hi - 400 px below the layout position; with hi = 1920 it goes from +1520 to 0.
		 */
		public void setLayoutAnim_slideBottomToTop(View view, Context context1) {
			System.out.println("BottomToTop");
			view.setVisibility(View.VISIBLE);
			TranslateAnimation animation = new TranslateAnimation(0, 0, hi
					- 400, 0);
			animation.setDuration(3000);
			animation.setFillAfter(true);
			view.startAnimation(animation);

		}

		public void setLayoutAnim_slideBottomToTopReverse(View view,
				Context context1) {
			System.out.println("BottomToTopreverse");
			view.setVisibility(View.VISIBLE);
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, hi
					- 400);
			animation.setDuration(3000);
			animation.setFillAfter(true);
			view.startAnimation(animation);

		}

		/**
		 * Fill-after keeps the view at full opacity after the 3000 ms fade.
		 */
		public void setLayoutAnim_FadeIn(View view, Context context1) {
			view.setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(3000);
			animation.setFillAfter(true);
			view.startAnimation(animation);

		}

		/**
		 * Fill-after keeps the view fully transparent afterwards, even though its visibility is
		 * VISIBLE.
		 */
		public void setLayoutAnim_FadeInReverse(View view, Context context1) {
			view.setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(3000);
			animation.setFillAfter(true);
			view.startAnimation(animation);

		}
	}

}
