/*
 * Talks to a payment backend with HTTP GET requests and interprets its JSON replies for each
 * checkout step. Each method builds a URL from PaypalConstants.GetServerUrl(), an action name and
 * params[...] arguments, replaces whitespace with %20, and fetches the first line of the reply
 * through PelnoriaQueryMaker. A reply counts as valid only when it has "success" set to true.
 * State is shared through static fields of PaypalConstants: CheckoutToken and PayerID are read by
 * GetDetails and DoPayment, and GetDetails sets UserHasPaid. Most methods catch every exception,
 * show its message as a toast and return null or false.
 */
package com.pelnoria.paypal;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.paypal.android.MECL.PayPal;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PelnoriaPaypalHandler {
	
	/**
	 * Passes a TokenGetter callback to the PayPal library, then reads PaypalConstants.DeviceToken
	 * as soon as that call returns; if it is still null, DeviceTokenException is thrown.
	 */
	public String GetDeviceToken(Context pay_ctx) throws DeviceTokenException{
		PayPal.fetchDeviceReferenceTokenWithAppID(pay_ctx, PaypalConstants.appID, PaypalConstants.server, new TokenGetter());
		if(PaypalConstants.DeviceToken == null)
			throw(new DeviceTokenException());
        return PaypalConstants.DeviceToken;
	}
	///////////////CheckOut Methods
	public String SetCheckout(String action, Context ctx){
		 String ReturnToken=null;
		try {
			
		
		    String Query = PaypalConstants.GetServerUrl();
		    // The return and cancel URLs are inserted as they are; apart from the whitespace
		    // replacement below, they are not encoded.
		    Query += "?action=" + action + "&params[url_return]="+ PaypalConstants.GetReturnURL() + "&params[url_cancel]=" + PaypalConstants.GetCancelURL();
		   // Every entry of PaypalConstants.params becomes params[key]=value, in the order of the
		   // map's key set.
		   String[] keys = PaypalConstants.params.keySet().toArray(new String[PaypalConstants.params.size()]);
		   
		   for(int i=0; i<keys.length; i++){
			   Log.d("mapping" ,keys[i]+" "+PaypalConstants.params.get(keys[i]));
			   Query += "&params[" + keys[i] +"]=" +PaypalConstants.params.get(keys[i]);
		   }
		    // Applies to the whole URL, values included; for example "1 month" becomes
		    // "1%20month". Other reserved characters such as & are left unchanged.
		    Query = Query.replaceAll("\\s", "%20");
		    Log.d("query", Query);
			
		   String JSONString = PelnoriaQueryMaker(Query);
		   // A null body means the request failed; null is returned without a toast.
		   if(JSONString == null)
			   return null;
		   Log.d("JSON",JSONString);
		   JSONObject JSONResponse = new JSONObject(JSONString);
		   // A missing success field, success set to false and a missing token all throw the same
		   // message, which the catch shows as a toast before null is returned.
		   if(JSONResponse.has("success"))
			   if(JSONResponse.getBoolean("success"))
				   if(JSONResponse.has("token")){
					   ReturnToken= JSONResponse.getString("token");
					  
				   }
				   else{
					   throw new SetCheckoutException("Response Failure");
				   }
			   else{
				   throw new SetCheckoutException("Response Failure");
			   }
		   else{
			   throw new SetCheckoutException("Response Failure");
		   }
		    
		} catch (Exception e) {
			
			String msg = e.getMessage();
		    if(msg == null)
		    	msg = "Exception in Set Checkout";
		    
			 Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
			 Log.d("PayPal Error", msg);
		}
 
		return ReturnToken;
	}
	
	public String[] GetDetails(String action, Context ctx){
		String [] retArray=null;
		
		
		 
		try{
		String Query = PaypalConstants.GetServerUrl();
		// The payer id and checkout token come from the static fields, not from the arguments.
		Query += "?action=" + action + "&params[PayerID]=" + PaypalConstants.PayerID + "&params[token]=" + PaypalConstants.CheckoutToken;
		Query = Query.replaceAll("\\s", "%20");
		   
		   String JSONString = PelnoriaQueryMaker(Query);
		   if(JSONString == null){
			   return null;
		   }
		   Log.d("JSON",JSONString);
		   JSONObject JSONResponse = new JSONObject(JSONString);
		   if(JSONResponse.has("success"))
			   if(JSONResponse.getBoolean("success"))
				   if(JSONResponse.has("response"))
					   if ( JSONResponse.getJSONObject("response").has("token") )
					   {
						   String ConfirmationCheckoutToken = JSONResponse.getJSONObject("response").getString("token");
						   // If the echoed token differs, nothing is thrown and retArray stays
						   // null, so null is returned without a toast.
						   if(ConfirmationCheckoutToken.equals(PaypalConstants.CheckoutToken)){
							   Log.d("in",ConfirmationCheckoutToken);
							   JSONObject response = JSONResponse.getJSONObject("response");
							   if(! response.has("buyed_before")){
								   throw new SetCheckoutException("This user Has No filed buyed before");
							   }else{
								  boolean hasPaid  = JSONResponse.getJSONObject("response").getBoolean("buyed_before");
								  // Already bought: the flag is recorded and null is returned,
								  // which ConfirmActivity treats as go to the done activity.
								  if(hasPaid){
									  PaypalConstants.UserHasPaid = true;
									  return null;
									  
								  }
								  else{
									  // product_description is not checked here; if it is absent,
									  // getString throws and the catch returns null.
									  if(response.has("product_name") && response.has("taken_money")){
										   retArray = new String[3];
										   retArray[0] = response.getString("product_name");
										   retArray[1] = response.getString("taken_money");
										   retArray[2] = response.getString("product_description");
										   Log.d("retArray",retArray[0]);
										   Log.d("retArray",retArray[1]);
										   Log.d("retArray",retArray[2]);
									   }else{
										   throw new SetCheckoutException("Response Failure 2");
									   }
								  }
							   }
						   }
						   
				   }				   
				   else{
					   throw new SetCheckoutException("Response Failure 1");
				   }
				   else{
					   throw new SetCheckoutException("Response Failure 0");
				   }
			   else{
				   throw new SetCheckoutException("Response Failure 0");
			   }
		   else{
			   throw new SetCheckoutException("Response Failure 0");
		   }
		    
		} catch (Exception e) {
			// Reset so that an array only partly filled before an exception is never returned.
			retArray=null;
			String msg = e.getMessage();
		    if(msg == null)
		    	msg = "Exception in Getting Details";
		    
			 Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
			 Log.d("PayPal Error", msg);
		}
		return retArray;
	}
	
	///////////////////////////////////////////////
	public boolean DoPayment(String action, Context ctx){
		boolean retBool=false;
		try {
			String Query = PaypalConstants.GetServerUrl();
			TelephonyManager tm = (TelephonyManager) ctx
			.getSystemService(Context.TELEPHONY_SERVICE);
			// Concatenating with "" turns a null device id into the text "null" instead of
			// throwing.
			String deviceid = ""+ tm.getDeviceId();
			Log.d("DeviceId",deviceid);
			Query = Query + "?action=" + action 	+ "&params[token]=" + PaypalConstants.CheckoutToken;
			Query = Query + "&params[device]="+ deviceid ;
			Query = Query.replaceAll("\\s", "%20");
		    
		    String JSONString = PelnoriaQueryMaker(Query);
			   if(JSONString == null)
				   return false;
			   Log.d("JSON",JSONString);
			   JSONObject JSONResponse = new JSONObject(JSONString);
			   // Only success set to true returns true; retBool is never changed, so every other
			   // path ends with false.
			   if(JSONResponse.has("success"))
				   if(JSONResponse.getBoolean("success"))
					   return true;
				   else{
					   throw new SetCheckoutException("Response Failure");
				   }
			   else{
				   throw new SetCheckoutException("Response Failure");
			   }

		} catch (Exception e) {
			String msg = e.getMessage();
		    if(msg == null)
		    	msg = "Exception in Do Payment";
		    
			 Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
			 Log.d("PayPal Error", msg);
		}
 
		return retBool;
	
	}
	
	

	/**
	 * Returns is_paid from the reply; a failed request, success set to false or a missing is_paid
	 * all give false, and none of these shows a toast.
	 */
	public boolean IsPaidForDevice(String action, Context ctx){
		boolean result = false;
		try {
			TelephonyManager tm = (TelephonyManager) ctx
			.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceid = ""+ tm.getDeviceId();
			Log.d("DeviceId",deviceid);
			
			
			
			String Query = PaypalConstants.GetServerUrl();
		    Query += "?action=" + action + "&params[device]=" + deviceid;
		    Query = Query.replaceAll("\\s", "%20");
		    
			String JSONString = PelnoriaQueryMaker(Query);
			   if(JSONString == null)
				   return false;
			   Log.d("JSON",JSONString);
			   JSONObject JSONResponse = new JSONObject(JSONString);
				   if(JSONResponse.has("success"))
					   if(JSONResponse.getBoolean("success"))
						   if(JSONResponse.has("is_paid"))
							   result = JSONResponse.getBoolean("is_paid");

		} catch (Exception e) {
			String msg = e.getMessage();
		    if(msg == null)
		    	msg = "Exception in is Paid";
		    
			 Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
			 Log.d("PayPal Error", msg);
		}
 
		return result;
	
	}
	
	/**
	 * Takes no context and shows no toast; returns {id, price} as strings, or null on any failure.
	 */
	public String[] GetProductDetails(String action){
		String[] ret;
		try {
			String Query = PaypalConstants.GetServerUrl();
		    Query += "?action=" + action;
		    Query = Query.replaceAll("\\s", "%20");
		    
			String JSONString = PelnoriaQueryMaker(Query);
			   if(JSONString == null)
				   return null;
			   Log.d("JSON",JSONString);
			   JSONObject JSONResponse = new JSONObject(JSONString);
				   if(JSONResponse.has("success"))
					   if(JSONResponse.getBoolean("success"))
						   if(JSONResponse.has("id") && JSONResponse.has("price"))
						   {
							   ret = new String[2];
							   ret[0] = JSONResponse.getString("id");
							   ret[1] = JSONResponse.getString("price");
						   }
						   else {
							 return null;
						   }
					   else {
						 return null;
					   }
				   else{
					   return null;
				   }	   
			   return ret;

		} catch (Exception e) {
			String msg = e.getMessage();
		    if(msg == null)
		    	msg = "Exception in Get Product Detiles";
		    Log.d("PayPal Error", msg);
		    return null;
		}
		
	}
	
	
	/**
	 * Uses a new DefaultHttpClient for each call and does not check the HTTP status, so the first
	 * line of an error page is returned and then fails JSON parsing in the caller.
	 */
	private String PelnoriaQueryMaker(String Query){
		String Response = null;
		try{
		   
		   HttpClient GetQueryClient = new DefaultHttpClient();
		   HttpGet GetQuery = new HttpGet(Query);
		   
		   HttpResponse QueryResponse = GetQueryClient.execute(GetQuery);
		   
		   Log.d("query",Query);
		   BufferedReader ResponseReader = new BufferedReader(
				   new InputStreamReader(QueryResponse.getEntity().getContent(), "UTF-8"));
		   // Only the first line is read, so the JSON must fit on one line; an empty body gives
		   // null, which callers treat as a failed request.
		   Response = ResponseReader.readLine();
		   
		   
		   
		}catch(Exception ex){
			
			String msg = ex.getMessage();
		    if(msg == null)
		    	msg = "Exception in Making Query";
		    Log.d("PayPal Error", msg);
		}
		return Response;
	}
}
