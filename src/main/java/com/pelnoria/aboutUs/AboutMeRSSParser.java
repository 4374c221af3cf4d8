/*
 * Downloads an XML feed from a URL and turns it into a list of entries by running a SAX parse with
 * RSSHandler as the content handler. Any failure, from a bad URL through network or parse errors,
 * ends in a null result, so callers must test for null. A feed with no matching entries yields an
 * empty list instead.
 */
package com.pelnoria.aboutUs;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AboutMeRSSParser {
	
	public static ArrayList<ApplObject> GetApplications (String feedUrl)	 {
		ArrayList<ApplObject> ret=null;
		try {			       		
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// RSSHandler matches elements by localName, which a SAX parser fills in only when it
			// is namespace-aware.
			spf.setNamespaceAware(true);
	        SAXParser sp = spf.newSAXParser();
	        XMLReader xr = sp.getXMLReader();
	        // the feed is remote, so external entities are not resolved where the parser allows it
	        try {
	        	xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (Exception ignored) {
	        }
	        RSSHandler RsHandler = new RSSHandler();
	        xr.setContentHandler(RsHandler);
	        URL url =new URL(feedUrl);	         
	        InputStream feed = url.openStream();
	        try {
	        	xr.parse(new InputSource(feed));
	        } finally {
	        	feed.close();
	        }
	        ret=RsHandler.getParsedData();	   				
		} catch (Exception e)	{							
     		ret=null;
		}  
		return ret;
	}
	
}
