/*
 * Builds the main screen. onCreate sets up a list-style action bar, a drawer layout with left and
 * right list drawers, and a MainFragment in the content frame. The left drawer has a header and a
 * footer of theme swatches. Picking a swatch that differs from the current theme saves it and
 * starts this activity again. The right drawer lists a fixed set of button actions. setupDrawer
 * creates drawerToggle, which onPostCreate, onConfigurationChanged and onOptionsItemSelected then
 * use, so it must run in onCreate.
 */
package com.syrara;

import BusinessObjects.ButtonAction;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syrara.custom.CustomActivity;
import com.syrara.ui.LeftNavAdapter;
import com.syrara.ui.MainFragment;
import com.syrara.ui.RightNavAdapter;
import com.garsanix.dynamicButtonsfullPro2.Botonera;
import com.garsanix.dynamicButtonsfullPro2.R;

import java.util.ArrayList;

public class MainActivity extends CustomActivity
{
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private ListView drawerLeft;
	private ListView drawerRight;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		setActionBarListNavigation();
		setupDrawer();
		setupContainer();
	}

	private void setActionBarListNavigation()
	{

		String[] items = getResources().getStringArray(R.array.arr_action_bar_list);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		// List navigation hides the title and shows the string array as a spinner in the action
		// bar.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(actionBar.getThemedContext(),
				android.R.layout.simple_spinner_item, android.R.id.text1, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ActionBar.OnNavigationListener callback = new ActionBar.OnNavigationListener()
		{
			@Override
			public boolean onNavigationItemSelected(int itemPosition, long itemId)
			{
				// Returning false leaves the selection unhandled, so choosing a spinner item has
				// no effect here.
				return false;
			}
		};

		actionBar.setListNavigationCallbacks(adapter, callback);
	}

	private void setupDrawer()
	{
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		// On each drawer open or close, the options menu is invalidated so that
		// onPrepareOptionsMenu runs again.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close)
		{

			@Override
			public void onDrawerClosed(View view)
			{
				MainActivity.this.invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				MainActivity.this.invalidateOptionsMenu();
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);

		// Both drawers start closed.
		drawerLayout.closeDrawers();

		setupLeftNavDrawer();
		setupRightNavDrawer();
	}

	private void setupLeftNavDrawer()
	{
		
		/*
		 * Left Navigation Drawer
		 */

		drawerLeft = (ListView) findViewById(R.id.left_drawer);
		
		// The header and footer are inflated without a parent and added before setAdapter, the
		// order that older ListView releases require.
		View header = getLayoutInflater().inflate(R.layout.left_nav_header, null);
		View footer = MainActivity.this.getLayoutInflater().inflate(R.layout.left_nav_footer, null);
		
		drawerLeft.addHeaderView(header);
		drawerLeft.addFooterView(footer); 
		drawerLeft.setAdapter(new LeftNavAdapter(MainActivity.this, getResources().getStringArray(R.array.arr_left_nav_list)));

		drawerLeft.setOnItemClickListener(new ListView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Because a header view was added, the position passed here is one higher than the
				// adapter's item index. Every click only closes the drawers.
				drawerLayout.closeDrawers();
			}
		});
		
		OnClickListener leftListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int themeSel;

				// The swatch view id is mapped to a theme drawable. Any other view using this
				// listener, such as the header buttons, returns with no change.
				if (v.getId() == R.id.themeBlack)
					themeSel = R.drawable.theme_black;
				else if (v.getId() == R.id.themeBlue)
					themeSel = R.drawable.theme_blue;
				else if (v.getId() == R.id.themeGreen)
					themeSel = R.drawable.theme_green;
				else if (v.getId() == R.id.themeRed)
					themeSel = R.drawable.theme_red;
				else
					return;

				// Only a theme that differs from the current one is saved and applied. Clicking
				// the active swatch does nothing.
				if (themeSel != theme)
				{
					saveAppTheme(themeSel);
					// Starts this activity again with its own intent and FLAG_ACTIVITY_CLEAR_TOP.
					MainActivity.this.startActivity(getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				}
				
				

			}
		};
		/*
		 * Footer Theme
		 * 
		 */

		footer.findViewById(R.id.themeBlack).setOnClickListener(leftListener);
		footer.findViewById(R.id.themeBlue).setOnClickListener(leftListener);
		footer.findViewById(R.id.themeGreen).setOnClickListener(leftListener);
		footer.findViewById(R.id.themeRed).setOnClickListener(leftListener);

		// Any theme other than black, blue or green is marked as red.
		View themeCur;
		if (theme == R.drawable.theme_black)
		{
			themeCur = footer.findViewById(R.id.themeBlack);
			footer.findViewById(R.id.footer).setBackgroundResource(R.drawable.bottom_left_bg_black);
		}
		else if (theme == R.drawable.theme_blue)
		{
			themeCur = footer.findViewById(R.id.themeBlue);
			footer.findViewById(R.id.footer).setBackgroundResource(R.drawable.bottom_left_bg_blue);
		}
		else if (theme == R.drawable.theme_green)
		{
			themeCur = footer.findViewById(R.id.themeGreen);
			footer.findViewById(R.id.footer).setBackgroundResource(R.drawable.bottom_left_bg_green);
		}
		else
		{
			themeCur = footer.findViewById(R.id.themeRed);
			footer.findViewById(R.id.footer).setBackgroundResource(R.drawable.bottom_left_bg_red);
		}

		// Shows the selected marker inside the swatch that matches the current theme.
		themeCur.findViewById(R.id.selected).setVisibility(View.VISIBLE);
		
		/**
		 * Encabezado
		 * 
		 */
		View btn = header.findViewById(R.id.btnAdd);
		btn.setOnTouchListener(TOUCH);
		// The header buttons share leftListener, but their ids match no swatch, so clicking them
		// changes nothing.
		btn.setOnClickListener(leftListener);
		applyBgTheme(btn);
		
		btn = header.findViewById(R.id.btn);
		btn.setOnTouchListener(TOUCH);
		btn.setOnClickListener(leftListener);
		
		
		
		// The btn variable is reused for the footer label, which is only themed and gets no
		// listeners.
		btn = footer.findViewById(R.id.lbl);
		applyBgTheme(btn);
		
	}

	private void setupRightNavDrawer()
	{

		/**
		 * Right Navigation Drawer
		 */

		drawerRight = (ListView) findViewById(R.id.right_drawer);
		
		// As in the left drawer, the header is inflated without a parent and added before
		// setAdapter.
		View header = getLayoutInflater().inflate(R.layout.rigth_nav_header, null);
		drawerRight.addHeaderView(header);

		
		View btn = header.findViewById(R.id.btnFb );
		btn.setOnTouchListener(TOUCH);
		
		// Five fixed actions are built in this order, each with a title, a description and a
		// drawable.
		ArrayList<ButtonAction> actions = new ArrayList<ButtonAction>();
		ButtonAction dta_action = new ButtonAction("WhatsApp direct Share","Share directly with any Contact/Group.", R.drawable.wapp_btn);
		actions.add(dta_action);
		
		dta_action = new ButtonAction("Edit","Change button properties.", R.drawable.edit2);
		actions.add(dta_action);
		
		dta_action = new ButtonAction("Set as RingTone","Set as Ringtone", R.drawable.ringtone);
		actions.add(dta_action);
		
		dta_action = new ButtonAction("Delete","Eliminate Button", R.drawable.delete);
		actions.add(dta_action);
		
		dta_action = new ButtonAction("Share","Send everywhere!", R.drawable.sendto);
		actions.add(dta_action);
		
		
		

		drawerRight.setAdapter(new RightNavAdapter(MainActivity.this, actions, 0L, new Botonera()));

		
	}

	private void setupContainer()
	{
		// This runs on every onCreate, including recreation, so whatever fragment the frame holds
		// is replaced by a new MainFragment. commit applies the change asynchronously.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_frame, new MainFragment());
		ft.commit();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Syncing after onPostCreate matches the toggle indicator to the drawer state restored by
		// then.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Forwards the change so the toggle can update its indicator for the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// No menu items are inflated; returning true still displays the menu.
		super.onCreateOptionsMenu(menu);
		
		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		// When the toggle handles the tap by opening or closing the start drawer, the right drawer
		// is closed so that both are not left open together.
		if (drawerToggle.onOptionsItemSelected(item))
		{
			drawerLayout.closeDrawer(drawerRight);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	



}
