/*
 * Collects feed entries during a SAX parse by tracking which element is open in boolean flags.
 * Only elements nested in an android element count. An app element there starts a new ApplObject,
 * its child elements route their text into matching fields through characters, and the closing app
 * tag trims info and adds the entry to the list. getParsedData returns that list once the parse is
 * done.
 */
package com.pelnoria.aboutUs;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RSSHandler extends DefaultHandler	{
	private boolean in_apps = false;
	private boolean in_android = false;
	private boolean in_app = false;	
	private boolean in_name = false;
	private boolean in_icon = false;
	private boolean in_version = false;
	private boolean in_link = false;
	private boolean in_info = false;
	/**
	 * getParsedData returns this list as it is, and entries are added only when an app element
	 * inside android closes.
	 */
	private ArrayList<ApplObject> Apps = new ArrayList<ApplObject>();
	/**
	 * Set when an app element opens inside android, and reset to null once it has been added.
	 */
	ApplObject CurrentApp;		
	public ArrayList<ApplObject> getParsedData() {		
		return this.Apps; 
	}
	
	@Override
	public void startDocument() throws SAXException {	
	}
	
	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}
		
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {				
		if (localName.equals("apps")) {
			this.in_apps = true;
						
		} else if (localName.equals("android")) {
			this.in_android = true;
		
		} else if (localName.equals("app")) {
			if (this.in_android) {
				this.in_app = true;				
				CurrentApp = new ApplObject();				
			}
		} else if (localName.equals("name")) {
			if (this.in_android)
				this.in_name = true;
				
		}  else if (localName.equals("icon")) {
			if (this.in_android)
				this.in_icon = true;
			
		}  else if (localName.equals("version")) {
			if (this.in_android)
				this.in_version = true;
			
		}  else if (localName.equals("link")) {
			if (this.in_android) {
				this.in_link = true;
				
				// The googleplay attribute becomes url, which the list row shows and the click
				// opens, and getValue gives null when the attribute is absent.
				String googlePlayUrl=atts.getValue("googleplay");	

				CurrentApp.url=googlePlayUrl;
				
			}
		}  else if (localName.equals("info")) {
			if (this.in_android) {
				this.in_info = true;
				
				
			}
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException	{		
		if (localName.equals("apps"))
			this.in_apps = false;
		
		else if (localName.equals("android")) 
			this.in_android = false;
		
		else if (localName.equals("app"))	{
			// Trimming strips leading and trailing whitespace gathered from the info element, so a
			// newline, spaces, Great app and a newline end up as Great app.
			if (this.in_android) {
				CurrentApp.info = CurrentApp.info.trim();
				this.Apps.add(CurrentApp);
				CurrentApp = null;
			}
			this.in_app = false;
		} else if (localName.equals("name"))
			this.in_name = false;
		
		else if (localName.equals("icon"))
				this.in_icon = false;
		
		else if (localName.equals("version"))
				this.in_version = false;
		
		else if (localName.equals("link"))
					this.in_link = false;
		else if (localName.equals("info"))
						this.in_info = false;
		
		
	}		
												
	@Override
	public void characters(char ch[], int start, int length) 
	{		
			// characters may arrive in several chunks, e.g. around an entity; each field joins them
			String text = new String(ch, start, length);
			// Flags are tested in order and the first one set wins. Text outside these elements,
			// such as indentation between tags, is dropped.
			if (this.in_name) {
				this.CurrentApp.name= this.CurrentApp.name == null ? text : this.CurrentApp.name + text;						
			}  else if (this.in_icon) {				
				this.CurrentApp.icon= this.CurrentApp.icon == null ? text : this.CurrentApp.icon + text;
				
			}  else if (this.in_version) {				
				this.CurrentApp.version= this.CurrentApp.version == null ? text : this.CurrentApp.version + text;
			
			}  else if (this.in_link)	{				
				this.CurrentApp.link= this.CurrentApp.link == null ? text : this.CurrentApp.link + text;
			}  else if (this.in_info) {
				// Info chunks are appended whole; the text is trimmed when its app closes.
				this.CurrentApp.info+=text;
			}
	}
}
