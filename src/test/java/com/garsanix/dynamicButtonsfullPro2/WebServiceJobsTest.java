package com.garsanix.dynamicButtonsfullPro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import DAL.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rating sent from Botonera's rate dialog, and the search of the web service's sounds.
 */
public class WebServiceJobsTest extends ServerTest {

	static Dialog rateOnTheFourthLaunch(float stars) {
		Botonera activity = null;
		for (int i = 0; i < 4; i++)
			activity = launch();
		Dialog rate = BotoneraTest.showingDialogWith(R.id.ratingBar);
		((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(stars);
		return rate;
	}

	@Test
	public void underFourStarsSendsTheRatingAndTheComment() {
		Dialog rate = rateOnTheFourthLaunch(2);
		((EditText) rate.findViewById(R.id.editText1)).setText("More sounds please");
		rate.findViewById(R.id.btnSubmitRating).performClick();

		await(() -> server.ratings().size() == 1);
		Map<String, String> rating = server.ratings().get(0);
		assertEquals("SoundBoard", rating.get("appName"));
		assertEquals("2.0", rating.get("rating"));
		assertEquals("More sounds please", rating.get("comment"));
		assertEquals("true", DatabaseHelper.getInstancia(rate.getContext()).getProperty("HasRated"));
		assertFalse(rate.isShowing());
	}

	@Test
	public void fourStarsOrMoreSendsTheRatingAndOpensTheStore() {
		Dialog rate = rateOnTheFourthLaunch(5);
		Button submit = (Button) rate.findViewById(R.id.btnSubmitRating);
		assertEquals("Submit to Google Play", submit.getText().toString());
		submit.performClick();

		await(() -> server.ratings().size() == 1);
		assertEquals("5.0", server.ratings().get(0).get("rating"));
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.garsanix.dynamicButtonsfullPro2", store.getData().toString());
	}

	@Test
	public void theOnlineSearchListsMatchingSoundsAndPlaysAndStopsOne() {
		Botonera botonera = launch();
		botonera.findViewById(ADD_MORE_ID).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSonidoOnline).performClick();
		Intent search = shadowOf(botonera).getNextStartedActivityForResult().intent;
		OnlineSoundSearchActivity activity = Robolectric.buildActivity(OnlineSoundSearchActivity.class, search).setup().get();

		EditText query = (EditText) activity.findViewById(R.id.searchText);
		query.setText("beep");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = (ListView) activity.findViewById(R.id.soundsResultsContainer);
		await(() -> results.getAdapter() != null && results.getChildCount() == 3);

		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 3; i++)
			rows.add(((TextView) results.getChildAt(i).findViewById(R.id.soundNameTv)).getText() + " / "
					+ ((TextView) results.getChildAt(i).findViewById(R.id.tvSoundTags)).getText());
		assertEquals(Arrays.asList("Double Beep / Alarms", "High Beep / Tones", "Low Beep / Tones"), rows);

		results.getChildAt(1).findViewById(R.id.btnPlayStop).performClick();
		assertTrue(ControllerMultimedia.getInstancia(activity).isPlaying());
		idle();
		Button playing = (Button) results.getChildAt(1).findViewById(R.id.btnPlayStop);
		assertEquals("Stop", playing.getText().toString());

		playing.performClick();
		assertFalse(ControllerMultimedia.getInstancia(activity).isPlaying());
	}
}
