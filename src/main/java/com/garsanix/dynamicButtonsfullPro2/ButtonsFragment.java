package com.garsanix.dynamicButtonsfullPro2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Botonera's content: the search box (R.id.q) over the scrolling table of buttons
 * (R.id.scrollView, R.id.contenedorPrincipal) that Botonera fills.
 */
public class ButtonsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main, container, false);
	}
}
