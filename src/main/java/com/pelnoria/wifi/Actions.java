/*
 * Runs the app's main screen. On creation it gets a network location fix, reads an app feed over
 * XML, and calls GetJSON. GetJSON queries the venue server and fills the static VenueArray with
 * VenueInfo and Tip objects, starting background downloads of venue pictures into the shared
 * cache. Coordinates, token state and results live in static fields, so they outlive a single
 * instance, for example when the payment flow reopens this activity. Location updates come from
 * two listeners: one registered in onCreate and removed in onDestroy, and the activity itself,
 * registered in onResume and removed in onPause.
 */
package com.pelnoria.wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.pelnoria.aboutUs.MemoryCache;
import com.pelnoria.aboutUs.StoreNotFoundException;
import com.pelnoria.adWhirl.PelnoriaAdsConfigurator;
import com.pelnoria.database.DBHelper;
import com.pelnoria.paypal.DeviceTokenException;
import com.pelnoria.paypal.PelnoriaPaypalHandler;
import com.pelnoria.paypal.PayPalLoginActivity;
import com.pelnoria.paypal.PaypalConstants;
import com.pelnoria.supportivePackage.Constants;
import com.pelnoria.supportivePackage.SupportiveFunctions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The activity is itself a LocationListener, registered only between onResume and onPause. Its
 * onLocationChanged writes the same static latitude and longitude as the anonymous listener built
 * in onCreate.
 */
