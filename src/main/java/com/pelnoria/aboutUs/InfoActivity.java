/*
 * Shows the feed entries in a list when network access is available. The feed is fetched on first
 * use and the result is kept in the static SupportiveFunctions.apps, so later screens reuse it
 * without another download. Tapping a row sends a statistics request naming the tapped entry and
 * then opens the row's link in a browser. Missing connectivity or a failed fetch only shows a
 * toast and leaves the list empty.
 */
package com.pelnoria.aboutUs;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnoria.supportivePackage.Constants;
import com.pelnoria.supportivePackage.SupportiveFunctions;
import com.pelnoria.wifi.R;

import java.io.IOException;

public class InfoActivity extends ListActivity {
	Context ctx;
	public LinearLayout layout_hor;
	public LinearLayout layout_ver;
	public TableLayout lay;
	public TextView name;
	public TextView info;
	public TextView link;
	public ImageView img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SupportiveFunctions.haveInternet(this)) {
			try {
				
				this.ctx = this;
				
				// A null list, whether from no earlier fetch or a failed one, triggers a fetch,
				// which runs here on the thread calling onCreate.
				if (SupportiveFunctions.apps==null)
					SupportiveFunctions.apps = AboutMeRSSParser.GetApplications(SupportiveFunctions.url);
				
				// A failed fetch sets no list: the catch shows the failure toast instead.
				if (SupportiveFunctions.apps == null)
					throw new IOException("feed not available");
				setListAdapter(new ApplAdapter(this, R.layout.lin,
						SupportiveFunctions.apps));
				ListView lv = getListView();
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The link and name are read from the tapped row's TextViews as
						// ApplAdapter filled them, not from the entry list.
						TextView link_textview = (TextView) view
								.findViewById(R.id.link);

						String link = link_textview.getText().toString();

						TextView name_textview = (TextView) view
								.findViewById(R.id.name);

						String toApp = name_textview.getText().toString();

						Uri uriurl = Uri.parse(link);	
						
						if (SupportiveFunctions.haveInternet(ctx)) {
							
							Intent launchBrowser = new Intent(
									Intent.ACTION_VIEW);
	
							launchBrowser.setData(uriurl);
							
							// The statistics request is sent before the browser starts, and
							// SendStatistics blocks this thread until its request finishes or
							// fails.
							PelnoRiaStatistics.SendStatistics(Constants.CurrentAppName, toApp, com.pelnoria.supportivePackage.Constants.store_id);

							startActivity(launchBrowser);
							
						} else {
							Toast toast = Toast.makeText(parent.getContext(),
									"This Page Requires Internet Connection",
									Toast.LENGTH_LONG);
							toast.show();
						}
					}
				});

			} catch (Exception e) {

				e.printStackTrace();

				Toast.makeText(this, "RSS Feed not available",
						Toast.LENGTH_SHORT).show();

			}
		} else {
			Toast toast = Toast.makeText(this,
					"This Page Requires Internet Connection",
					Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		

	}
}
