package com.garsanix.dynamicButtonsfullPro2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import DAL.DatabaseHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Shared set-up: the app's singletons start empty in each test, as in a new process, and the
 * media player plays a file that exists or an http address, as a phone's would.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	static final int ADD_MORE_ID = 661990;

	@Before
	public void resetSingletons() throws Exception {
		setStatic(ControllerMultimedia.class, "_instancia", null);
		setStatic(DatabaseHelper.class, "_instancia", null);
		setStatic(ButtonWidgetProvider.class, "contexto", null);
		final Field location = DataSource.class.getDeclaredField("dataSource");
		location.setAccessible(true);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try {
				String s = (String) location.get(source);
				return s.startsWith("http") || new File(s).isFile() ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while the app's AsyncTasks work. */
	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	/** Runs a second of animation frames on the view, as the screen's drawing would. */
	static void frames(View view) {
		for (int i = 0; i < 60; i++) {
			view.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** Waits until the pack being loaded (its loading dialog) is in the grid. */
	static void awaitPack() {
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Starts Botonera as the launcher does and waits until its first pack is loaded. */
	static Botonera launch() {
		final Botonera activity = Robolectric.buildActivity(Botonera.class).setup().get();
		await(() -> ((AutoCompleteTextView) activity.findViewById(R.id.q)).getAdapter() != null);
		awaitPack();
		return activity;
	}

	/** The labels of the sound buttons in the grid, in order; the add-more buttons left out. */
	static List<String> labels(Botonera activity) {
		List<Button> buttons = new ArrayList<Button>();
		collect((ViewGroup) activity.findViewById(R.id.contenedorPrincipal), buttons);
		List<String> labels = new ArrayList<String>();
		for (Button b : buttons)
			labels.add(b.getText().toString());
		return labels;
	}

	static Button button(Botonera activity, String label) {
		List<Button> buttons = new ArrayList<Button>();
		collect((ViewGroup) activity.findViewById(R.id.contenedorPrincipal), buttons);
		for (Button b : buttons)
			if (b.getText().toString().equals(label))
				return b;
		return null;
	}

	private static void collect(ViewGroup group, List<Button> buttons) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && child.getId() != ADD_MORE_ID)
				buttons.add((Button) child);
			else if (child instanceof ViewGroup)
				collect((ViewGroup) child, buttons);
		}
	}
}