public class Actions extends Activity implements AdWhirlLayout.AdWhirlInterface,
		LocationListener {

	final String WIFIAROUNDSTORAGE = "wifiaround";
	/**
	 * Passed to the AdView constructor in onCreate when the user has not paid.
	 */
	final public String AdMobKey = "YOUR_ADMOB_PUBLISHER_ID";
	/**
	 * Instance copies of the coordinates, taken just before GetJSON in onCreate. The button
	 * handlers fall back to them when the network provider has no last known fix.
	 */
	public double lat;
	public double lng;

	//
	public static boolean GetJSON(Context ctx, double lat, double lng) {

		// GetJSON returns true only when the server answers with success set to true, and it
		// reports through VenueArray, Token_invalid and display_tip rather than its return value.
		// VenueArray must already be non-null, because it is cleared before parsing. The Handler
		// objects built here bind to the calling thread's looper, so the caller must be a looper
		// thread such as onCreate's main thread.
		HttpClient httpclient = new DefaultHttpClient();
		String query;
		// The count of 50 matches VenueInfo.venues_desired_count. The cap below only trims a
		// server answer longer than the request.
		query = "http://server.hotspots.example/?action=FindVenues&params[lat]="
				+ lat + "&params[lng]=" + lng + "&params[count]=50";

		// Token handling with access to db

		DBHelper DB_link = new DBHelper(ctx);

		// "###" is the marker for no token. Any other value is sent as is.
		if (!Token.equals("###")) {
			query += "&params[token]=" + Token;
		} else {
			// if there is a paidTransaction then submit a token that is
			// invalid!
			if (DB_link.GetHasPaid()) {

				// A paid device without a stored token sends this fixed placeholder instead of
				// omitting the parameter.
				query += "&params[token]=__NO_TOKEN_AT_ALL__";
			}
		}
		// The database link is closed before the network call, so it is not held open while the
		// request waits.
		DB_link.close();

		// the token is masked in the logged query
		String loggedQuery = query.replace("&params[token]=" + Token,
				"&params[token]=***");
		Log.d("JSONProblem", loggedQuery);

		Log.d("query", loggedQuery);
		HttpGet httpget = new HttpGet(query);
		try {
			// The request runs synchronously on the calling thread, which blocks until the server
			// answers or an exception reaches the outer catch.
			HttpResponse response = httpclient.execute(httpget);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent(), "UTF-8"));

			// Only the first line is read, so the whole JSON answer must arrive on one line.
			String line = reader.readLine();

			Log.d("JSONProblem", line);
			reader.close();
			// The list is emptied before parsing. A failed or unsuccessful answer therefore leaves
			// no venues from the previous call.
			VenueArray.clear();
			try {

				// Tip and VenueInfo are non-static inner classes, so this static method needs some
				// Actions instance to create them with actions.new.
				Actions actions = new Actions();

				JSONObject jObject = new JSONObject(line);

				// An answer without the success key skips both branches and reaches the final
				// return false without a toast.
				if (jObject.has(field_success)) {
					if (jObject.getBoolean(field_success)) {

						if (jObject.has(is_valid_token)) {
							if (jObject.getInt(is_valid_token) == 0) {
								// onCreate reads this after the call and, for users who have not
								// paid, replaces the stored token with "###".
								Token_invalid = 1;
							}
						}
						// The tip is shown once: the flag is cleared as soon as a successful
						// answer arrives, and only an intent extra in onCreate sets it again.
						if (display_tip) {
							display_tip = false;
							// The toast is posted 1500 ms later on the calling thread's looper, so
							// it appears after the screen has finished loading.
							Handler h = new Handler();
							h.postDelayed(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(ctx, display,
											Toast.LENGTH_LONG).show();

									Log.d("in tip", "in");

								}
							}, 1500);

						}

						JSONArray jVenuesArray = jObject
								.getJSONArray(field_venues);
						// For example, 73 venues in the answer are cut to the first 50. An empty
						// array adds nothing but still returns true.
						int venue_count = jVenuesArray.length();
						if (venue_count > VenueInfo.venues_desired_count) {
							venue_count = VenueInfo.venues_desired_count;

						}

						if (venue_count > 0) {
							for (int i = 0; i < venue_count; i++) {
								JSONObject current_venue = jVenuesArray
										.getJSONObject(i);
								String name = current_venue.getString(field_name);
								String icon = current_venue
										.getString(field_picture);
								try {
									Handler imageHandler = new Handler() {

										@Override
										public void handleMessage(Message message) {
											try {
												cache.put(icon,
														((BitmapDrawable) message.obj)
																.getBitmap());
											} catch (Exception e3) {
												e3.printStackTrace();

											}
										}
									};

									// downloads the venue picture into the cache
									Thread imageDownloadThread = new Thread() {
										public void run() {
											try {
												InputStream is = (InputStream) new URL(
														icon).getContent();
												Drawable d = Drawable
														.createFromStream(is,
																"JSON source");
												is.close();

												// Any drawable that is not a bitmap, or a failed
												// decode, ends in the catch, so that venue simply
												// has no cached picture.
												cache.put(icon,
														((BitmapDrawable) d)
																.getBitmap());

											} catch (Exception e2) {
												e2.printStackTrace();

											}
										}
									};
									// A picture already in the cache, keyed by its URL, is not
									// downloaded again.
									if (cache.get(icon) == null) {
										imageDownloadThread.start();

									}

								} catch (Exception e3) {
									e3.printStackTrace();

								}
								// Rounds to two decimals with US symbols so that the formatted
								// text always uses a dot and Double.valueOf can parse it. For
								// example, 1.23456 becomes "1.23" and then 1.23.
								double distance = Double
										.valueOf((new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)))
												.format(current_venue
														.getDouble(field_distance)));
								String address = current_venue
										.getString(field_address);
								String country = current_venue
										.getString(field_country);
								String city = current_venue
										.getString(field_city);
								String id = current_venue.getString(field_id);
								// The integer __id is kept apart from the string id, which Tip
								// objects also read from their own id field.
								int _id = current_venue.getInt(field__id);
								double venue_lat = current_venue
										.getDouble(field_lat);
								double venue_lng = current_venue
										.getDouble(field_lng);
								JSONArray jTips = current_venue
										.getJSONArray(field_tips);
								String venue_url = current_venue
										.getString(field_url);

								// Tips keep the order of the JSON array.
								ArrayList<Actions.Tip> Tips = new ArrayList<Actions.Tip>();
								for (int k = 0; k < jTips.length(); k++) {
									JSONObject jTip = jTips.getJSONObject(k);
									String author = jTip.getString(field_author);
									long date = jTip.getLong(field_date);
									String tip_id = jTip.getString(field_id);
									String value = jTip.getString(field_value);
									Tip current_tip = actions.new Tip(author,
											date, tip_id, value);
									Tips.add(current_tip);

								}
								// A venue is added only after all its fields and tips have been
								// read. A missing field throws before this line and ends the whole
								// loop.
								VenueArray.add(actions.new VenueInfo(name,
										distance, icon, address, city, country,
										id, venue_lat, venue_lng, Tips, _id,
										venue_url));
							}
						}

						return true;
					} else {
						// For success set to false the user gets a toast, and VenueArray stays
						// empty.
						Toast.makeText(ctx, "Unsuccesfull result",
								Toast.LENGTH_LONG).show();
						return false;
					}
				}

			} catch (Exception e1) {
				// Reached on malformed JSON or any missing or mistyped venue field. Venues added
				// before the failure remain in VenueArray.
				Log.d("JSONProblem", e1.getMessage());
				Toast.makeText(ctx, "Unable to parse result", Toast.LENGTH_LONG)
						.show();
			}

		} catch (Exception e) {

			// Reached when the request, the response stream or the reader fails.
			Toast.makeText(ctx, "Cannot fetch result", Toast.LENGTH_LONG)
					.show();

		}
		return false;

	}

	public Context ctx;
	public Activity app_act;
	/**
	 * Holds the stored token, or "###" for none. It is loaded from the database after payment and
	 * reset to "###" when the server reports it invalid or no location is found in time.
	 */
	public static String Token;
	/**
	 * Set to 1 by GetJSON when the server reports is_token_valid as 0. Nothing shown resets it to
	 * 0.
	 */
	public static int Token_invalid = 0;
	public static int going_to_single = 0;
	public static final String display = "Searching more venues? Long press on map!";
	/**
	 * One-shot flag taken from the display_tip intent extra in onCreate and cleared by GetJSON
	 * once the tip toast is scheduled.
	 */
	public static boolean display_tip = false;

	public static final String is_valid_token = "is_token_valid";

	/**
	 * Keeps the list produced in onCreate so that onResume can point VenueArray back at it.
	 */
	public static ArrayList<VenueInfo> InitialVenueArray;
	/**
	 * Double.MIN_VALUE marks "no fix yet". The delayed check and the fallback in onCreate compare
	 * against it.
	 */
	public static double latitude = Double.MIN_VALUE;
	public static double longitude = Double.MIN_VALUE;
	Dialog dialog;

	public static final String field_address = "address";
	public static final String field_city = "city";
	public static final String field_country = "country";
	public static final String field_id = "id";
	public static final String field_lat = "lat";
	public static final String field_lng = "lng";
	public static final String field_name = "name";
	public static final String field_venues = "venues";
	public static final String field_picture = "picture";
	public static final String field_success = "success";
	public static final String field_distance = "distance";
	public static final String field_url = "url";
	public static final String field__id = "__id";
	public static final String field_tips = "tips";
	public static final String field_date = "date_created";
	public static final String field_value = "value";
	public static final String field_author = "author";
	/**
	 * Filled by GetJSON; onCreate creates it before the first call.
	 */
	public static ArrayList<VenueInfo> VenueArray;

	/**
	 * One venue from the server's venues array, with distance rounded to two decimals and its tips
	 * attached.
	 */
	public class VenueInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public String name;
		public double distance;
		public String icon;
		public String address;
		public String city;
		public String country;
		public String id;
		public double lat;
		public double lng;
		public int _id;
		public String venue_url;

		public ArrayList<Tip> Tips;
		/**
		 * Upper bound on how many venues GetJSON keeps from one answer.
		 */
		private static final int venues_desired_count = 50;

		public VenueInfo(String _name, double _distance, String _icon,
				String _address, String _city, String _country, String _id,
				double _lat, double _lng, ArrayList<Tip> _Tips, int in_id,
				String in_url) {
			name = _name;
			distance = _distance;
			icon = _icon;
			address = _address;
			city = _city;
			country = _country;
			id = _id;
			Tips = _Tips;
			lat = _lat;
			lng = _lng;
			this._id = in_id;
			venue_url = in_url;

		}

	}

	/**
	 * One tip from a venue's tips array. date_created holds the server's date_created value as a
	 * long.
	 */
	public class Tip {
		public String author;
		public long date_created;
		public String id;
		public String value;

		public Tip(String _author, long _date, String _id, String _value) {
			author = _author;
			date_created = _date;
			id = _id;
			value = _value;

		}

	}

	/**
	 * Entries parsed from the XML feed in onCreate. size is later overwritten with the index of
	 * the entry whose icon is fetched.
	 */
	public static ArrayList<InfoActivity.ApplObject> apps;
	public static int size = 0;

	/**
	 * Shared picture cache keyed by image URL. Background threads fill it both from venue pictures
	 * and from the feed icon.
	 */
	public static MemoryCache cache = new MemoryCache();
	/**
	 * Kept as a field so that onDestroy can remove the same listener that onCreate registered.
	 */
	LocationListener locationListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The whole setup runs inside one try, so an exception at any step skips the rest and
			// only shows the generic toast at the end.
			super.onCreate(savedInstanceState);
			Log.d("in", "in");

			ctx = this;
			app_act = this;

			// IN THIS CASE ONLY CHECK MOBILE NETWORK PROVIDER
			//

			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// WE WOULD LIKE TO KNOW THE REAL LOCATION OF THE
			// USER!
			//
			locationListener = new LocationListener() {

				// Runs on each network provider update until onDestroy removes this listener,
				// overwriting the static coordinates.
				@Override
				public void onLocationChanged(Location location) {

					Log.d("debug", "inside loc manager");

					latitude = location.getLatitude();
					longitude = location.getLongitude();

				}

				@Override
				public void onProviderDisabled(String provider) {

				}

				@Override
				public void onProviderEnabled(String provider) {

				}

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {

				}
			};

			// A minimum time of 0 ms and a distance of 0 m ask for every update the provider
			// gives.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0,
					locationListener);

			Location loc = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// With no last fix the user is asked to enable the provider, but only when it is
			// actually disabled.
			if (loc == null) {
				if (!locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

					Toast.makeText(ctx, "Please Enable Your Network Provider",
							Toast.LENGTH_LONG).show();

				}

			}

			if (loc != null) {
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();

			}
			Intent new_intent = getIntent();
			// The payment flow below starts this activity again with hasPaid true once the device
			// is found to be paid.
			boolean hasPaid = new_intent.getBooleanExtra("hasPaid", false);

			// now if you have originated because of being paid update also in
			// this dialog
			if (hasPaid) {

				DBHelper DB_link_hasPaid = new DBHelper(ctx);
				// The paid state is recorded before the token is read, so later GetJSON calls see
				// GetHasPaid as true.
				DB_link_hasPaid.UpdateHasPaid();
				Token = DB_link_hasPaid.GetToken();
				Log.d("db_token", "token present: " + (Token.length() > 0));

				DB_link_hasPaid.close();
				boolean hasPaidBefore = new_intent.getBooleanExtra(
						"hasPaidBefore", false);
				if (hasPaidBefore) {

					// The notice is delayed 2000 ms so that it appears after the reopened screen
					// is shown.
					Handler h = new Handler();
					h.postDelayed(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ctx,
									"No Money Taken!" + "You have Already Paid!",
									Toast.LENGTH_LONG).show();

						}
					}, 2000);
				}
			}

			SupportiveFunctions
					.setXMLUrl("http://hotspots.example/app.xml");
			Constants.setCurrentAppName("QuickFlash");
			try {
				// A StoreNotFoundException is only printed, and setup goes on.
				Constants.setStore_id(5);
			} catch (StoreNotFoundException e1) {

				e1.printStackTrace();
			}

			setContentView(R.layout.actions);
			RelativeLayout lay = (RelativeLayout) findViewById(R.id.actions_main);
			TextView RemoveAds = (TextView) findViewById(R.id.tvAdsFree);

			DBHelper DB_link = new DBHelper(ctx);
			// Unpaid users get the ad setup. Paid users have the separator, the ad layout and the
			// remove-ads text hidden.
			if (DB_link.GetHasPaid() == false) {
				new AdView(this, AdSize.BANNER, AdMobKey);

				// 1000 * 60 * 5 = 300000 ms, so the ad configuration expires after five minutes.
				AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);

				AdWhirlTargeting
						.setGender(AdWhirlTargeting.Gender.UNKNOWN);

				AdWhirlTargeting.setTestMode(false);

				// Ties the ad configuration to the main layout and the adwhirl_layout view, with
				// this activity as the interface target.
				PelnoriaAdsConfigurator ad_conf = new PelnoriaAdsConfigurator(
						lay, R.id.adwhirl_layout, this);
				lay.setGravity(Gravity.CENTER_HORIZONTAL);

				lay.invalidate();
			} else
			{
				LinearLayout sep = (LinearLayout) findViewById(R.id.lin_separator);
				sep.setVisibility(View.GONE);
				AdWhirlLayout adWhirlLayout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout);
				adWhirlLayout.setVisibility(View.GONE);
				RemoveAds.setVisibility(View.GONE);

			}
			DB_link.close();

			Handler h = new Handler();
			// Runs on the main thread 3000 ms after being posted, which is after onCreate has
			// returned. It sees the coordinates as left by the fallback further down and by any
			// listener updates. If either is still unset, the token is reset and the screen
			// closes.
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (latitude == Double.MIN_VALUE
							|| longitude == Double.MIN_VALUE) {
						Token = "###";
						Toast.makeText(
								Actions.this,
								"Please enable your network data trafic and try again in few minutes",
								Toast.LENGTH_LONG).show();
						Actions.this.finish();

					}
				}

			}, 3000);

			//
			Intent in = getIntent();
			// Read here so that GetJSON, called below, knows whether to schedule the tip toast.
			display_tip = in.getBooleanExtra("display_tip", false);

			//
			//
			dialog = new Dialog(
					this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.loading);
			dialog.setCancelable(false);
			// The dialog cannot be cancelled, and it stays up while the feed is read on this
			// thread, until the dismiss below.
			dialog.show();

			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness is turned on before the parser is created, because the factory
			// settings apply only to parsers made afterwards.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			InfoActivity infoAct = new InfoActivity();
			XMLReader xr = sp.getXMLReader();

			// RSSHandler is an inner class of InfoActivity, so an instance of that activity is
			// created only to build it.
			InfoActivity.RSSHandler rssHandler = infoAct.new RSSHandler();
			xr.setContentHandler(rssHandler);
			// external entities of the downloaded feed are never loaded
			xr.setEntityResolver(new EntityResolver() {

				@Override
				public InputSource resolveEntity(String publicId,
						String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			try {
				InputStream feed = new URL(
						"http://hotspots.example/app.xml").openStream();
				try {
					xr.parse(new InputSource(feed));
				} finally {
					// The stream is closed in finally, so it is released even when parsing throws.
					feed.close();
				}

				apps = rssHandler.getParsedData();
				size = apps.size();

				// Math.random() * 1000 % 2 lies in [0, 2), and the cast keeps 0 or 1. For example,
				// 0.4567 gives 456.7 % 2 = 0.7, so 0, and 0.4571 gives 457.1 % 2 = 1.1, so 1.
				size = (int) ((Math.random() * 1000) % 2);
				String url = apps.get(size).icon;
				Thread imageDownloadThread = new Thread() {
					public void run() {
						try {

							InputStream is;

							is = (InputStream) new URL(url).getContent();

							Drawable d = Drawable.createFromStream(is,
									"xml source");
							is.close();

							// Only bitmap drawables are cached. Other results are dropped without
							// an error.
							if (d instanceof BitmapDrawable)
								cache.put(url,
										((BitmapDrawable) d).getBitmap());

						} catch (MalformedURLException e) {

							e.printStackTrace();
						} catch (IOException e) {

							e.printStackTrace();
						}
					}
				};
				imageDownloadThread.start();
			} catch (Exception e) {
				// Any failure in reading or parsing the feed shows its message, and setup
				// continues without the icon download.
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			}

			dialog.dismiss();

			//
			if (VenueArray != null) {
				// The old list is emptied before replacement. Because InitialVenueArray may still
				// refer to the same object, it is emptied as well.
				VenueArray.clear();
			}
			VenueArray = new ArrayList<VenueInfo>();

			Button btn_list = (Button) findViewById(R.id.btn_show_list);
			Button btn_all_venues = (Button) findViewById(R.id.btn_all_venues);
			ImageButton infoButton = (ImageButton) findViewById(R.id.infoButton);
			Log.d("debug", longitude + "");

			// If no update has come in yet, the last known fix is tried once more. If that is also
			// missing, the user gets an alert and a fixed default coordinate pair is used.
			if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) {

				loc = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

				if (loc != null) {
					Log.d("debug", "loc not null");

					latitude = loc.getLatitude();
					longitude = loc.getLongitude();
				} else
				{

					AlertDialog.Builder builder = new AlertDialog.Builder(
							Actions.this);
					builder.setTitle("Alert!");

					builder.setMessage(
							"Wifi Free needs your mobile network provider and mobile traffic enabled in order to get your real location");

					builder.show();

					Log.d("debug", "loc null");

					// Miami
					latitude = 25.790541;
					longitude = -80.237274;

				}
			}

			// These copies are what the button handlers use when there is no last known fix.
			lat = latitude;
			lng = longitude;
			// The boolean result is not used. The venues arrive through VenueArray, and token
			// state through Token_invalid.
			GetJSON(this, lat, lng);

			// if the token is invalid remove it!
			DBHelper DB_link1 = new DBHelper(ctx);

			// An invalid token is cleared only for users who have not paid. Paid users keep
			// theirs.
			if (Token_invalid == 1) {
				if (!DB_link1.GetHasPaid()) {

					DB_link1.UpdateToken("###");
					Token = DB_link1.GetToken();
					Log.d("db_token", "token present: " + (Token.length() > 0));
				}

			}
			DB_link1.close();

			// The list just filled is saved, and onResume restores VenueArray from it.
			InitialVenueArray = VenueArray;

			btn_list.setSoundEffectsEnabled(true);
			// Acts on ACTION_UP only. Returning false leaves the event unconsumed, so the button's
			// own handling still runs.
			btn_list.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final int action = event.getAction();
					try {
						if (action == MotionEvent.ACTION_UP) {

							v.playSoundEffect(SoundEffectConstants.CLICK);

							Intent golist = new Intent(
									v.getContext(),
									ListViewActivity.class);
							// A fresh network fix is preferred. Coordinates go out rounded to six
							// decimals, for example 25.7905412 becomes 25.790541.
							Location loc = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							if (loc == null) {
								golist.putExtra(
										"lat",
										Double.valueOf((new DecimalFormat(
												"#.######", DecimalFormatSymbols.getInstance(Locale.US))).format(lat)));
								golist.putExtra(
										"lng",
										Double.valueOf((new DecimalFormat(
												"#.######", DecimalFormatSymbols.getInstance(Locale.US))).format(lng)));
							} else {
								golist.putExtra(
										"lat",
										Double.valueOf((new DecimalFormat(
												"#.######", DecimalFormatSymbols.getInstance(Locale.US))).format(loc
												.getLatitude())));
								golist.putExtra(
										"lng",
										Double.valueOf((new DecimalFormat(
												"#.######", DecimalFormatSymbols.getInstance(Locale.US))).format(loc
												.getLongitude())));
							}

							startActivity(golist);

						}
					} catch (Exception e3) {

						e3.printStackTrace();
					}

					return false;
				}
			});

			infoButton.setSoundEffectsEnabled(true);
			infoButton.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					int event = ev.getAction();
					// Unlike the other buttons, this one acts on ACTION_DOWN, so the info screen
					// opens as soon as the finger touches.
					if (event == MotionEvent.ACTION_DOWN) {

						v.playSoundEffect(SoundEffectConstants.CLICK);

						Intent infoAct = new Intent();
						infoAct.setClass(v.getContext(), com.pelnoria.aboutUs.InfoActivity.class);
						startActivity(infoAct);

					}
					return false;
				}
			});

			btn_all_venues.setSoundEffectsEnabled(true);
			// Same flow as the list button, but it opens GlobalMapActivity with the same rounded
			// coordinates.
			btn_all_venues.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					final int action = event.getAction();
					try {
						if (action == MotionEvent.ACTION_UP) {

							v.playSoundEffect(SoundEffectConstants.CLICK);

							Intent goglobal = new Intent(
									v.getContext(),
									GlobalMapActivity.class);
							Location loc = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

							if (loc == null) {
								goglobal.putExtra(
										"lat",
										Double.valueOf((new DecimalFormat(
												"#.######", DecimalFormatSymbols.getInstance(Locale.US))).format(lat)));
								goglobal.putExtra(
										"lng",
										Double.valueOf((new DecimalFormat(
												"#.######", DecimalFormatSymbols.getInstance(Locale.US))).format(lng)));
							} else {
								goglobal.putExtra(
										"lat",
										Double.valueOf((new DecimalFormat(
												"#.######", DecimalFormatSymbols.getInstance(Locale.US))).format(loc
												.getLatitude())));
								goglobal.putExtra(
										"lng",
										Double.valueOf((new DecimalFormat(
												"#.######", DecimalFormatSymbols.getInstance(Locale.US))).format(loc
												.getLongitude())));
							}

							startActivity(goglobal);

						}
					} catch (Exception e3) {

						e3.printStackTrace();
					}

					return false;
				}
			});

			RemoveAds.setSoundEffectsEnabled(true);
			RemoveAds.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Returning true below consumes every touch event on this view. Only ACTION_UP
					// starts the payment flow.
					if (event.getAction() == MotionEvent.ACTION_UP) {

						v.playSoundEffect(SoundEffectConstants.CLICK);
						dialog = new Dialog(
								v.getContext(),
								android.R.style.Theme_Translucent_NoTitleBar);
						dialog.setContentView(R.layout.loading);
						dialog.setCancelable(false);
						dialog.show();
						// The payment server calls run on this worker thread, and toasts are sent
						// back through runOnUiThread. The loading dialog stays up until a branch
						// below dismisses it.
						Thread getDeviceTokenThread = new Thread() {

							@Override
							public void run() {
								try {
									PaypalConstants
											.SetServerUrl("http://billing.example/payments/");
									PaypalConstants.setLiveServer();

									PaypalConstants
											.setappID("YOUR_PAYPAL_APP_ID");

									PelnoriaPaypalHandler PayPal_link = new PelnoriaPaypalHandler();

									// Element 0 is read as the item id and element 1 as the price.
									// Both are parsed before any device check.
									String[] ItemDetails = PayPal_link
											.GetProductDetails("GetProductDetails");
									if (ItemDetails == null) {
										try {
											app_act
													.finish();
										} catch (Throwable e1) {
											e1.printStackTrace();
										}
									}
									int ITEM_ID = Integer
											.valueOf(ItemDetails[0]);
									float ITEM_PRICE = Float
											.valueOf(ItemDetails[1]);

									// A DeviceTokenException thrown here goes to the first catch,
									// which shows the delay message and finishes the screen.
									PaypalConstants.DeviceToken = PayPal_link
											.GetDeviceToken(ctx);
									Log.d("DeviceToken",
											"device token obtained: "
													+ (PaypalConstants.DeviceToken
															.length() > 0));
									// An already paid device reopens this activity with hasPaid
									// and display_tip set, so onCreate records the payment and
									// schedules the tip.
									if (PayPal_link.IsPaidForDevice(
											"IsPaidDevice", ctx)) {

										dialog.dismiss();
										Intent GoHome = new Intent(
												ctx,
												Actions.class);

										GoHome.putExtra("hasPaid", true);
										GoHome.putExtra("display_tip", true);

										// go as if nothing happened
										ctx.startActivity(GoHome);

									} else {
										PaypalConstants
												.SetReturnUrl("http://billing.example/payments/success.php");
										PaypalConstants
												.SetCancelUrl("http://billing.example/payments/fail.php");
										PaypalConstants
												.AddParameter(
														"id",
														String.valueOf(ITEM_ID));
										PaypalConstants
												.AddParameter(
														"price",
														String.valueOf(ITEM_PRICE));
										PaypalConstants
												.SetLoginFailureClass(WifiActivity.class);
										PaypalConstants
												.SetPaymentDoneClass(Actions.class);

										// An existing checkout token is reused. A new one is
										// requested only when none is stored.
										if (PaypalConstants.CheckoutToken == null) {
											PaypalConstants.CheckoutToken = PayPal_link
													.SetCheckout(
															"SetExpressCheckout",
															ctx);
										}
										if (PaypalConstants.CheckoutToken == null) {
											Actions.this.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													Toast.makeText(ctx,
															"Could Not Fetch Token",
															Toast.LENGTH_LONG).show();
												}
											});
										}

										dialog.dismiss();
										Log.d("Checkout",
												"checkout token obtained: "
														+ (PaypalConstants.CheckoutToken
																.length() > 0));
										// The flow continues in the login activity. The failure
										// and payment-done classes set above decide where it
										// returns.
										Intent GoLogin = new Intent(
												ctx,
												PayPalLoginActivity.class);

										ctx.startActivity(GoLogin);

									}

								} catch (DeviceTokenException e) {
									// Both catches show the same message on the UI thread, dismiss
									// the dialog and close this screen.
									Log.d("Paypal Error2", e.getMessage());
									try {

										Actions.this.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														ctx,
														"Delay in generating your unique request has resulted in termination.Please try again!",
														Toast.LENGTH_LONG).show();
											}
										});
										dialog.dismiss();

										app_act
												.finish();
									} catch (Throwable e1) {

										e1.printStackTrace();
									}

								} catch (Exception e) {
									try {

										Actions.this.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												Toast.makeText(
														ctx,
														"Delay in generating your unique request has resulted in termination.Please try again!",
														Toast.LENGTH_LONG).show();
											}
										});
										dialog.dismiss();

										app_act
												.finish();
									} catch (Throwable e1) {
										e1.printStackTrace();

									}
								}
							}

						};

						getDeviceTokenThread.start();

					}

					return true;
				}
			});
		}

		catch (Exception e10) {
			// Any exception thrown during setup ends here. The remaining steps, including button
			// wiring, are skipped.
			Log.d("msg", "Unexpected error", e10);
			Toast.makeText(this, "Unexpected Error Has Occured",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Registers the activity itself for network updates on each resume, paired with the removal in
	 * onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, this);
			// Points VenueArray back at the list saved in onCreate, in case it has been reassigned
			// in the meantime.
			VenueArray = InitialVenueArray;

		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			Toast.makeText(this, "Unexpected Error Has Occured", Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onPause() {

		super.onPause();
		// onResume asks for the updates again
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);

	}

	@Override
	public void adWhirlGeneric() {

	}

	@Override
	public void onLocationChanged(Location location) {

		Log.d("debug", "inside loc manager");

		latitude = location.getLatitude();
		longitude = location.getLongitude();

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
