/*
 * Lists nearby venues: onCreate takes the last known network location, or the lat and lng extras
 * when there is none, asks Actions.GetJSON to fill Actions.VenueArray for that point, and binds
 * the array to VenueAdapter. Tapping a row reads the venue id from the row's text, sends a query
 * with that id through NetworkSupportiveFunctions, stores the matching venue in the static
 * PassToMap and starts WifiMapActivity with the coordinates. VenueAdapter inflates a new row for
 * every position and takes each icon from Actions.cache or downloads it on a background thread.
 */
package com.pelnoria.wifi;

import android.app.ListActivity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnoria.supportive.NetworkSupportiveFunctions;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ListViewActivity extends ListActivity
{
	/**
	 * The point used for the venue search, also passed on to the map on each tap.
	 */
	public double lat;

	public double lng;

	/**
	 * Set on each tap before the map starts, and left null when no venue in the list has the
	 * tapped id.
	 */
	public static Actions.VenueInfo PassToMap;

	/** Called when the activity is first created. */
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			
			LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			if (location == null)
			{

				// Missing extras default to 0, so with neither a location nor extras the search
				// runs at 0,0.
				lat = getIntent().getDoubleExtra("lat", 0);
				lng = getIntent().getDoubleExtra("lng", 0);
			}

			else
			{

				// Rounding to six decimals, e.g. 12.3456789 becomes 12.345679, written with a '.' in every
				// locale so that Double.valueOf reads it back.
				lat = Double.valueOf(new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.US)).format(location.getLatitude()));
				lng = Double.valueOf(new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.US)).format(location.getLongitude()));
			}

			
			
			Actions.GetJSON(this, lat, lng);
			
			// The adapter wraps Actions.VenueArray itself, the same list that the size check and
			// the click handler read.
			setListAdapter(new VenueAdapter(this, R.layout.listview_item,Actions.VenueArray));

			// Regain access to ListView
			ListView lv = getListView();
			
			int exist = Actions.VenueArray.size();
			 
			// An empty list still gets its click listener; the toast only tells the user to retry
			// later.
			if( exist == 0 )
			{
				Toast.makeText(this, "Searching ... Check again in few minutes!",Toast.LENGTH_LONG).show();
			}
			
					
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{

					Intent gomap = new Intent(parent.getContext(), WifiMapActivity.class);
					// Walks the row tree: first child, then its first child, then the second child
					// of that holding the texts, whose third child is the id view that getView
					// fills with o.id.
					LinearLayout row = (LinearLayout)view;
					RelativeLayout row_frame = (RelativeLayout)row.getChildAt(0);			
					LinearLayout row_content = (LinearLayout)row_frame.getChildAt(0);
					LinearLayout row_texts = (LinearLayout)row_content.getChildAt(1);
					TextView text_id = (TextView)row_texts.getChildAt(2);
					String Item_id = text_id.getText().toString();
					
					
					String StatisticsQuery = "http://server.hotspot-finder.example/?action=SelectVenue&params[fid]=" + Item_id;
					Log.d("id_query", StatisticsQuery);
					NetworkSupportiveFunctions.PelnoriaGetQueryMaker(StatisticsQuery);
					
					/* Observe Whole List */
					int venues =  Actions.VenueArray.size();
					Actions.VenueInfo temp;

					ListViewActivity.PassToMap = null;
					
					// The whole list is scanned without stopping, so if two venues share an id,
					// the last one wins.
					for( int i=0; i<venues; i++ )
					{
						temp = Actions.VenueArray.get(i);

						if( temp.id.equals(Item_id) )
						{
							ListViewActivity.PassToMap = temp;
						}
					}
					
					// The map is started even when no venue matched; the toast only warns.
					if( ListViewActivity.PassToMap == null )
					{
						Toast.makeText(view.getContext(), "Unable to fetch item id", Toast.LENGTH_LONG).show();
					}

					gomap.putExtra("lat", lat);
					gomap.putExtra("lng", lng);

					/* Startup Map Activity */
					ListViewActivity.this.startActivity(gomap);
				}
			});

		}
		catch (Exception error)
		{
			// Any failure during setup, including location lookup or GetJSON, ends here and leaves
			// the list without a listener.
			Toast.makeText(this, "Unable to initialize the list", Toast.LENGTH_LONG).show();
		}
	}

	private class VenueAdapter extends ArrayAdapter<Actions.VenueInfo>
	{

		private ArrayList<Actions.VenueInfo> items;

		Context context;
		
		
		public VenueAdapter(Context context, int textViewResourceId, ArrayList<Actions.VenueInfo> items)
		{

			super(context, textViewResourceId, items);
			this.items = items;

			this.context = context;
			
		}

		/**
		 * Ignores convertView and inflates a fresh row for every position, so each ImageView
		 * belongs to one row only and needs no tag check.
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent)
		{

			View v;

			
			try
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				v = vi.inflate(R.layout.listview_item, null);


				Actions.VenueInfo o = items.get(position);

				if (o != null)
				{
					final ImageView imv = (ImageView)v.findViewById(R.id.icon);
										
					// Created on the UI thread, so handleMessage may set the image that the
					// download thread cannot touch.
					final Handler handler = new Handler()
					{
						public void handleMessage(Message message)
						{
							imv.setImageDrawable((Drawable)message.obj);
							LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							vi.inflate(R.layout.listview_item, null);
						}
					};
					
					try
					{

						final String icon_url = o.icon;
						
						// The URL is parsed before the thread is built; a malformed one skips icon
						// loading, but the text fields below are still filled.
						final URL url = new URL(o.icon);
						
						Thread thread = new Thread()
						{
							@Override
							public void run()
							{
								try
								{
									InputStream is = (InputStream)url.getContent();

									Drawable d = Drawable.createFromStream(is, "JSON source");

									is.close();

									Message message = handler.obtainMessage(1, d);
							
									// If the stream decodes to null or not to a BitmapDrawable,
									// this line throws, the catch prints it and no message is
									// sent, so the icon stays unset.
									Actions.cache.put(icon_url,((BitmapDrawable)d).getBitmap());
									
									handler.sendMessage(message);

								}
								catch (Exception e)
								{
									e.printStackTrace();
								}

							}

						};
						
						Bitmap bm = Actions.cache.get(icon_url);
						
						if( bm == null)
						{
							thread.start();
						}
						else
						{
							BitmapDrawable draw = new BitmapDrawable(bm);

							Message message = handler.obtainMessage(1, draw);
													
							handler.sendMessage(message);
						}
					}
					catch (MalformedURLException e)
					{
						e.printStackTrace();
					}

					TextView name = (TextView)v.findViewById(R.id.name);
					name.setText(o.name);
										
					TextView distance = (TextView)v.findViewById(R.id.distance);
					// For example, a distance of 120 is shown as 120 m.
					distance.setText(String.valueOf(o.distance) + " m.");

					TextView id = (TextView)v.findViewById(R.id.id);
					id.setText(o.id);
					
				}
			}

			catch (Exception e)
			{
				Toast.makeText(convertView.getContext(), "Unsuccesfull result", Toast.LENGTH_LONG).show();
				v = convertView;
			}

			return v;

		}

	}

};
