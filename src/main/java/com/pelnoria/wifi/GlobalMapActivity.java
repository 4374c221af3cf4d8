/*
 * Shows the user's position and the venues in Actions.VenueArray as two pin layers on a map, with
 * ads unless the database holds the paid flag. ShowVenues rebuilds the venue layer and recomputes
 * the bounding box fields minLat to maxLon over the user's point and every venue. Fit then zooms
 * to that box, scaled by fitFactor, and centres on it. Fit runs 300 ms after creation and on each
 * release of the refresh button. A long press fetches venues around the pressed point through
 * Actions.GetJSON and rebuilds the layer, but does not refit.
 */
package com.pelnoria.wifi;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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

import java.util.List;

/**
 * Map of all venues around the user, fitted over the user and every venue. A long press on the map
 * searches venues around the pressed point and shows them instead.
 */
public class GlobalMapActivity extends MapActivity implements AdWhirlLayout.AdWhirlInterface {
    /**
     * Layer holding only the user's pin; it is added once and never replaced.
     */
    public WifiItemizedOverlay MeOnOverlay;
    /**
     * Venue layer, replaced on each ShowVenues call; it is null until the first call.
     */
    public WifiItemizedOverlay itemizedOverlay;
    public List<Overlay> mapOverlays;
    public MapController mControl;
    public MapView map;
    public GeoPoint me;
    /**
     * Bounds in microdegrees, the E6 integers of GeoPoint; for example 25.7944 degrees is
     * 25794400.
     */
    public int minLat, maxLat, minLon, maxLon;
    /**
     * Widens the fitted span so edge pins keep a margin; a latitude span of 4000 E6 asks
     * zoomToSpan for 6000.
     */
    public final double fitFactor = 1.5;
    public final String AdMobKey = "YOUR_ADMOB_PUBLISHER_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.global_map);
            final RelativeLayout lay = (RelativeLayout) findViewById(R.id.global_map_root_layout);
            final DBHelper DB_link = new DBHelper(this);
            // Ads are set up only for unpaid users; otherwise the ad container is removed from the
            // layout.
            if (!DB_link.GetHasPaid()) {
                new AdView(this, AdSize.BANNER, AdMobKey);
                // 1000 * 60 * 5 is 300000 ms, so the ad configuration expires after five minutes.
                AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);
                AdWhirlTargeting.setGender(AdWhirlTargeting.Gender.UNKNOWN);
                AdWhirlTargeting.setTestMode(false);
                new PelnoriaAdsConfigurator(lay, R.id.adwhirl_layout_map, this);
                lay.setGravity(Gravity.CENTER_HORIZONTAL);
                lay.invalidate();
            } else {
                findViewById(R.id.adwhirl_layout_map).setVisibility(View.GONE);
            }
            // The database is only needed for the paid flag, so it is closed before the map
            // set-up.
            DB_link.close();

            map = (MapView) findViewById(R.id.global_mapview);
            map.setBuiltInZoomControls(true);
            mControl = map.getController();
            mapOverlays = map.getOverlays();
            // Missing extras default to 0.0, which puts the user's pin and the map centre at
            // latitude 0, longitude 0.
            me = WifiMapActivity.pointfromdoubles(getIntent().getDoubleExtra("lat", 0.0),
                    getIntent().getDoubleExtra("lng", 0.0));
            mControl.setCenter(me);
            MeOnOverlay = new WifiItemizedOverlay(getResources().getDrawable(R.drawable.me), this);
            MeOnOverlay.AddOverlayItem(new OverlayItem(me, "That is You", ""));
            mapOverlays.add(MeOnOverlay);
            // This must come after me and mapOverlays are set, because ShowVenues seeds the bounds
            // from me and edits mapOverlays.
            ShowVenues();

            final GestureDetector longPress = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    // Screen pixels become a GeoPoint; dividing its E6 values by 1e6 gives
                    // degrees, so 25798061 becomes 25.798061.
                    GeoPoint pressed = map.getProjection().fromPixels((int) event.getX(), (int) event.getY());
                    Actions.GetJSON(GlobalMapActivity.this, pressed.getLatitudeE6() / 1e6, pressed.getLongitudeE6() / 1e6);
                    // Reads Actions.VenueArray right after GetJSON, so it shows whatever that call
                    // left there.
                    ShowVenues();
                }
            });
            // Every map touch is fed to the gesture detector; returning false leaves the event to
            // the map, so panning and zooming still work.
            mapOverlays.add(new Overlay() {
                @Override
                public boolean onTouchEvent(MotionEvent event, MapView mapView) {
                    longPress.onTouchEvent(event);
                    return false;
                }
            });

            // Fitted after 300 ms, as WifiMapActivity does, once the map has its size.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Fit();
                }
            }, 300);
            ImageButton btn_refresh = (ImageButton) findViewById(R.id.btn_global_Refresh);
            btn_refresh.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the release triggers the fit; returning false lets the button handle
                    // the touch as well.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                        Fit();
                    return false;
                }
            });
        } catch (Exception e) {
            // Any exception during set-up ends in this toast, leaving the activity with whatever
            // was built before it.
            Toast.makeText(this, "Error Ocured", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the venue pins with one for each venue in Actions.VenueArray, below the user's pin,
     * and takes the bounds over the user and those venues.
     */
    public void ShowVenues() {
        // Removing the old layer first keeps exactly one venue layer; inserting it at index 0
        // draws it beneath the user's pin.
        mapOverlays.remove(itemizedOverlay);
        itemizedOverlay = new WifiItemizedOverlay(getResources().getDrawable(R.drawable.map_pin), this);
        // The bounds start at the user's point, so the box always contains the user; with no
        // venues both spans stay 0.
        minLat = maxLat = me.getLatitudeE6();
        minLon = maxLon = me.getLongitudeE6();
        for (Actions.VenueInfo inf : Actions.VenueArray) {
            OverlayItem item = new OverlayItem(WifiMapActivity.pointfromdoubles(inf.lat, inf.lng),
                    "This is : " + inf.name, inf.address + "," + inf.city + "," + inf.country);
            itemizedOverlay.AddOverlayItem(item);
            maxLat = Math.max(item.getPoint().getLatitudeE6(), maxLat);
            minLat = Math.min(item.getPoint().getLatitudeE6(), minLat);
            maxLon = Math.max(item.getPoint().getLongitudeE6(), maxLon);
            minLon = Math.min(item.getPoint().getLongitudeE6(), minLon);
        }
        mapOverlays.add(0, itemizedOverlay);
        map.invalidate();
    }

    public void Fit() {
        // Spans are in E6; for example, latitudes 25790000 to 25800000 give a span of 10000,
        // requested as 15000.
        mControl.zoomToSpan((int) (Math.abs(maxLat - minLat) * fitFactor),
                (int) (Math.abs(maxLon - minLon) * fitFactor));
        // The centre is the box midpoint: (25800000 + 25790000) / 2 = 25795000.
        mControl.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
    }

    public void adWhirlGeneric() {
    }

    /**
     * No route is drawn, so false is reported to MapActivity.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }
}
