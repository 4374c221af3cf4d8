/*
 * Decides at launch whether the user goes straight to the Actions screen or sees the login and
 * purchase screen. It reads a token from DBHelper into the static Actions.Token, with "###"
 * standing for no token. A real token or a recorded payment opens Actions; otherwise the main
 * layout offers a login button and a pay button. The pay button runs a background thread that
 * configures the static PaypalConstants, asks PelnoriaPaypalHandler for product details and a
 * device token, then opens Actions if the device is already paid or creates a checkout and opens
 * PayPalLoginActivity. onResume closes the activity once Actions.Token is no longer "###".
 */
package com.pelnoria.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelnoria.billing.BillingService;
import com.pelnoria.database.DBHelper;
import com.pelnoria.paypal.DeviceTokenException;
import com.pelnoria.paypal.PelnoriaPaypalHandler;
import com.pelnoria.paypal.PayPalLoginActivity;
import com.pelnoria.paypal.PaypalConstants;

public class WifiActivity extends Activity {
    /**
     * Static so the pay thread can dismiss the loading overlay; a new dialog replaces it on every
     * pay touch.
     */
    public static Dialog dialog;
    /**
     * Prefix for the toast shown when onCreate throws.
     */
    private final String WifiActivityException = "Error Has occured in ";
    final String WIFIAROUNDSTORAGE = "wifiaround";
    /**
     * Both act and ctx are set to this activity at the start of onCreate so the anonymous listener
     * and thread can finish it, post to its UI thread and start activities from it.
     */
    public Activity act;
    public Context ctx;
    private ImageButton btn_login;
    private ImageButton btn_purchase;
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            act = this;
            ctx = this;
            final DBHelper DB_link = new DBHelper(ctx);
            Actions.Token = DB_link.GetToken();
            if (Actions.Token == null)
                Actions.Token = "###";
            Log.d("db_token", Actions.Token);
            Log.d("Token", Actions.Token);
            // Example: token "###" with no recorded payment takes the else branch; any other
            // token, or a paid flag, goes straight to Actions.
            if (!Actions.Token.equals("###") || DB_link.GetHasPaid()) {
                setContentView(R.layout.actions);
                final Intent goin = new Intent(this, Actions.class);
                DB_link.close();
                // This activity stays on the stack; onResume finishes it when it comes back with a
                // real token.
                startActivity(goin);
            } else {
                DB_link.close();
                setContentView(R.layout.main);
                // The billing service is started only on the unpaid path.
                startService(new Intent(this, BillingService.class));
                // When the launching intent carries an "Error" string extra, it is shown as a long
                // toast.
                final String error = getIntent().getStringExtra("Error");
                if (error != null) {
                    Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                }
                btn_login = (ImageButton) findViewById(R.id.login);
                btn_login.setSoundEffectsEnabled(true);
                btn_login.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent ev) {
                        // Acts on ACTION_DOWN and returns false, so the touch is not consumed and
                        // default handling still runs.
                        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                            v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                            final Intent goLogin = new Intent(v.getContext(), ForSLogin.class);
                            startActivity(goLogin);
                        }
                        return false;
                    }
                });

                ImageButton btn_pay = (ImageButton) findViewById(R.id.btn_pay);
                btn_pay.setSoundEffectsEnabled(true);
                btn_pay.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(final View v, MotionEvent ev) {
                        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                            v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                            // A full-screen translucent loading overlay that cannot be cancelled,
                            // so the user waits until the thread dismisses it.
                            dialog = new Dialog(v.getContext(), android.R.style.Theme_Translucent_NoTitleBar);
                            dialog.setContentView(R.layout.loading);
                            dialog.setCancelable(false);
                            dialog.show();
                            // All network calls to the payment server run here, off the UI thread.
                            Thread getDeviceTokenThread = new Thread() {
                                public void run() {
                                    try {
                                        //Initialize Service
                                        PaypalConstants.SetServerUrl("https://payserver.example/payments/");
                                        PaypalConstants.setLiveServer();
                                        PaypalConstants.setappID("YOUR_PAYPAL_APP_ID");
                                        PelnoriaPaypalHandler PayPal_link = new PelnoriaPaypalHandler();
                                        String[] ItemDetails = PayPal_link.GetProductDetails("GetProductDetails");
                                        if (ItemDetails == null)
                                            try {
                                                dialog.dismiss();
                                                act.finish();
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        // Element 0 is parsed as the integer item id and element 1
                                        // as the float price; a parse failure reaches the generic
                                        // catch, which closes the overlay and the activity.
                                        final int ITEM_ID = Integer.valueOf(ItemDetails[0]);
                                        final float ITEM_PRICE = Float.valueOf(ItemDetails[1]);
                                        // Stored in the static PaypalConstants.DeviceToken;
                                        // failure to produce it raises DeviceTokenException,
                                        // handled below with a toast.
                                        PaypalConstants.DeviceToken = PayPal_link.GetDeviceToken(ctx);
                                        Log.d("DeviceToken", PaypalConstants.DeviceToken);
                                        // An already paid device goes to Actions with hasPaid and
                                        // display_tip set to true.
                                        if (PayPal_link.IsPaidForDevice("IsPaidDevice", ctx)) {
                                            //Already Paid
                                            dialog.dismiss();
                                            Intent GoHome = new Intent(ctx, Actions.class);
                                            GoHome.putExtra("hasPaid", true);
                                            GoHome.putExtra("display_tip", true);
                                            ctx.startActivity(GoHome);
                                        } else {
                                            // Return and cancel URLs, the item id and price, and
                                            // the classes used for login failure and completed
                                            // payment are all set before the checkout request.
                                            PaypalConstants.SetReturnUrl("https://payserver.example/payments/success.php");
                                            PaypalConstants.SetCancelUrl("https://payserver.example/payments/fail.php");
                                            PaypalConstants.AddParameter("id", String.valueOf(ITEM_ID));
                                            PaypalConstants.AddParameter("price", String.valueOf(ITEM_PRICE));
                                            PaypalConstants.SetLoginFailureClass(WifiActivity.class);
                                            PaypalConstants.SetPaymentDoneClass(Actions.class);
                                            // CheckoutToken is static, so a token left from an
                                            // earlier attempt in the same process is reused
                                            // instead of requesting a new one.
                                            if (PaypalConstants.CheckoutToken == null)
                                                PaypalConstants.CheckoutToken = PayPal_link.SetCheckout("SetExpressCheckout", ctx);
                                            if (PaypalConstants.CheckoutToken == null)
                                                dialog.dismiss();
                                            dialog.dismiss();
                                            Log.d("Checkout", PaypalConstants.CheckoutToken);
                                            // ctx is an Activity, so the login screen is started
                                            // within the current task.
                                            Intent GoLogin = new Intent(ctx, PayPalLoginActivity.class);
                                            ctx.startActivity(GoLogin);
                                        }
                                    } catch (DeviceTokenException e) {
                                        Log.d("Paypal Error2", e.getMessage());
                                        try {
                                            // Toasts need the UI thread
                                            act.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    Toast.makeText(ctx, "Delay in generating your unique request has resulted in termination.Please try again!", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            dialog.dismiss();
                                            act.finish();
                                        } catch (Throwable e1) {
                                            e1.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        // Any other failure closes the overlay and the activity
                                        // without a message.
                                        try {
                                            dialog.dismiss();
                                            act.finish();
                                        } catch (Throwable e1) {
                                            e1.printStackTrace();
                                        }

                                    }
                                }
                            };

                            getDeviceTokenThread.start();
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            // Any exception in onCreate ends here and shows "Error Has occured in WifiActivity On
            // Create".
            Toast.makeText(this, WifiActivityException + "WifiActivity On Create", Toast.LENGTH_LONG).show();
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // Closes this gate screen once another screen has stored a real token.
        if (!Actions.Token.equals("###"))
            finish();
    }
}
