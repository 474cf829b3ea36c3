/*
 * Exercises Botonera's left drawer, the add-more dialog and the AppConfig screen by clicking their
 * views and reading what Robolectric records: started intents, the latest dialog and toast,
 * drawable resource ids and shared preferences. leftItem clicks a drawer row by number, and
 * nextStarted pops the next started activity's class name, so each call consumes one intent. The
 * theme test launches the screen a second time to check that the chosen theme survives in the
 * APP_THEME preferences.
 */
package com.garsanix.dynamicButtonsfullPro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The left drawer, its header and theme footer, the add-more dialog and the AppConfig screen.
 */
public class MenusTest extends AppTest {

	static void leftItem(Botonera activity, int row) {
		ListView left = (ListView) activity.findViewById(R.id.left_drawer);
		// Positions passed to performItemClick include header views, so row 1 is the first real
		// item (the store), where the wrapped adapter has it at 0; the null view means only the
		// item-click listener sees the click.
		left.performItemClick(null, row, row);
		idle();
	}

	static String nextStarted(Botonera activity) {
		// getNextStartedActivity removes the intent it returns and gives null when nothing was
		// started, in which case this line throws.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theLeftDrawersItemsOpenTheStoreTheAddDialogMyFavouritesAndTheTutorial() {
		Botonera activity = launch();

		leftItem(activity, 1);
		assertEquals(PackStore.class.getName(), nextStarted(activity));

		leftItem(activity, 2);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnAddFromPhone).isShown());

		// Row 3 starts no activity; it switches the action bar to My Favourites, navigation index
		// 1.
		leftItem(activity, 3);
		awaitPack();
		assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());

		leftItem(activity, 4);
		Dialog tutorial = ShadowDialog.getLatestDialog();
		assertTrue(tutorial.isShowing());
		// The tutorial dialog shows the tutorial image as its window background.
		assertEquals(R.drawable.buttons_tutorial, shadowOf(tutorial.getWindow().getDecorView().getBackground()).getCreatedFromResId());
	}

	@Test
	public void theHeaderButtonOpensAppConfigAndAThemeSquareSwitchesTheTheme() {
		Botonera activity = launch();
		ListView left = (ListView) activity.findViewById(R.id.left_drawer);

		left.findViewById(R.id.btn).performClick();
		// The header button starts AppConfig for a result, so its intent is read with
		// getNextStartedActivityForResult.
		assertEquals(AppConfig.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// btnAdd shows the current theme, which is red by default.
		assertEquals(R.drawable.theme_red, shadowOf(left.findViewById(R.id.btnAdd).getBackground()).getCreatedFromResId());

		left.findViewById(R.id.themeBlue).performClick();
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(Botonera.class.getName(), restart.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP makes the restarted Botonera replace the instance already on the
		// stack.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// A fresh launch reads the theme that the blue click saved.
		Botonera restarted = launch();
		ListView newLeft = (ListView) restarted.findViewById(R.id.left_drawer);
		assertEquals(R.drawable.theme_blue, shadowOf(newLeft.findViewById(R.id.btnAdd).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bottom_left_bg_blue, shadowOf(newLeft.findViewById(R.id.footer).getBackground()).getCreatedFromResId());

		newLeft.findViewById(R.id.btnAdd).performClick();
		// The stored value is the theme's drawable id; 0 is only the test's default for a missing
		// key.
		assertEquals(R.drawable.theme_blue, restarted.getSharedPreferences("APP_THEME", Context.MODE_PRIVATE).getInt("theme", 0));
	}

	@Test
	public void theAddMoreDialogOpensTheStoreOrTheFileChooserAndNeedsAConnectionForTheStore() {
		Botonera activity = launch();

		activity.findViewById(ADD_MORE_ID).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.btnAddFromPhone).performClick();
		assertEquals(FileChooser.class.getName(), nextStarted(activity));
		// The same dialog serves both choices, so it is clicked twice without being reopened.
		add.findViewById(R.id.btnAddPack).performClick();
		assertEquals(PackStore.class.getName(), nextStarted(activity));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the store button starts nothing and shows an alert instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		add.findViewById(R.id.btnAddPack).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity() == null);
		AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(offline.isShowing());
		assertEquals("You need an active Internet connection for this feature..", shadowOf(offline).getTitle().toString());
	}

	@Test
	public void appConfigSavesANumberAndRefusesOtherText() {
		AppConfig screen = Robolectric.buildActivity(AppConfig.class).setup().get();
		EditText count = (EditText) screen.findViewById(R.id.txtNumBotonesPotrait);
		count.setText("many");
		// Text that is not a number is refused: the screen stays open and buttonsPotrait is never
		// written.
		screen.findViewById(R.id.btnSave).performClick();
		assertEquals("ERROR: Unable to save your configuration", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertFalse(screen.getSharedPreferences("CONFIG_OPTIONS", Context.MODE_PRIVATE).contains("buttonsPotrait"));

		count.setText("5");
		screen.findViewById(R.id.btnSave).performClick();
		// A number is stored as an int, and the screen then finishes.
		assertEquals(5, screen.getSharedPreferences("CONFIG_OPTIONS", Context.MODE_PRIVATE).getInt("buttonsPotrait", 0));
		assertTrue(screen.isFinishing());
	}
}
