/*
 * Keeps a single-row SQLite table that holds a token string and a paid flag. The constructor opens
 * or creates the database, creates the table and inserts a placeholder row when the table is
 * empty, so that every getter and setter, which all address the row with id 1, has a row to work
 * on. Failures are caught and turned into false, the placeholder string or a log line instead of
 * being thrown.
 */
package com.pelnoria.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBHelper {

	/**
	 * Stays null if opening fails; the later methods then throw inside their own try blocks and
	 * return false or the placeholder.
	 */
	private SQLiteDatabase DATA_USAGE_DB = null;
	private final String DB_NAME = "WiFi-Free_db";

	
	public static final String TBL_PASSWORD = "WIFI_token_paid";
	public static final String TBL_PASSWORD_ID = "id";
	public static final String TBL_PASSWORD_HAS_Paid = "has_paid";
	public static final String TBL_PASSWORD_TOKEN = "token";
	
	
	/**
	 * Placeholder token written into the seeded row and returned by GetToken whenever no real
	 * token can be read.
	 */
	public static final String ERROR_PASSWORD = "###";
	
	public DBHelper(Context ctx) {
		try {
			DATA_USAGE_DB = ctx.openOrCreateDatabase(DB_NAME,
					SQLiteDatabase.OPEN_READWRITE, null);
			DATA_USAGE_DB
					.execSQL("CREATE TABLE IF NOT EXISTS "
							+ TBL_PASSWORD 
							+ "("
							+ TBL_PASSWORD_ID
							+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ TBL_PASSWORD_HAS_Paid
							+ " INTEGER NOT NULL,"
							+ TBL_PASSWORD_TOKEN + " TEXT NOT NULL);");

		    // Seed the single row on first creation
		    Cursor c = DATA_USAGE_DB
					.rawQuery("SELECT COUNT(*) FROM "+TBL_PASSWORD, null);
		    // The first else pairs with the inner moveToFirst test and the second with this null
		    // test.
		    if( c != null)
		    if(c.moveToFirst()){
		    	int rowNumber = c.getInt(0);
		    	// Inserting only when the count is 0 keeps an existing token and flag across
		    	// restarts; in a fresh table the AUTOINCREMENT id of this first row is 1.
		    	if (rowNumber ==0){
		    		DATA_USAGE_DB
			    	.execSQL("INSERT INTO "+TBL_PASSWORD+" ("+TBL_PASSWORD_ID+","+TBL_PASSWORD_TOKEN+","+TBL_PASSWORD_HAS_Paid+") VALUES (null,\""+ ERROR_PASSWORD+"\",0);");	
			    }
		    }else{
		    	Log.d("SQL ins","c not first");
		    }
		    else{
		    	Log.d("SQL ins","c null");
		    }
			c.close();
		} catch (Exception e) {
			Log.d("SQL creation error", e.getMessage());
		}

	}

	
	
	/**
	 * Binding the token as a parameter keeps quotes in it from breaking the SQL; String.valueOf
	 * turns a null token into the text "null", so the NOT NULL column is still satisfied. Returns
	 * true even when no row matches.
	 */
	public boolean UpdateToken(String token) {
		try {
			String sql = "UPDATE " + TBL_PASSWORD + " SET "
					+ TBL_PASSWORD_TOKEN + " = ?"
					+ " WHERE "
					+ TBL_PASSWORD_ID + " = 1;";

			Log.d("WIMP SQL", sql);
			DATA_USAGE_DB.execSQL(sql, new Object[] { String.valueOf(token) });

			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Returns the placeholder when the row is missing, its token is null or the query throws.
	 */
	public String GetToken() {
		String password = null;
        try{
		Cursor c = DATA_USAGE_DB.rawQuery("SELECT " + TBL_PASSWORD_TOKEN + " FROM "
				+ TBL_PASSWORD + " WHERE " + TBL_PASSWORD_ID + " = " + "1;",
				null);
		if (c != null) {
			if (c.moveToFirst()) {
				password = c.getString(0);
			}
		}
		c.close();
		
		if (password == null)
			return ERROR_PASSWORD;
		return password;
        }catch(Exception e){
        	return ERROR_PASSWORD;
        }
	}

	
	/**
	 * Sets the flag to 1; no method here sets it back to 0.
	 */
	public boolean UpdateHasPaid() {
		try {
			String sql = "UPDATE " + TBL_PASSWORD + " SET "
					+ TBL_PASSWORD_HAS_Paid + " = " + "1"
					+ " WHERE "
					+ TBL_PASSWORD_ID + " = 1;";

			Log.d("WIMP SQL", sql);
			DATA_USAGE_DB.execSQL(sql);

			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * True only when the stored flag is exactly 1; any other value, a missing row or an error
	 * gives false.
	 */
	public boolean GetHasPaid() {
		boolean HasPaid = false;
        try{
		Cursor c = DATA_USAGE_DB.rawQuery("SELECT " + TBL_PASSWORD_HAS_Paid + " FROM "
				+ TBL_PASSWORD + " WHERE " + TBL_PASSWORD_ID + " = " + "1;",
				null);
		if (c != null) {
			if (c.moveToFirst()) {
				HasPaid = (c.getInt(0)==1);
			}
		}
		c.close();
		
		
		return HasPaid;
        }catch(Exception e){
        	return false;
        }
	}

	
	public void close() {
		try {
			DATA_USAGE_DB.close();
		} catch (Exception e) {
			Log.d("SQL closing error", e.getMessage());
		}
	}
	
	
	
}
