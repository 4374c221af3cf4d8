/*
 * Shows a confirmation screen for a pending checkout and completes the payment when the confirm
 * button is released. onCreate reads static state from PaypalConstants (payer id, the failure and
 * done activities, the already-paid flag) and asks PelnoriaPaypalHandler for the checkout details.
 * It then either fills the item, price and description views or starts the done or failure
 * activity and finishes. The touch listener calls DoPayment and, on success, shows a loading
 * dialog and starts the done activity from a new thread. onResume finishes the screen when
 * Actions.Token holds a marker string.
 */
package com.pelnoria.paypal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnoria.wifi.Actions;
import com.pelnoria.wifi.R;

public class ConfirmActivity extends Activity {
	Context ctx;
	Activity act;
	PelnoriaPaypalHandler PayPal_link;
	/**
	 * Activity started after a successful or earlier payment, copied from PaypalConstants in
	 * onCreate.
	 */
	Class PaymentDoneClass;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm);
		ctx = this;
		act = this;
		PaymentDoneClass = PaypalConstants.PaymentDoneClass;
		Log.d("PaymentDoneClass", PaymentDoneClass.getName());
		PayPal_link = new PelnoriaPaypalHandler();
		Button confirm_btn = (Button)findViewById(R.id.ConfirmButton); 
		
		// Without a payer id the details query cannot be built, so the screen forwards to the
		// failure activity; the button listener below is still attached on this path.
		if (PaypalConstants.PayerID == null){
			Toast.makeText(this, "No Payer Id Found", Toast.LENGTH_LONG).show();
			Log.d("PaypalError", "No Payer Id Found");
			Intent ContinueInApp = new Intent(ctx, PaypalConstants.FailureClass);
			ctx.startActivity(ContinueInApp);
			try {
				finish();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
		
		
		// Runs the HTTP request synchronously, so onCreate waits for the server reply.
		String [] paymentInfo= PayPal_link.GetDetails("GetExpressCheckoutDetails", this);
		// A null result means either the user already bought the product, which GetDetails records
		// in UserHasPaid, or a failure; the flag tells the two apart.
		if (paymentInfo == null){
			if(PaypalConstants.UserHasPaid){
				Log.d("UserHasPaid", "This User Has Already Paid");
				Intent ContinueInApp = new Intent(ctx, PaymentDoneClass);
				ContinueInApp.putExtra("hasPaid", true);
				ContinueInApp.putExtra("hasPaidBefore", true);
				ctx.startActivity(ContinueInApp);
				try {
					finish();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
			}else{
				Intent ContinueInApp = new Intent(ctx, PaypalConstants.FailureClass);
				ctx.startActivity(ContinueInApp);
				try {
					finish();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				}
		} else {
		
		Log.d("payment",paymentInfo[0]+" "+paymentInfo[1]);
		
		TextView Item=(TextView)findViewById(R.id.Item);
		Item.setText(paymentInfo[0]);

		TextView Price=(TextView)findViewById(R.id.Price);
		Price.setText("$"+paymentInfo[1]);
		
		TextView Description=(TextView)findViewById(R.id.Description);
		// The server marks line breaks as {nl}; for example "Fast{nl}Unlimited" is shown on two
		// lines.
		String Description_text = paymentInfo[2].replace("{nl}", "\n");
		Description.setText(Description_text);
		}
		}
		
		
		confirm_btn.setSoundEffectsEnabled(true);
		// A touch listener does not play the click sound by itself, hence the explicit
		// playSoundEffect; only ACTION_UP acts, and returning true consumes every event.
		confirm_btn.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP: {
					
					v.playSoundEffect(SoundEffectConstants.CLICK);
					// Perform the actual payment
					if (PayPal_link.DoPayment("DoExpressCheckoutPayment", ctx))
					{
						final Dialog dialog = new Dialog(v.getContext(),
								android.R.style.Theme_Translucent_NoTitleBar);
						dialog.setContentView(R.layout.loading);
						// Not cancelable, so the user cannot back out while the next activity is
						// being started.
						dialog.setCancelable(false);
						dialog.show();
						
						// Dismisses the dialog and opens the done activity with hasPaid set; if
						// that throws, this activity is finished instead.
						final Thread GoInsideThread = new Thread() {
							@Override
							public void run() {
								try {
									Intent ContinueInApp = new Intent(ctx, PaymentDoneClass);
									ContinueInApp.putExtra("hasPaid", true);
									dialog.dismiss();
									ctx.startActivity(ContinueInApp);
								} catch (Exception e) {
									{
										try {
											act.finish();
										} catch (Throwable e1) {
											e1.printStackTrace();
										}
									}

								}

							}
						};

						GoInsideThread.start();
					}
				}
					break;
				}
				return true;
			}

			
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if (Actions.Token.equals("__NO_TOKEN_AT_ALL__")) {
			finish();
		}
	}
}
