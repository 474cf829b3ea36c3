/*
 * A search key in the text box starts SearchTask, which shows the loading view, asks
 * REST_Service_Controller in the background, and then either toasts a failure or fills the list.
 * Every row shares one player, ControllerMultimedia's, and one playing field, which marks the
 * single row whose button reads Stop.
 */
package com.garsanix.dynamicButtonsfullPro2;

import BusinessObjects.Sound;

import Services.REST_Service_Controller;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Searches the web service's sounds (the search key of R.id.searchText) and lists each result's
 * name and tags, with a button that plays it from its address or stops it.
 */
public class OnlineSoundSearchActivity extends Activity {

	/** Position of the result that is playing, -1 when none is. */
	private int playing = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_search);

		final EditText searchText = (EditText) findViewById(R.id.searchText);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other editor actions return false, so the text box handles them as usual.
				if (actionId != EditorInfo.IME_ACTION_SEARCH)
					return false;
				new SearchTask().execute(searchText.getText().toString());
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The shared player is stopped only when the screen is finishing, not when it is merely
		// paused.
		if (isFinishing())
			ControllerMultimedia.getInstancia(this).StopSound();
	}

	private void showResults(final List<Sound> sounds)
	{
		// Positions in the old list mean nothing in the new one, so no row starts as Stop.
		playing = -1;
		ListView results = (ListView) findViewById(R.id.soundsResultsContainer);
		results.setAdapter(new ArrayAdapter<Sound>(this, R.layout.sound_result_template, R.id.soundNameTv, sounds) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				final Sound sound = getItem(position);
				((TextView) row.findViewById(R.id.soundNameTv)).setText(sound.getName());
				((TextView) row.findViewById(R.id.tvSoundTags)).setText(sound.getTags());

				Button playStop = (Button) row.findViewById(R.id.btnPlayStop);
				// Rows are reused, so the label is set again from playing on every call.
				playStop.setText(position == playing ? "Stop" : "Play");
				playStop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ControllerMultimedia controller = ControllerMultimedia.getInstancia(OnlineSoundSearchActivity.this);
						// Stopping first keeps one sound at a time. With row 2 playing, a tap on
						// row 2 only stops it; a tap on row 5 stops row 2, plays row 5 and sets
						// playing to 5.
						controller.StopSound();
						if (position == playing)
						{
							playing = -1;
						}
						else
						{
							controller.PlayFromUrl(sound.getDownloadUrl());
							playing = position;
						}
						// Redraws every row so that the former row's button goes back to Play.
						notifyDataSetChanged();
					}
				});
				return row;
			}
		});
	}

	private class SearchTask extends AsyncTask<String, Void, List<Sound>> {

		@Override
		protected void onPreExecute() {
			findViewById(R.id.soundLoady).setVisibility(View.VISIBLE);
		}

		@Override
		protected List<Sound> doInBackground(String... query) {
			try
			{
				// Any failure here returns null, which onPostExecute shows as the connection
				// toast.
				return new REST_Service_Controller().SearchSound(query[0]);
			}
			catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Sound> sounds) {
			findViewById(R.id.soundLoady).setVisibility(View.GONE);

			if (sounds == null)
				Toast.makeText(OnlineSoundSearchActivity.this, "The search failed, please check your connection.", Toast.LENGTH_LONG).show();
			else
				showResults(sounds);
		}
	}
}
