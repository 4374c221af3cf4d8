package com.pelnoria.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standins.Servers;

/**
 * The app's start on its host here, Robolectric (run: mvn test -Dtest=AppStart): sets the server
 * stand-ins going, resolves the launcher activity from the manifest through the package manager,
 * starts it and each activity it opens in turn, prints what the screen in front shows and saves
 * it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Prints the screen and saves a picture of the activity the start ends on.
		Activity front = launch();
		System.out.println(describe(front));
		screenshot(front, "target/start.png");
	}

	/** Starts the app as its launcher does, and answers the activity in front. */
	public static Activity launch() throws Exception {
		Servers.start();
		Context context = RuntimeEnvironment.getApplication();
		return follow(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Starts the activity that the intent names, then each one that it starts, and answers the last. */
	public static Activity follow(Intent intent) throws Exception {
		Activity front = null;
		while (intent != null) {
			// A component that isn't an Activity makes asSubclass throw ClassCastException.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start and resume, and makes it visible.
			front = Robolectric.buildActivity(type, intent).setup().get();
			// Run what the activity posted to the main looper, since a start made there would
			// otherwise be missed.
			shadowOf(Looper.getMainLooper()).idle();
			// Each started intent is taken once; null means nothing more was started, which ends
			// the loop.
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// Null only when there is no launch intent to begin with.
		return front;
	}

	/** The activity's name, then each text and button shown, one a line, and the latest toast. */
	public static String describe(Activity activity) {
		StringBuilder screen = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
		describe(activity.getWindow().getDecorView(), screen);
		return screen.append("Latest toast: " + ShadowToast.getTextOfLatestToast()).toString();
	}

	private static void describe(View view, StringBuilder screen) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Only texts with content are listed; a clickable ImageView is listed by its content
		// description instead.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			screen.append("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText() + "\n");
		else if (view instanceof ImageView && view.isClickable())
			screen.append("  " + view.getClass().getSimpleName() + ": " + view.getContentDescription() + "\n");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				describe(((ViewGroup) view).getChildAt(i), screen);
	}

	public static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out; a width or height of zero makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
