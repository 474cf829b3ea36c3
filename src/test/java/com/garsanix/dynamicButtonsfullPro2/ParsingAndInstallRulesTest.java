/*
 * Calls JSONHelper and ControllerMultimedia.InstallPack directly, with no screen, to pin down the
 * rules the store relies on. The JSON tests fix how missing fields are filled, that a pack's price
 * reads 0 whatever the reply says, that sound ids must be whole numbers, and that a reply which is
 * not a JSON array throws. The install tests build or name a zip and check which entries become
 * buttons in the database and which files land on external storage.
 */
package com.garsanix.dynamicButtonsfullPro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import BusinessObjects.Boton;
import BusinessObjects.Pack;
import BusinessObjects.Sound;
import DAL.DatabaseHelper;
import Services.JSONHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules under the store's jobs: reading the web service's JSON, and unpacking a pack's zip.
 */
public class ParsingAndInstallRulesTest extends AppTest {

	@Test
	public void packFieldsThatAreMissingBecomeEmptyAndThePriceIsAlwaysZero() {
		// The second object is empty, so every field falls back to a default: name and download
		// URL to empty text, size to "0".
		List<Pack> packs = JSONHelper.toPackArrayDto("[{\"PackName\":\"Cats\",\"PackSize\":\"1.5MB\",\"Price\":9},{}]");

		assertEquals("Cats", packs.get(0).getPackName());
		assertEquals("1.5MB", packs.get(0).getSize());
		// A price of 9 in the reply still reads as 0.
		assertEquals(0, packs.get(0).getPrice());
		assertEquals("", packs.get(1).getPackName());
		assertEquals("", packs.get(1).getDownloadUrl());
		assertEquals("0", packs.get(1).getSize());
	}

	@Test
	public void soundIdsAreWholeNumbersAndAMissingIdIsZero() {
		List<Sound> sounds = JSONHelper.toSoundArrayDto("[{\"id\":12,\"name\":\"Meow\"},{\"tags\":\"cat\"}]");

		assertEquals(12, sounds.get(0).getId());
		assertEquals("", sounds.get(0).getTags());
		// A sound with no id gets 0, and missing text fields such as tags become empty text.
		assertEquals(0, sounds.get(1).getId());
		try {
			// An id of 1.5 is refused with NumberFormatException rather than rounded.
			JSONHelper.toSoundArrayDto("[{\"id\":1.5}]");
			fail("a fractional id is refused");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void aReplyThatIsNotAJsonArrayThrows() {
		try {
			JSONHelper.toPackArrayDto("Service Unavailable");
			fail("text that is not JSON is refused");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void aZipEntryThatPointsOutsideThePackFolderIsSkipped() throws Exception {
		File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// An entry whose name climbs out with ../ must neither be written nor become a button,
			// while the rest of the zip still installs.
			out.putNextEntry(new ZipEntry("../escaped.wav"));
			out.write(new byte[] { 1, 2, 3 });
			out.putNextEntry(new ZipEntry("kept.wav"));
			out.write(new byte[] { 4, 5, 6 });
		}

		ControllerMultimedia controller = ControllerMultimedia.getInstancia(RuntimeEnvironment.getApplication());
		// InstallPack still reports success when it skips such an entry.
		assertTrue(controller.InstallPack("Odd", zip.getAbsolutePath()));

		List<Boton> buttons = DatabaseHelper.getInstancia(RuntimeEnvironment.getApplication()).obtenerByPack("Odd");
		assertEquals(1, buttons.size());
		assertEquals("kept.wav", buttons.get(0).get_nombre());
		// The check looks for escaped.wav directly under .DynamicButtonsBkp and expects to find
		// nothing there.
		assertFalse(new File(Environment.getExternalStorageDirectory(), ".DynamicButtonsBkp/escaped.wav").exists());
	}

	@Test
	public void aFileThatIsNotThereInstallsNothing() {
		ControllerMultimedia controller = ControllerMultimedia.getInstancia(RuntimeEnvironment.getApplication());

		// A zip that does not exist makes InstallPack return false and adds no rows for the pack.
		assertFalse(controller.InstallPack("Ghost", "/no/such/file.zip"));
		assertTrue(DatabaseHelper.getInstancia(RuntimeEnvironment.getApplication()).obtenerByPack("Ghost").isEmpty());
	}
}
