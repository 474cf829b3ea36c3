/*
 * Runs the pack store against the web service stub that ServerTest starts, and follows a pack from
 * its listed row through download and install to Botonera showing it. openStore opens the store as
 * a user does and keeps both the launching Botonera and the request intent, because the install
 * test later hands the store's result back to that Botonera with the same intent. Free space is
 * set through ShadowStatFs before a download button is clicked, and each asynchronous step is
 * awaited. Tests that stop the server or drop the network cover the failure toast, the retry
 * button and the offline toast.
 */
package com.garsanix.dynamicButtonsfullPro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import BusinessObjects.Boton;
import DAL.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class PackStoreTest extends ServerTest {

	/**
	 * Set by openStore and read by the install test when it passes the store's result back.
	 */
	Botonera botonera;
	Intent storeIntent;

	/** Opens the pack store from Botonera's left drawer, as a user does. */
	PackStore openStore() {
		botonera = launch();
		MenusTest.leftItem(botonera, 1);
		// Left-drawer row 1 starts PackStore for a result, so its intent is taken from the
		// for-result record.
		storeIntent = shadowOf(botonera).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(PackStore.class, storeIntent).setup().get();
	}

	static ListView awaitList(PackStore store) {
		// The list view exists only after the packs load, so the wait checks for the view first
		// and then for the two rows the stub serves, Alarms and Tones.
		await(() -> store.findViewById(R.id.containerPacks) != null && ((ListView) store.findViewById(R.id.containerPacks)).getChildCount() == 2);
		return (ListView) store.findViewById(R.id.containerPacks);
	}

	static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	static void freeSpace(int megabytes) {
		// ShadowStatFs counts blocks of 4096 bytes, so 256 blocks make one megabyte:
		// freeSpace(100) registers 25600 free and available blocks, 100 MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, megabytes * 256, megabytes * 256);
	}

	@Test
	public void theStoreListsThePacksOfTheWebService() {
		PackStore store = openStore();
		ListView list = awaitList(store);

		View alarms = list.getChildAt(0);
		// The name carries the size in megabytes, the price reads 0 credits, and a pack not yet
		// installed offers Download.
		assertEquals("Alarms(0.0MB)", text(alarms, R.id.pack_name).getText().toString());
		assertEquals("(0 Credits)", text(alarms, R.id.priceTag).getText().toString());
		assertEquals("Download", text(alarms, R.id.ActionButton).getText().toString());
		assertEquals("Tones(0.0MB)", text(list.getChildAt(1), R.id.pack_name).getText().toString());
		// The thumbnail arrives after the row is shown, so it is awaited separately.
		await(() -> ((ImageView) alarms.findViewById(R.id.thumb)).getDrawable() != null);
	}

	@Test
	public void downloadInstallsThePackAndBotoneraShowsIt() {
		freeSpace(100);
		PackStore store = openStore();
		ListView list = awaitList(store);

		list.getChildAt(0).findViewById(R.id.ActionButton).performClick();
		// getLastPackInstalled stays null until an install has finished.
		await(() -> store.getLastPackInstalled() != null);
		// A newly built row for position 0 reads Installed, which shows that the adapter's data
		// changed and not only the clicked view.
		assertEquals("Installed", text(list.getAdapter().getView(0, null, list), R.id.ActionButton).getText().toString());

		List<String> names = new ArrayList<String>();
		for (Boton b : DatabaseHelper.getInstancia(store).obtenerByPack("Alarms"))
			names.add(b.get_nombre());
		names.sort(null);
		assertEquals(Arrays.asList("Alarm.wav", "Double Beep.wav"), names);
		// The new pack is listed after Standard Pack among the SYSTEM packs.
		assertEquals(Arrays.asList("Standard Pack", "Alarms"), ControllerMultimedia.getInstancia(store).GetCategoriesStringListByType(true, "SYSTEM"));

		store.onBackPressed();
		// Going back sets the result, which carries the installed pack's name under
		// LastInstalledPack.
		assertEquals("Alarms", shadowOf(store).getResultIntent().getStringExtra("LastInstalledPack"));
		// The result is delivered with the original request intent, so Botonera matches it to the
		// request it made.
		shadowOf(botonera).receiveResult(storeIntent, Activity.RESULT_OK, shadowOf(store).getResultIntent());
		awaitPack();
		// Botonera then selects the installed pack at navigation index 2 and shows its buttons.
		assertEquals(2, botonera.getActionBar().getSelectedNavigationIndex());
		List<String> labels = labels(botonera);
		labels.sort(null);
		assertEquals(Arrays.asList("alarm", "double beep"), labels);
	}

	@Test
	public void tooLittleSpaceShowsThePopUpWithBothFiguresAndLeavesTheRowToDownloadLater() {
		// With nothing free, the pop-up reports 0 MB available, and the pack's own size rounds to
		// 0 MB as in the listing.
		freeSpace(0);
		PackStore store = openStore();
		ListView list = awaitList(store);

		list.getChildAt(1).findViewById(R.id.ActionButton).performClick();

		AlertDialog popUp = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(popUp).getMessage().toString().endsWith("You need at least 0 MB but you have 0 MB available"));
		idle();
		// After the pop-up the row still offers Download, so the same pack can be tried again.
		TextView again = text(list.getChildAt(1), R.id.ActionButton);
		assertEquals("Download", again.getText().toString());

		freeSpace(100);
		again.performClick();
		// With space restored, the second click installs Tones.
		await(() -> "Tones".equals(store.getLastPackInstalled()));
	}

	@Test
	public void aFailedDownloadSaysSo() {
		freeSpace(100);
		PackStore store = openStore();
		ListView list = awaitList(store);
		// The server is stopped after the list has loaded, so only the download fails.
		server.stop();

		list.getChildAt(1).findViewById(R.id.ActionButton).performClick();

		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Failed to download Tones, please try again.", ShadowToast.getTextOfLatestToast());
		// A failed download leaves the row offering Download.
		assertEquals("Download", text(list.getAdapter().getView(1, null, list), R.id.ActionButton).getText().toString());
	}

	@Test
	public void offlineTheStoreShowsAToast() {
		botonera = launch();
		ConnectivityManager cm = (ConnectivityManager) botonera.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		// The store is built without Botonera's intent and with no active network, and reports the
		// problem in a toast.
		Robolectric.buildActivity(PackStore.class).setup();

		assertEquals("Please check your connection and try again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aServerThatFailsShowsRetryAndRetryLoadsAgain() throws Exception {
		server.stop();
		PackStore store = openStore();
		// With the server down at the first load, the store shows btnRetry.
		await(() -> store.findViewById(R.id.btnRetry) != null);

		// startServerAgain starts a new stub on a port the system picks and points the app at it
		// before retry is clicked.
		startServerAgain();
		store.findViewById(R.id.btnRetry).performClick();

		assertNotNull(awaitList(store));
	}
}
