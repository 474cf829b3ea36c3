/*
 * Browses the phone's storage from its root down, one folder at a time. fill rebuilds two lists in
 * step, the File entries and their labels, so a clicked row's position is also its index in
 * entries. A folder click calls fill again, and a file click ends the activity with its result.
 */
package com.garsanix.dynamicButtonsfullPro2;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folders and the audio files (ControllerMultimedia.IsAudio) of the phone's storage,
 * folders first and ".." to go back up. Picking a file returns isSoundSet, soundName and
 * soundFilePath; leaving without a pick returns nothing.
 */
public class FileChooser extends ListActivity {

	private File root;
	/**
	 * Kept in step with the adapter's labels: row i is entries.get(i), and the ".." row holds the
	 * parent folder.
	 */
	private ArrayList<File> entries = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = Environment.getExternalStorageDirectory();
		fill(root);
	}

	private void fill(File dir)
	{
		setTitle(dir.getAbsolutePath());
		entries.clear();
		ArrayList<String> labels = new ArrayList<String>();

		if (!dir.equals(root))
		{
			entries.add(dir.getParentFile());
			labels.add("..");
		}

		File[] files = dir.listFiles();
		// listFiles gives null for a folder it cannot read; the empty array then leaves only the
		// ".." row.
		if (files == null)
			files = new File[0];
		// Sorting by path and then making two passes lists the folders first, each group in name
		// order.
		Arrays.sort(files);

		for (File f : files)
		{
			if (f.isDirectory())
			{
				entries.add(f);
				labels.add(f.getName() + "/");
			}
		}
		for (File f : files)
		{
			if (f.isFile() && ControllerMultimedia.getInstancia(this).IsAudio(f))
			{
				entries.add(f);
				labels.add(f.getName());
			}
		}

		setListAdapter(new ArrayAdapter<String>(this, R.layout.file_view, labels));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File picked = entries.get(position);

		if (picked.isDirectory())
		{
			fill(picked);
		}
		else
		{
			Intent result = new Intent();
			result.putExtra("isSoundSet", true);
			result.putExtra("soundName", picked.getName());
			result.putExtra("soundFilePath", picked.getAbsolutePath());
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
