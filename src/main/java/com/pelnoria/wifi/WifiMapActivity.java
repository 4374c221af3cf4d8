/*
 * Shows one venue on a map next to the user's position, with ads for unpaid users, numbered tips,
 * share buttons and a check-in button. onCreate reads the venue from the static
 * ListViewActivity.PassToMap, chooses between ads and a hidden ad layout from DBHelper's paid
 * flag, builds the tips text on a worker thread and delivers it through a Handler, and takes the
 * user's position from the last network fix or from intent extras. Two WifiItemizedOverlay layers
 * hold the user and venue markers, and their bounding box is kept in the min/max fields, read by
 * both the delayed first zoom and the refresh button. Check-in posts to the foursquare API on a
 * worker thread using Actions.Token and reports the result as a toast through a Handler.
 */
package com.pelnoria.wifi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.pelnoria.adWhirl.PelnoriaAdsConfigurator;
import com.pelnoria.database.DBHelper;
import com.pelnoria.supportive.NetworkSupportiveFunctions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WifiMapActivity extends MapActivity implements AdWhirlLayout.AdWhirlInterface {
    /**
     * One overlay per marker, so the user pin and the venue icon can each use their own drawable.
     */
    public WifiItemizedOverlay MeOnOverlay;
    public WifiItemizedOverlay itemizedOverlay;
    public List<Overlay> mapOverlays;
    public Drawable my_pin;
    public Drawable pin;
    public MapController mControl ;
    public MapView map;
    /**
     * Start at the opposite extremes so the first point always replaces them; after onCreate they
     * hold the box around both markers in microdegrees.
     */
    public int minLat = Integer.MAX_VALUE;
    public int maxLat = Integer.MIN_VALUE;
    public int minLon = Integer.MAX_VALUE;
    public int maxLon = Integer.MIN_VALUE;
    /**
     * Margin applied to the box span; a span of 10000 microdegrees becomes a zoom span of 15000.
     */
    public final double fitFactor = 1.5;
    public Context ctx;
    public RelativeLayout lay;
    /**
     * Loading overlay for check-in, replaced on each touch and dismissed by the check-in thread.
     */
    public Dialog dialog;
    /**
     * Passed to the AdView built for unpaid users.
     */
    public final String AdMobKey = "YOUR_ADMOB_PUBLISHER_ID";

    /**
     * Converts degrees to the integer microdegrees GeoPoint uses; 1.5 becomes 1500000, and the int
     * cast drops any remainder below a microdegree, toward zero for negative values too.
     */
    public static GeoPoint pointfromdoubles(double lat,double lng){
        return new GeoPoint((int)(lat * 1e6), (int) (lng*1e6));
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            ctx = this;
            // The list screen must set PassToMap before this activity starts; every venue field
            // below comes from it.
            final Actions.VenueInfo inf = ListViewActivity.PassToMap;
            setContentView(R.layout.google_map_view);
            final RelativeLayout lay = (RelativeLayout) findViewById(R.id.relativelayout);
            final DBHelper DB_link = new DBHelper(this);
            // Unpaid users get the AdWhirl setup: config expiry of 1000 * 60 * 5 = 300000 ms,
            // unknown gender, test mode off, with the ad layout given to PelnoriaAdsConfigurator;
            // paid users get the ad layout hidden.
            if (!DB_link.GetHasPaid()) {
                new AdView(this, AdSize.BANNER, AdMobKey);
                AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);
                AdWhirlTargeting.setGender(AdWhirlTargeting.Gender.UNKNOWN);
                AdWhirlTargeting.setTestMode(false);
                new PelnoriaAdsConfigurator(lay, R.id.adwhirl_layout_map_listview, this);
                lay.setGravity(Gravity.CENTER_HORIZONTAL);
                lay.invalidate();
            } else {
                AdWhirlLayout layout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout_map_listview);
                layout.setVisibility(View.GONE);
            }
            DB_link.close();

            final TextView TipsView = (TextView) findViewById(R.id.tips_content);
            // Created on the UI thread here, so handleMessage runs there and may set the TextView
            // text.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    TipsView.setText((String) message.obj);
                }
            };
            new Thread() {
                public void run() {
                    String Msg = "";
                    // Example: tips "a" and "b" give "Tip 1 : a", a blank line, then "Tip 2 : b";
                    // an empty list sends an empty string.
                    for (int i = 0; i < inf.Tips.size(); i++) {
                        if (i != 0)
                            Msg = Msg + "\n\n";
                        Msg = Msg + "Tip " + (i + 1) + " : ";
                        Msg = Msg + inf.Tips.get(i).value;
                    }
                    Message message = handler.obtainMessage(1, Msg);
                    handler.sendMessage(message);
                }
            }.start();

            final TextView NameView = (TextView) findViewById(R.id.header_name);
            NameView.setText(inf.name);
            final TextView AddressView = (TextView) findViewById(R.id.header_address);
            // Header reads address, a dash, then distance with an "m." suffix.
            AddressView.setText(inf.address + " - " + inf.distance + "m.");
            map = (MapView) findViewById(R.id.mapview);
            map.setBuiltInZoomControls(true);
            mControl = map.getController();
            mapOverlays = map.getOverlays();
            double lat, lng;
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Uses only the network provider's last fix; when there is none, the intent's lat and
            // lng extras are used, each defaulting to 0.0.
            Location loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (loc == null) {
                lat = getIntent().getDoubleExtra("lat", 0.0);
                lng = getIntent().getDoubleExtra("lng", 0.0);
            } else {
                // Rounds to at most 6 decimals, which is microdegree precision. It goes through a
                // formatted string, written with a '.' in every locale so that it parses back.
                lat = Double.valueOf(new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.US)).format(loc.getLatitude()));
                lng = Double.valueOf(new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.US)).format(loc.getLongitude()));
            }
            Log.d("control map", lat + " " + lng);
            mControl.setCenter(pointfromdoubles(lat, lng));
            // first overlay
            my_pin = getResources().getDrawable(R.drawable.me);
            // A cached venue icon is scaled to the user pin's intrinsic size so both markers
            // match; without one the loading drawable is used.
            Bitmap bm = Actions.cache.get(inf.icon);
            if (bm != null)
                pin = new BitmapDrawable(Bitmap.createScaledBitmap(bm,
                        my_pin.getIntrinsicWidth(), my_pin.getIntrinsicHeight(), true));
            else
                pin = getResources().getDrawable(R.drawable.loading);
            MeOnOverlay = new WifiItemizedOverlay(my_pin, this);
            itemizedOverlay = new WifiItemizedOverlay(pin, this);
            OverlayItem me = new OverlayItem(pointfromdoubles(lat, lng), "That is You", "");
            OverlayItem venue = new OverlayItem(pointfromdoubles(inf.lat, inf.lng), "This is : " + inf.name, inf.address + "," + inf.city + "," + inf.country);
            // This list is used only to compute the bounding box below.
            ArrayList<OverlayItem> ov_items = new ArrayList<OverlayItem>();
            ov_items.add(me);
            ov_items.add(venue);
            MeOnOverlay.AddOverlayItem(me);
            itemizedOverlay.AddOverlayItem(venue);
            // The venue layer is added first and the user layer second, so the user layer comes
            // later in the overlay list.
            mapOverlays.add(itemizedOverlay);
            mapOverlays.add(MeOnOverlay);
            // Example: user at (1000000, 2000000) and venue at (1010000, 2005000) give spans 10000
            // and 5000, so the zoom spans are 15000 and 7500 and the center is (1005000, 2002500).
            for (OverlayItem item : ov_items) {
                int c_lat = item.getPoint().getLatitudeE6();
                int c_lon = item.getPoint().getLongitudeE6();
                maxLat = Math.max(c_lat, maxLat);
                minLat = Math.min(c_lat, minLat);
                maxLon = Math.max(c_lon, maxLon);
                minLon = Math.min(c_lon, minLon);
            }
            final Handler h = new Handler();
            // The first fit runs 300 ms later on the UI thread instead of directly in onCreate;
            // the refresh button repeats the same span and center computation.
            h.postDelayed(new Runnable() {
                public void run() {
                    mControl.zoomToSpan((int) (Math.abs(maxLat - minLat) * fitFactor),
                            (int) (Math.abs(maxLon - minLon) * fitFactor));
                    mControl.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
                }
            }, 300);
            ImageButton btn_refresh = (ImageButton) findViewById(R.id.btnRefresh);
            btn_refresh.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Re-fits the map on ACTION_UP and returns false, leaving the event
                    // unconsumed.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mControl.zoomToSpan((int) (Math.abs(maxLat - minLat) * fitFactor),
                                (int) (Math.abs(maxLon - minLon) * fitFactor));
                        mControl.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
                    }
                    return false;
                }
            });
            ImageButton btn_share_twitter = (ImageButton) findViewById(R.id.btn_share_twitter);
            // Share buttons consume every touch and, on ACTION_UP, pass the venue URL and name to
            // the share screen.
            btn_share_twitter.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        final Intent GoShare = new Intent(v.getContext(), TwitterShare.class);
                        GoShare.putExtra("VenueURL", inf.venue_url);
                        GoShare.putExtra("VenueName", inf.name);
                        v.getContext().startActivity(GoShare);
                    }
                    return true;
                }
            });
            ImageButton btn_share_facebook = (ImageButton) findViewById(R.id.btn_share_fb);
            btn_share_facebook.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        final Intent GoShare = new Intent(v.getContext(), FacebookShare.class);
                        GoShare.putExtra("VenueURL", inf.venue_url);
                        GoShare.putExtra("VenueName", inf.name);
                        v.getContext().startActivity(GoShare);
                    }
                    return true;
                }
            });
            ImageButton btn_checkin = (ImageButton) findViewById(R.id.btn_checkin);
            btn_checkin.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // A new UI-thread Handler is made on each touch so the check-in thread can
                    // show toasts; handleMessage reads only the message text, not the what codes 1
                    // to 3.
                    final Handler ToastMaker = new Handler() {
                        public void handleMessage(Message message) {
                            Toast.makeText(ctx, (String) message.obj, Toast.LENGTH_LONG).show();
                        }
                    };
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        dialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
                        dialog.setContentView(R.layout.loading);
                        dialog.setCancelable(false);
                        dialog.show();
                        Thread checkin = new Thread() {
                            public void run() {
                                // Check-in POST fields: the stored OAuth token, the venue id and
                                // public broadcast.
                                final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                                String Query = "https://api.foursquare.com/v2/checkins/add";
                                nameValuePairs.add(new BasicNameValuePair("oauth_token", Actions.Token));
                                nameValuePairs.add(new BasicNameValuePair("venueId", inf.id));
                                nameValuePairs.add(new BasicNameValuePair("broadcast", "public"));
                                String Response = NetworkSupportiveFunctions.PelnoriaPostQueryMaker(Query, nameValuePairs);
                                Log.d("Response", String.valueOf(Response));
                                // A null response means no reply was received; the overlay is
                                // closed, a toast is posted and the thread ends.
                                if (Response == null) {
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                    Message message = ToastMaker.obtainMessage(1, "Sorry! Could not get responce from foursquare");
                                    ToastMaker.sendMessage(message);
                                    try {
                                        stop();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                                // Parses the reply to decide between the failure toast and the
                                // success toast; the overlay is dismissed in both cases.
                                if (!NetworkSupportiveFunctions.SuccesfullCheckin(Response)) {
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                    Message message = ToastMaker.obtainMessage(2, "Sorry! We were not able to check you in");
                                    ToastMaker.sendMessage(message);
                                    try {
                                        stop();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (dialog.isShowing())
                                        dialog.dismiss();
                                    Message message = ToastMaker.obtainMessage(3, "Succesfull Checkin");
                                    ToastMaker.sendMessage(message);
                                }
                            }
                        };
                        checkin.start();
                    }
                    return true;
                }
            });
            // Check-in is hidden when the stored token is the "###" placeholder; a null token would
            // throw and reach the outer catch.
            final DBHelper db = new DBHelper(this);
            final String token = db.GetToken();
            db.close();
            if (token.equals("###")) btn_checkin.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.d("msg", "Unexpected error", e);
            Toast.makeText(this, "Error Ocured", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * AdWhirlInterface callback with no work to do.
     */
    public void adWhirlGeneric() {
    }

    /**
     * MapActivity requires this; the map here never shows a route.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }
}
