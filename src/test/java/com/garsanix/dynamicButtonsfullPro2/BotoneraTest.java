/*
 * Checks Botonera as a user meets it: the first-launch install, tapping buttons, the search box,
 * the config screen, the rate dialog and the drawers. Each test starts from launch(). Launches
 * within one test share the database, since AppTest resets the singletons only before each test.
 */
package com.garsanix.dynamicButtonsfullPro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;

import DAL.DatabaseHelper;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BotoneraTest extends AppTest {

	/**
	 * Returns the first shown dialog that is still showing and holds the view, or null, which lets
	 * a test assert that no such dialog is up.
	 */
	static Dialog showingDialogWith(int viewId) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(viewId) != null)
				return d;
		return null;
	}

	@Test
	public void firstLaunchInstallsTheStandardPackAndLaterLaunchesCount() {
		Botonera activity = launch();

		assertEquals(Arrays.asList("bass drop", "beep", "siren"), labels(activity));
		assertTrue(activity.findViewById(ADD_MORE_ID) != null);
		// The standard pack's sound files are copied under .DynamicButtonsBkp/StdPack on storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".DynamicButtonsBkp/StdPack/Beep.wav").isFile());
		assertEquals(Arrays.asList("Standard Pack", "My Favourites"), ControllerMultimedia.getInstancia(activity).GetAllCategoriasStringList(true));
		assertEquals(Arrays.asList("My Favourites"), ControllerMultimedia.getInstancia(activity).GetCategoriesStringListByType(false, "USER"));
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));

		launch();
		// After two launches in one test, the stored counter reads "1".
		assertEquals("1", DatabaseHelper.getInstancia(activity).getProperty("ApplicationTimesExecuted"));
	}

	@Test
	public void tapPlaysTheButtonsFileWithAShortHighlight() {
		Botonera activity = launch();
		Button beep = button(activity, "beep");

		beep.performClick();

		assertTrue(ControllerMultimedia.getInstancia(activity).isPlaying());
		assertEquals(R.drawable.red_push_on_small, shadowOf(beep.getBackground()).getCreatedFromResId());
		// The push-on background lasts until 300 ms of looper time pass, and then the off one
		// returns.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(R.drawable.red_push_off_small, shadowOf(beep.getBackground()).getCreatedFromResId());
	}

	@Test
	public void tapOnAButtonWhoseFileIsGoneShowsTheMissingFileToast() {
		Botonera activity = launch();
		// The file is deleted after launch, so its button is still in the grid when tapped.
		new File(Environment.getExternalStorageDirectory(), ".DynamicButtonsBkp/StdPack/Siren.wav").delete();

		button(activity, "siren").performClick();

		assertFalse(ControllerMultimedia.getInstancia(activity).isPlaying());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("does not exist anymore"));
	}

	@Test
	public void pickingASuggestionTurnsThatButtonGreenAndAnEmptyPackOffersNone() {
		Botonera activity = launch();
		AutoCompleteTextView q = (AutoCompleteTextView) activity.findViewById(R.id.q);
		assertEquals(3, q.getAdapter().getCount());

		q.requestFocus();
		q.setText("Be");
		// Each idle lets the box filter and post its drop-down before the first match, beep, is
		// completed.
		idle();
		q.showDropDown();
		idle();
		q.setListSelection(0);
		q.performCompletion();

		// These are ARGB colours: the picked button turns green while the others stay black.
		assertEquals(0xFF00FF00, button(activity, "beep").getCurrentTextColor());
		assertEquals(0xFF000000, button(activity, "siren").getCurrentTextColor());

		activity.getActionBar().setSelectedNavigationItem(1);
		awaitPack();
		// The second pack, My Favourites, has no buttons, so the box offers no names.
		assertEquals(0, q.getAdapter().getCount());
	}

	@Test
	public void theMenuKeyOpensAppConfigWithTheCountInEffectAndTheShownPackIsRebuiltWithTheSavedCount() {
		Botonera activity = launch();

		// The menu key starts AppConfig for a result, and its count box shows the 4 in effect.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent config = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AppConfig.class.getName(), config.getComponent().getClassName());

		AppConfig screen = Robolectric.buildActivity(AppConfig.class, config).setup().get();
		EditText count = (EditText) screen.findViewById(R.id.txtNumBotonesPotrait);
		assertEquals("4", count.getText().toString());
		count.setText("2");
		screen.findViewById(R.id.btnSave).performClick();
		// The test delivers AppConfig's result itself. Botonera then rebuilds the grid with at
		// most 2 buttons a row and the same labels.
		shadowOf(activity).receiveResult(config, Activity.RESULT_OK, null);
		awaitPack();

		TableLayout grid = (TableLayout) activity.findViewById(R.id.contenedorPrincipal);
		for (int i = 0; i < grid.getChildCount(); i++)
			assertTrue(((TableRow) grid.getChildAt(i)).getChildCount() <= 2);
		assertEquals(Arrays.asList("bass drop", "beep", "siren"), labels(activity));

		activity.getActionBar().setSelectedNavigationItem(1);
		awaitPack();
		// A second result while the empty pack at index 1 is shown rebuilds that pack, not the
		// first one.
		shadowOf(activity).receiveResult(config, Activity.RESULT_OK, null);
		awaitPack();
		assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
		assertEquals(Arrays.asList(), labels(activity));
	}

	@Test
	public void theRateDialogShowsFromTheFourthLaunch() {
		for (int i = 0; i < 3; i++)
			launch();
		// Three launches in one test raise no rate dialog; the fourth shows it.
		assertNull(showingDialogWith(R.id.ratingBar));

		launch();
		Dialog rate = showingDialogWith(R.id.ratingBar);
		((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(2);
		Button submit = (Button) rate.findViewById(R.id.btnSubmitRating);
		assertEquals("Send Rating", submit.getText().toString());
		assertEquals(View.VISIBLE, rate.findViewById(R.id.editText1).getVisibility());
	}

	@Test
	public void backClosesAnOpenDrawerBeforeLeaving() {
		Botonera activity = launch();
		DrawerLayout drawers = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		drawers.openDrawer(Gravity.START);
		// frames runs the drawer's slide so that isDrawerOpen reports the settled state.
		frames(drawers);
		assertTrue(drawers.isDrawerOpen(Gravity.START));

		// The first back only closes the open drawer; the second finishes the activity.
		activity.onBackPressed();
		frames(drawers);
		assertFalse(drawers.isDrawerOpen(Gravity.START));
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
