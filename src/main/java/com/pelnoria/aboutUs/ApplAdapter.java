/*
 * Binds feed entries to list rows, each showing an entry's icon, name, info, version and store
 * URL. Icons come from a shared bitmap cache keyed by icon URL. On a miss, a background thread
 * downloads the picture, stores it in the cache and posts it to a Handler, which puts it on the
 * row only if the row still carries that URL as its tag. Rows are recycled, so the tag must be set
 * before any download starts.
 */
package com.pelnoria.aboutUs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnoria.supportivePackage.SupportiveFunctions;
import com.pelnoria.wifi.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

class ApplAdapter extends ArrayAdapter<ApplObject> {
	     
	    /**
	     * This is the same list handed to the superclass, and getView reads entries from it by
	     * position.
	     */
	    private ArrayList<ApplObject> items;
	    /**
	     * Used only to get the layout inflater for new rows.
	     */
	    public Context ctx;
	    	   
	    public ApplAdapter(Context context, int textViewResourceId, ArrayList<ApplObject> items) {
	            super(context, textViewResourceId, items);
	            this.ctx=context;
	            this.items = items;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	            View v = convertView;
	            
	            try{	              
	                    // Android passes a previous row for reuse when one is free, and a new row
	                    // is inflated from R.layout.lin only when none is given.
	                    if (v == null) {
	                        LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                        v = vi.inflate(R.layout.lin, null);
	                    }	                                       
	                    ApplObject o = items.get(position);
	                    final String url=o.icon;	                                                                                	                    
	                    if (o != null) {	                            
	                            final ImageView imv=(ImageView) v.findViewById(R.id.ImageV);
	                            // the row keeps the icon URL it shows now
	                            imv.setTag(url);
	                           
	                            // The Handler is created on the thread running getView, so its
	                            // messages are handled there, which is the thread that may change
	                            // the ImageView.
	                            Handler handler = new Handler(){
	            	            	 public void handleMessage(Message message) {
	            	            		 // A recycled row may already show another position: a late
	            	            		 // download for the entry it showed before is dropped.
	            	            		 if (url.equals(imv.getTag()))
	            	            			 imv.setImageDrawable((Drawable)message.obj);
	            	            		
	            	                }
	                            }; 
	                           
	                          
	                             // loads the icon in the background, caches it and hands it to the UI thread
	                             Thread th=new Thread(){
	                                 public void run() {
	                               	      
	                               	      try {
	                                              // A malformed or unreachable URL ends in a caught
	                                              // exception whose trace is printed, and the row's
	                                              // image is left untouched.
	                                              URL aURL = new URL(url);
	                                              InputStream is = (InputStream) aURL.getContent();
	                                              Drawable img=Drawable.createFromStream(is, "xml source");	                                              	      
	                                              is.close();
	              										// Data that is no picture decodes to null and leaves
	              										// the row's icon as it is; only bitmaps are cached.
	              										if (img instanceof BitmapDrawable)
	              											SupportiveFunctions.cache.put(url,((BitmapDrawable)img).getBitmap());
	                                             // Only a decoded picture is posted, and the message
	                                             // carries the Drawable as obj for handleMessage.
	                                             if (img != null) {
	                                                 Message message = handler.obtainMessage(1, img);
	                                                 handler.sendMessage(message);
	                                             }
	                                              
	                                      } catch (MalformedURLException e) {
	                                               e.printStackTrace();
	                                      } catch (IOException e) {
	                                                e.printStackTrace();
	                                      }                    	                                                                      
	                                 }
	                         };
	                           
	                         // The thread object is built on every call but started only on a
	                         // cache miss. A hit sets the bitmap at once with no network access,
	                         // so two rows with the same icon URL shown after the first download
	                         // finished both take the cached bitmap.
	                         Bitmap icon_bitmap=SupportiveFunctions.cache.get(url);	                         
	                         if (icon_bitmap==null)
	                        	 	th.start();
	                         else
	                        	imv.setImageBitmap(icon_bitmap); 
	                         
	                        	
		                            
		                        TextView n=(TextView) v.findViewById(R.id.name);
		                        n.setText(o.name);
		                            
		                        TextView inf=(TextView) v.findViewById(R.id.info);
		                        inf.setText(o.info);
		                            
		                        TextView ver=(TextView) v.findViewById(R.id.version);
		                        // The version text gets a prefix, so 1.2 appears as Version 1.2.
		                        ver.setText("Version "+o.version);
		                            
		                        TextView l=(TextView) v.findViewById(R.id.link);
		                        // This shows url, which RSSHandler takes from the link element's
		                        // googleplay attribute rather than its text, and InfoActivity's
		                        // click handler reads it back from this view to open it.
		                        l.setText(o.url);
		                        
	                            
	                            
	                        
	                            
	                    }
	            }
	            catch(Exception e){
	                    // A failure while binding is only printed, and the row is still returned,
	                    // possibly half filled.
	                    e.printStackTrace();
	                   
	            }
	            return v;
	    }
}
