/*
 * Drives Botonera's right-hand drawer through a long press on a button, then checks each action's
 * effect on the database, on files under external storage, and on toasts, dialogs and started
 * intents. runAction is the shared path for every test: it long-presses the labelled button,
 * checks that the drawer opened, clicks the row at the position the constants give, and idles
 * before the caller asserts. The ringtone tests register FakeContactsProvider and
 * FakeMediaStoreProvider before launching, and use ShadowStatFs to set the free space the app
 * sees. Several tests chain actions, so a later step depends on the database or controller state
 * that an earlier step left.
 */
package com.garsanix.dynamicButtonsfullPro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.content.ContentValues;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import BusinessObjects.Boton;
import DAL.DatabaseHelper;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The right drawer that a long press opens, and each of its actions on the pressed button.
 */
public class ButtonActionsTest extends AppTest {

	/**
	 * Positions in the right drawer's wrapped adapter that runAction builds and clicks; each must
	 * match the row of that action, or a test silently runs a different action.
	 */
	static final int FAVOURITE = 0, WHATSAPP = 1, RINGTONE = 2, EDIT = 3, DELETE = 4, SHARE = 5;

	/** Long-presses the button, then taps the action's row in the drawer that opens. */
	static void runAction(Botonera activity, String label, int action) {
		// The long press is what opens the right drawer, and the assertion below fails if it did
		// not.
		button(activity, label).performLongClick();
		DrawerLayout drawers = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		ListView right = (ListView) activity.findViewById(R.id.right_drawer);
		// DrawerLayout reports a drawer as open only once its slide has settled, so the layout is
		// given frames before isDrawerOpen is checked.
		frames(drawers);
		assertTrue(drawers.isDrawerOpen(right));

		// ListView wraps its adapter in a HeaderViewListAdapter once a header or footer is added,
		// so the action rows are taken from the wrapped adapter, where position 0 is the first
		// action and not a header.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) right.getAdapter();
		// A fresh row view is built and clicked directly, so the click reaches the listener the
		// adapter set on that row rather than going through the ListView's item-click path.
		adapter.getWrappedAdapter().getView(action, null, right).performClick();
		// Lets the work the action posted run before the caller asserts.
		idle();
	}

	static long idOf(Botonera activity, String label) {
		// A button view's id is the database id of its button: the tests pass this value to
		// getSingleButton and to findViewById alike.
		return button(activity, label).getId();
	}

	@Test
	public void markAsFavouriteCopiesTheButtonAndPickingThatPackShowsIt() {
		Botonera activity = launch();

		runAction(activity, "beep", FAVOURITE);
		// Navigation item 1 is the pack that shows the copy; awaitPack waits for that pack's
		// buttons before the labels are read.
		activity.getActionBar().setSelectedNavigationItem(1);
		awaitPack();

		assertEquals(Arrays.asList("beep"), labels(activity));
		Boton copy = DatabaseHelper.getInstancia(activity).obtenerByPack("My Favourites").get(0);
		// The copy is stored under "My Favourites" but keeps the original's media path, so both
		// buttons play the same StdPack file.
		assertTrue(copy.get_mediaPath().endsWith("StdPack/Beep.wav"));
	}

