/*
 * Shows a list of app entries from Actions.apps while a network connection is up, each row with an
 * icon, name, info text, version and store link, and opens a row's link in a browser when it is
 * tapped. ApplAdapter fills the rows and takes each icon from Actions.cache or downloads it on a
 * background thread, passing the drawable back to the UI thread through a Handler. RSSHandler is a
 * SAX handler that builds ApplObject entries from app elements nested in an android element;
 * getParsedData returns the list it has built.
 */
package com.pelnoria.wifi;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class InfoActivity extends ListActivity
{

	public boolean pause = false;

	public TableRow tr;

	public TextView name;
	public TextView link;
	public TextView info;
	public ImageView img;
	public LinearLayout layout_ver, layout_hor;

	public TableLayout lay;

	/**
	 * Returns true whenever an active network is connected, whether or not it is roaming, since
	 * both roaming branches set true.
	 */
	private boolean haveInternet()
	{

		boolean result = false;

		ConnectivityManager connManager =

		(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info =

		connManager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as no
		// connection.
		if (info == null || !info.isConnected())
		{
			result = false;
		}
		else
		{
			if (!info.isRoaming())
			{
				// here is the roaming option you can change it if you want to disable internet while roaming, just return false
				result = true;
			}
			else
			{
				result = true;
			}
		}

		return result;

	}

	String FILENAME = "XML";

	/** Called when the activity is first created. */
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without a connection no adapter is set, so the list stays empty and only the toast
		// appears.
		if( this.haveInternet() == true)
		{

			try
			{
				
				// The adapter wraps the shared Actions.apps list itself, and R.layout.lin is the
				// same row layout that getView inflates.
				setListAdapter(new ApplAdapter(this, R.layout.lin, Actions.apps));
				// Regain access to ListView
				ListView lv = getListView();

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						// The row's second child holds the texts, and its fourth child is the link
						// view that getView fills with o.url, so changing the order of children in
						// the lin layout breaks these casts.
						LinearLayout row = (LinearLayout)view;
						LinearLayout row_texts = (LinearLayout)row.getChildAt(1);
						TextView link_textview = (TextView)row_texts.getChildAt(3);
						String link = (String)link_textview.getText();

						Uri uriurl = Uri.parse(link);
						// The connection is checked again at tap time, since it may have dropped
						// after the list was shown.
						if( InfoActivity.this.haveInternet() == true)
						{
							Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
							launchBrowser.setData(uriurl);
							startActivity(launchBrowser);

						}
						else
						{

							Toast toast =
							Toast.makeText(parent.getContext(), "This Page Requires Internet Connection",
							Toast.LENGTH_LONG);

							toast.show();
						}
					}
				});

			}
			catch (Exception error)
			{
				// Any failure while setting up the list ends in a short toast, and a failure of
				// the toast itself is ignored.
				try
				{
					Toast toast = Toast.makeText( this, "RSS Feed not available", Toast.LENGTH_SHORT);
					toast.show();
				}
				catch (Exception e)
				{
				}
			}
		
		}
		else
		{
			Toast toast =
			Toast.makeText(this, "This Page Requires Internet Connection", Toast.LENGTH_LONG);
			toast.show();
		}

	}

	@Override public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * One app entry as filled by RSSHandler; info starts as an empty string so that characters can
	 * append to it directly, while the other fields start null.
	 */
	public class ApplObject
	{

		public String icon;
		public String link;
		public String info = "";
		public String name;
		public String version;
		public String url; // google play url
	}

	private class ApplAdapter extends ArrayAdapter<ApplObject>
	{

		private ArrayList<ApplObject> items;

		public ApplAdapter(Context context, int textViewResourceId, ArrayList<ApplObject> items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused as it is, and a new one is inflated only when none is
			// passed in.
			View v = convertView;
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.lin, null);
			}
			ApplObject o = items.get(position);
			// The icon URL is captured once for both the Handler check and the download thread.
			final String url = o.icon;

			if (o != null)
			{
				final ImageView imv = (ImageView)v.findViewById(R.id.ImageV);
				// the row keeps the icon URL it shows now
				imv.setTag(url);

				// The Handler is created on the UI thread, so handleMessage runs there and may
				// touch the ImageView that the download thread cannot. A recycled row drops a late
				// download for the entry it showed before.
				final Handler handler = new Handler()
				{
					public void handleMessage(Message message)
					{
						if (url.equals(imv.getTag()))
							imv.setImageDrawable((Drawable)message.obj);
					}
				};
				
				// A thread is built for every row, but it is started only on a cache miss.
				Thread thread = new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							// Any download or decode error is only printed, so the row keeps
							// whatever icon it already shows.
							InputStream is = (InputStream)new URL(url).getContent();
							Drawable d = Drawable.createFromStream(is, "xml source");
							is.close();

							Message message = handler.obtainMessage(1, d);
							
							// The bitmap is stored under the icon URL before the message is
							// posted, so later rows with the same URL skip the download. Data that
							// is no picture decodes to null and leaves the row's icon as it is.
							if (d instanceof BitmapDrawable)
								Actions.cache.put(url,((BitmapDrawable)d).getBitmap());
							
							if (d != null)
								handler.sendMessage(message);
							
						}
						catch (MalformedURLException e)
						{
							e.printStackTrace();
						}

						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				};
				
				
				// On a cache hit the bitmap is wrapped in a new drawable and posted through the
				// same Handler, so it passes the same tag check as a download.
				Bitmap bm = Actions.cache.get(url);
				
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
				

				TextView name = (TextView)v.findViewById(R.id.name);
				name.setText(o.name);

				TextView info = (TextView)v.findViewById(R.id.info);
				info.setText(o.info);

				TextView version = (TextView)v.findViewById(R.id.version);
				// For example, a version of 1.2 is shown as Version 1.2.
				version.setText("Version " + o.version);

				TextView link = (TextView)v.findViewById(R.id.link);
				// The link view shows the googleplay attribute, not the link element's text, and
				// this is the value the click handler opens.
				link.setText(o.url);

			}

			return v;

		}
	}

	/**
	 * Tracks the parser's position with one flag per element: startElement sets a flag, endElement
	 * clears it, and characters appends text to the field of whichever flag is set. Fields are
	 * filled and entries created only inside an android element.
	 */
	public class RSSHandler extends DefaultHandler
	{

		ApplObject CurrentApp;

		private boolean in_apps = false;
		private boolean in_android = false;
		private boolean in_app = false;
		private boolean in_name = false;
		private boolean in_icon = false;
		private boolean in_version = false;
		private boolean in_link = false;
		private boolean in_info = false;

		private ArrayList<ApplObject> Apps = new ArrayList<ApplObject>();

		public ArrayList<ApplObject> getParsedData()
		{
			return Apps;
		}

		@Override public void startDocument() throws SAXException
		{
		}

		@Override public void endDocument() throws SAXException
		{
		}

		@Override public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
		{
			// Matching uses localName, which SAX fills only when namespace processing is on.
			if (localName.equals("apps"))
			{
				in_apps = true;
			}
			else if (localName.equals("android"))
			{
				in_android = true;
			}
			else if (localName.equals("app"))
			{
				if (in_android)
				{
					in_app = true;
					// Each app element inside android starts a fresh entry, which the field
					// elements then fill.
					CurrentApp = new ApplObject();
				}
			}
			else if (localName.equals("name"))
			{
				if (in_android)
				{
					in_name = true;
				}
			}
			else if (localName.equals("icon"))
			{
				if (in_android)
				{
					in_icon = true;
				}
			}
			else if (localName.equals("version"))
			{
				if (in_android)
				{
					in_version = true;
				}
			}
			else if (localName.equals("link"))
			{
				if (in_android)
				{
					in_link = true;
					// The googleplay attribute is read when link opens, and getValue gives null
					// when it is absent; the element's text goes to link separately.
					CurrentApp.url = atts.getValue("googleplay");
				}
			}
			else if (localName.equals("info") && in_android)
			{
				in_info = true;
			}
		}

		@Override public void endElement(String namespaceURI, String localName, String qName) throws SAXException
		{
			if (localName.equals("apps"))
			{
				in_apps = false;
			}
			else if (localName.equals("android"))
			{
				in_android = false;
			}
			else if (localName.equals("app"))
			{
				if (in_android)
				{
					// The collected info is trimmed once here, for example a newline and spaces
					// around Great app leave just Great app; the entry is added only when app
					// closes inside android.
					CurrentApp.info = CurrentApp.info.trim();
					Apps.add(CurrentApp);
					CurrentApp = null;
				}
				in_app = false;
			}
			else if (localName.equals("name"))
			{
				in_name = false;
			}
			else if (localName.equals("icon"))
			{
				in_icon = false;
			}
			else if (localName.equals("version"))
			{
				in_version = false;
			}
			else if (localName.equals("link"))
			{
				in_link = false;
			}
			else if (localName.equals("info"))
			{
				in_info = false;
			}
		}

		@Override public void characters(char[] ch, int start, int length)
		{
			// Text may arrive in several chunks, e.g. around an entity; each field joins them.
			String text = new String(ch, start, length);
			// Only the first set flag in the order name, icon, version, link, info receives the
			// text.
			if (in_name)
			{
				CurrentApp.name = CurrentApp.name == null ? text : CurrentApp.name + text;
			}
			else if (in_icon)
			{
				CurrentApp.icon = CurrentApp.icon == null ? text : CurrentApp.icon + text;
			}
			else if (in_version)
			{
				CurrentApp.version = CurrentApp.version == null ? text : CurrentApp.version + text;
			}
			else if (in_link)
			{
				CurrentApp.link = CurrentApp.link == null ? text : CurrentApp.link + text;
			}
			else if (in_info)
			{
				// info chunks are appended whole; the text is trimmed when its app closes
				CurrentApp.info = CurrentApp.info + text;
			}
		}
	}

}
