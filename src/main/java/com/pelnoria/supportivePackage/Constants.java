/*
 * Keeps the current app name and store id as static values. A store id is accepted only when the
 * lazily built id-to-name map knows it.
 */
package com.pelnoria.supportivePackage;

import com.pelnoria.aboutUs.StoreNotFoundException;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	public static int store_id = 0;
	public static String CurrentAppName = null;
	public static Map<Integer,String> id_to_name=null;
	   /**
	    * 
	    * @param name - App name 
	    */
		public static void setCurrentAppName(String name){
				// Trims surrounding whitespace, and a null name throws NullPointerException.
				CurrentAppName = name.trim();
		}

		/**
		 * 
		 * @param id - id of the store
		 * @throws StoreNotFoundException if there is no such store
		 */
		public static void setStore_id(int id) throws StoreNotFoundException{
			// Example: id 3 is in the map and becomes store_id. Id 0 or 15 throws
			// StoreNotFoundException, and store_id keeps its previous value.
			if (id_to_name == null){
				initMap();
			}
			if (id_to_name.get(id) != null){
				store_id = id;
			}
			else{
				throw new StoreNotFoundException();
			}
		}
		
		/**
		 * Rebuilds the map from scratch on every call, mapping each of the ids 1 through 14 to a
		 * store name.
		 */
		public static void initMap(){
			try{
			id_to_name = new HashMap<Integer,String>();
			id_to_name.put(1, "AppStore");
			id_to_name.put(2, "Cydia");
			id_to_name.put(3, "Google Android Market");
			id_to_name.put(4, "GetJar");
			id_to_name.put(5, "SlideMe");
			id_to_name.put(6, "AndAppStore");
			id_to_name.put(7, "Handango");
			id_to_name.put(8, "Phoload");
			id_to_name.put(9, "Mobihand");
			id_to_name.put(10, "AppsLib");
			id_to_name.put(11, "Insyde Market");
			id_to_name.put(12, "Samsung App store");
			id_to_name.put(13, "Amazon");
			id_to_name.put(14, "Opera Mobile app store");
			
			
			}catch(Exception e){
				e.printStackTrace();
			}	
		}
}