	@Test
	public void editRenamesTheButtonAndRefusesAnEmptyName() {
		Botonera activity = launch();
		long id = idOf(activity, "beep");

		runAction(activity, "beep", EDIT);
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.txtButtonName)).setText("");
		// Saving with an empty name is refused with a toast and must leave the stored name
		// unchanged.
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("Name Cannot be Empty.", ShadowToast.getTextOfLatestToast());
		// The stored name keeps its extension (Beep.wav), while the label the screen shows is
		// "beep".
		assertEquals("Beep.wav", DatabaseHelper.getInstancia(activity).getSingleButton(id).get_nombre());

		((EditText) edit.findViewById(R.id.txtButtonName)).setText("Dog Bark");
		// The same dialog is still open after the refused save, so the second save goes through
		// it.
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("Dog Bark", DatabaseHelper.getInstancia(activity).getSingleButton(id).get_nombre());
		// The new name shows as the label "dog bark", lower-cased, in the place of "beep".
		assertEquals(Arrays.asList("bass drop", "dog bark", "siren"), labels(activity));
	}

	@Test
	public void deleteRemovesTheRowTheFileAndTheButton() {
		Botonera activity = launch();
		long id = idOf(activity, "siren");

		// Delete must clear three things: the database row, the sound file under
		// .DynamicButtonsBkp, and the button view whose id was the row id.
		runAction(activity, "siren", DELETE);

		assertNull(DatabaseHelper.getInstancia(activity).getSingleButton(id));
		assertFalse(new File(Environment.getExternalStorageDirectory(), ".DynamicButtonsBkp/StdPack/Siren.wav").exists());
		assertNull(activity.findViewById((int) id));
		assertEquals("DELETED!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteKeepsAFileThatAnotherButtonPlaysAndFindsAButtonThatIsOnlyStored() throws Exception {
		Botonera activity = launch();
		runAction(activity, "beep", FAVOURITE);
		activity.getActionBar().setSelectedNavigationItem(1);
		awaitPack();

		// beep now exists twice, the original and the favourites copy, both pointing at the same
		// file; deleting the copy empties the favourites pack.
		runAction(activity, "beep", DELETE);
		assertEquals(0, labels(activity).size());
		// The file survives because the original button in Standard Pack still plays it.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".DynamicButtonsBkp/StdPack/Beep.wav").exists());

		// After a restart the controller holds no buttons until a pack is loaded.
		setStatic(ControllerMultimedia.class, "_instancia", null);
		// The id comes from the database and not from a view, because the rebuilt controller has
		// loaded no pack.
		long siren = DatabaseHelper.getInstancia(activity).getSingleButtonByPackAndName("Standard Pack", "Siren.wav").get_id();
		// EliminarBoton must still find and delete siren even though the controller holds none of
		// its buttons; it returns true when it succeeds.
		assertTrue(ControllerMultimedia.getInstancia(activity).EliminarBoton(siren));
		assertFalse(new File(Environment.getExternalStorageDirectory(), ".DynamicButtonsBkp/StdPack/Siren.wav").exists());
	}

	@Test
	public void shareAndWhatsAppShareSendTheSoundFile() {
		Botonera activity = launch();

		runAction(activity, "beep", WHATSAPP);
		Intent whatsApp = shadowOf(activity).getNextStartedActivity();
		// The WhatsApp row starts an intent aimed at the com.whatsapp package, with the sound
		// file's Uri as its stream extra.
		assertEquals("com.whatsapp", whatsApp.getPackage());
		assertTrue(whatsApp.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Beep.wav"));

		runAction(activity, "beep", SHARE);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Plain share wraps an ACTION_SEND intent of type audio/mpeg in a chooser, so the inner
		// intent is read from EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/mpeg", send.getType());
	}

	@Test
	public void setAsRingtoneForAllContactsSetsTheDefaultRingtone() {
		// Both fakes are registered before launch so that the app's content resolver reaches them
		// under the real authorities; create also runs onCreate, which clears the static stores an
		// earlier test left behind.
		Robolectric.buildContentProvider(FakeContactsProvider.class).create(ContactsContract.AUTHORITY);
		Robolectric.buildContentProvider(FakeMediaStoreProvider.class).create(MediaStore.AUTHORITY);
		Botonera activity = launch();

		runAction(activity, "beep", RINGTONE);
		Dialog who = ShadowDialog.getLatestDialog();
		// Saving without selecting a specific contact sets the ringtone for the whole phone.
		who.findViewById(R.id.btnSave).performClick();

		assertEquals("Ringtone Set", ShadowToast.getTextOfLatestToast());
		// FakeMediaStoreProvider numbers its rows from 1, so this first insert gets the Uri ending
		// /audio/media/1, which is checked below as the system ringtone.
		ContentValues tone = FakeMediaStoreProvider.ROWS.get(0);
		assertTrue(tone.getAsString(MediaStore.MediaColumns.DATA).endsWith("StdPack/Beep.wav"));
		assertTrue(tone.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		assertTrue(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE).endsWith("/audio/media/1"));
	}

	@Test
	public void setAsRingtoneForOneContactPickedByNameNeedsTheSpaceAndTakesThePickedOfTwoNamesakes() {
		Robolectric.buildContentProvider(FakeContactsProvider.class).create(ContactsContract.AUTHORITY);
		// 1000000 blocks in total with none free or available, so the first save must fail for
		// lack of space.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 0, 0);
		Botonera activity = launch();

		runAction(activity, "beep", RINGTONE);
		Dialog who = ShadowDialog.getLatestDialog();
		((RadioButton) who.findViewById(R.id.rbtnSpecificContact)).setChecked(true);
		// Choosing a specific contact switches the save onto the single-contact path.
		AutoCompleteTextView contact = (AutoCompleteTextView) who.findViewById(R.id.multiAutoCompleteTextView1);
		// The text is typed into the focused field and the loop is idled so that the filter can
		// run before the dropdown opens.
		contact.requestFocus();
		contact.setText("Bru");
		idle();
		contact.showDropDown();
		idle();
		// Position 1 ending up at RINGTONES[2] shows that the dropdown holds only the two Brunos,
		// in provider order; picking position 1 therefore targets key-bruno-2 and not the first
		// namesake.
		contact.setListSelection(1);
		contact.performCompletion();
		who.findViewById(R.id.btnSave).performClick();
		// With no space, the update is refused before any contact is touched.
		assertEquals("Failed to Update Ringtone for contact: Bruno . Not enough space on phone.", ShadowToast.getTextOfLatestToast());
		assertNull(FakeContactsProvider.RINGTONES[2]);

		// 500000 free and available blocks out of 1000000 give the copy room, and the same dialog
		// is saved again.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		who.findViewById(R.id.btnSave).performClick();

		assertEquals("Updated Ringtone for contact: Bruno", ShadowToast.getTextOfLatestToast());
		// Only the picked namesake is changed: Ana and the first Bruno keep no ringtone.
		assertNull(FakeContactsProvider.RINGTONES[0]);
		assertNull(FakeContactsProvider.RINGTONES[1]);
		// The contact's ringtone points at a copy of the sound under Sounds on external storage,
		// and the next line checks that this copy is not empty.
		assertTrue(FakeContactsProvider.RINGTONES[2].endsWith("/Sounds/Beep.wav"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Sounds/Beep.wav").length() > 0);
	}
}
