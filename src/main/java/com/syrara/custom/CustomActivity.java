package com.syrara.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.garsanix.dynamicButtonsfullPro2.R;

/**
 * Base of the app's screens: the chosen colour theme (a drawable id, saved in preferences, red
 * until one is chosen) and the touch feedback of the drawers' buttons.
 */
public class CustomActivity extends Activity
{
	private static final String THEME_PREFS = "APP_THEME";

	/** Drawable id of the current theme: R.drawable.theme_black, _blue, _green or _red. */
	protected int theme;

	/** Dims a button while it is pressed; the click itself still goes to its listener. */
	public final View.OnTouchListener TOUCH = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				v.setAlpha(0.6f);
			else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				v.setAlpha(1f);
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		theme = getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE).getInt("theme", R.drawable.theme_red);
	}

	public void saveAppTheme(int th)
	{
		getSharedPreferences(THEME_PREFS, Context.MODE_PRIVATE).edit().putInt("theme", th).commit();
	}

	public void applyBgTheme(View v)
	{
		v.setBackgroundResource(theme);
	}
}
