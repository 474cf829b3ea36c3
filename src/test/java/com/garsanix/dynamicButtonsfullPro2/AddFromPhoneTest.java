/*
 * Drives the add-from-phone path end to end under Robolectric. openChooser puts a sound file and a
 * text file on storage, launches Botonera, clicks through the add-more dialog, and builds
 * FileChooser from the intent Botonera asked to start. pickSong feeds the chooser's result back to
 * Botonera under that same intent. The tests then check the pack dialog, the database and the
 * action bar.
 */
package com.garsanix.dynamicButtonsfullPro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import BusinessObjects.Boton;
import DAL.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The add-more dialog's Add from phone: FileChooser, then the dialog that stores the sound in a pack.
 */
public class AddFromPhoneTest extends AppTest {

	Botonera botonera;
	Intent chooserIntent;

	FileChooser openChooser() throws Exception {
		// A three-byte song.mp3 and an empty notes.txt give the chooser one audio file to list and
		// one other file to leave out.
		File music = new File(Environment.getExternalStorageDirectory(), "Music");
		music.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(music, "song.mp3"))) {
			out.write(new byte[] { 1, 2, 3 });
		}
		new File(music, "notes.txt").createNewFile();

		botonera = launch();
		botonera.findViewById(ADD_MORE_ID).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAddFromPhone).performClick();
		// Robolectric only records the start, so the test builds the chooser from that intent
		// itself.
		chooserIntent = shadowOf(botonera).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(FileChooser.class, chooserIntent).setup().get();
	}

	static List<String> entries(FileChooser chooser) {
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < chooser.getListAdapter().getCount(); i++)
			entries.add((String) chooser.getListAdapter().getItem(i));
		return entries;
	}

	static void pick(FileChooser chooser, String entry) {
		ListView list = chooser.getListView();
		// A label's index is also its row's position, since the chooser keeps labels and files in
		// step.
		list.performItemClick(null, entries(chooser).indexOf(entry), 0);
	}

	/** Picks Music/song.mp3 and hands the chooser's result to Botonera; returns the pack dialog. */
	Dialog pickSong() throws Exception {
		FileChooser chooser = openChooser();
		pick(chooser, "Music/");
		pick(chooser, "song.mp3");
		assertTrue(chooser.isFinishing());
		shadowOf(botonera).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		return ShadowDialog.getLatestDialog();
	}

	static List<String> namesIn(Botonera botonera, String pack) {
		List<String> names = new ArrayList<String>();
		// Each button is written as its name, a space and its path, so one assertion checks both.
		for (Boton b : DatabaseHelper.getInstancia(botonera).obtenerByPack(pack))
			names.add(b.get_nombre() + " " + b.get_mediaPath());
		return names;
	}

	@Test
	public void theChooserListsFoldersAndAudioFilesAndGoesInAndBackUp() throws Exception {
		FileChooser chooser = openChooser();
		assertTrue(entries(chooser).contains("Music/"));

		pick(chooser, "Music/");
		// notes.txt is missing, so only audio files are listed, after the ".." row.
		assertEquals(Arrays.asList("..", "song.mp3"), entries(chooser));

		pick(chooser, "..");
		assertTrue(entries(chooser).contains("Music/"));
		assertTrue(!entries(chooser).contains(".."));
	}

	@Test
	public void thePickedSoundGoesIntoANewPersonalPackThatTheListShows() throws Exception {
		Dialog d = pickSong();
		Spinner packs = (Spinner) d.findViewById(R.id.packsSpinner);
		// The spinner has two items. Choosing item 1 and idling, so the selection reaches its
		// listener, shows the new pack name box.
		assertEquals(2, packs.getCount());

		packs.setSelection(1);
		idle();
		EditText name = (EditText) d.findViewById(R.id.newPackName);
		assertEquals(View.VISIBLE, name.getVisibility());
		name.setText("Mine");
		d.findViewById(R.id.btnAddToSoundboard).performClick();

		String song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3").getAbsolutePath();
		assertEquals(Arrays.asList("song.mp3 " + song), namesIn(botonera, "Mine"));
		assertEquals(Arrays.asList("My Favourites", "Mine"), ControllerMultimedia.getInstancia(botonera).GetCategoriesStringListByType(true, "USER"));
		// Three packs are now in the action bar: the standard pack, My Favourites and the new
		// Mine.
		assertEquals(3, botonera.getActionBar().getNavigationItemCount());
	}

	@Test
	public void thePickedSoundGoesIntoAnExistingUserPack() throws Exception {
		Dialog d = pickSong();
		// Left at its default, the spinner sends the sound to My Favourites.
		d.findViewById(R.id.btnAddToSoundboard).performClick();

		assertEquals(1, namesIn(botonera, "My Favourites").size());
		assertEquals("song.mp3 has been added to '' My Favourites ''", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheChooserWithoutAPickCancels() throws Exception {
		FileChooser chooser = openChooser();
		chooser.onBackPressed();

		// Back with no pick leaves the canceled result code and no intent, which Botonera answers
		// with the cancel toast.
		shadowOf(botonera).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		assertEquals("No file selected. Cancelling sound creation.", ShadowToast.getTextOfLatestToast());
	}
}
