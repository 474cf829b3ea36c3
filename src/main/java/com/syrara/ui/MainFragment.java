/*
 * Gives the drawer screen its content by inflating R.layout.main_container without attaching it,
 * because the fragment manager adds the returned view to content_frame.
 */
package com.syrara.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsanix.dynamicButtonsfullPro2.R;

/**
 * The content of the drawer screen's content_frame.
 */
public class MainFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.main_container, container, false);
	}
}
