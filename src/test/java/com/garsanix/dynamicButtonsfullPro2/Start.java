/*
 * Finds the launcher activity by resolving a MAIN/LAUNCHER intent for the app's own package,
 * builds it under Robolectric, and waits for the search field's adapter and the first pack before
 * reading the screen. It then prints the web service URL in use, each entry of the first Spinner
 * found in the window with the selected one marked, and each button label. Finally it draws the
 * decor view into a PNG file. Native graphics mode lets the drawn bitmap hold real pixels.
 */
package com.garsanix.dynamicButtonsfullPro2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import Services.ApacheHTTPHelper;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does (README): the manifest's MAIN/LAUNCHER activity, under
 * Robolectric. It prints the packs of the action-bar list and the buttons' labels, and writes a
 * screenshot to target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first matching activity; the cast a few lines down requires it to be Botonera.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);

		Botonera activity = (Botonera) Robolectric.buildActivity(type, main).setup().get();
		// The run waits until the search field has an adapter before awaiting the pack.
		await(() -> ((AutoCompleteTextView) activity.findViewById(R.id.q)).getAdapter() != null);
		awaitPack();

		// The second argument is only what is printed when the URL property is unset; this class
		// starts no stub server.
		System.out.println("Started " + type.getName() + ", web service at " + System.getProperty(ApacheHTTPHelper.SERVICE_URL_PROPERTY, "http://localhost:8080"));
		// The action-bar pack list is taken to be the first Spinner met in a depth-first walk of
		// the window.
		Spinner packs = find(activity.getWindow().getDecorView(), Spinner.class);
		for (int i = 0; i < packs.getCount(); i++)
			System.out.println("Pack: " + packs.getItemAtPosition(i) + (i == packs.getSelectedItemPosition() ? " (shown)" : ""));
		for (String label : labels(activity))
			System.out.println("Button: " + label);

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality of 100 has no effect for PNG, which is lossless.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Depth-first: returns the view itself if it matches, otherwise the first match among its
	 * children in order, otherwise null.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
