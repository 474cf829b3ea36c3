/*
 * Shows a soundboard: a grid of sound buttons in a TableLayout, one pack (category) at a time,
 * chosen from the action bar list. onCreate builds the drawers and starts LoadTask, which does
 * first-launch setup, counts launches, then shows "Standard Pack" and fills the pack list. Picking
 * a pack runs LoadButtonsByPack, which loads that pack's buttons off the UI thread and redraws the
 * grid through Filter. The botones list is shared across these steps, and so are the ids in
 * _clicked, _addNewBtnId and _colorReset. Sounds are added through other screens started for a
 * result, and onActivityResult handles each one by its request code.
 */
package com.garsanix.dynamicButtonsfullPro2;

import BusinessObjects.Boton;
import BusinessObjects.ButtonAction;
import BusinessObjects.CustomSpinnerAdapter;
import BusinessObjects.Rating;
import BusinessObjects.Sound;

import DAL.DatabaseHelper;

import Services.ApacheHTTPHelper;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syrara.custom.CustomActivity;
import com.syrara.ui.LeftNavAdapter;
import com.syrara.ui.RightNavAdapter;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Botonera extends CustomActivity {

	/**
	 * Message code that onPause removes from refreshHandler's queue, so no pending refresh of this
	 * kind is delivered while the activity is paused.
	 */
	private static final int REFRESH_AD = 101;
	private DrawerLayout drawerLayout;
	private ListView drawerLeft;
	private ListView drawerRight;
	private ActionBarDrawerToggle drawerToggle;
	
	/**
	 * View id of the button last long-pressed in Filter, or -1 before any long press;
	 * setupRightNavDrawer passes it to RightNavAdapter, so the drawer's actions apply to that
	 * button.
	 */
	private long _clicked = -1;
	/**
	 * Id of the "add more" button, set to 661990 by CreateAddMoreButtonsButton; -1 means none has
	 * been created yet, which RemoveAddNewButton checks. Being static, it is shared by every
	 * instance of the activity.
	 */
	private static int _addNewBtnId = -1;
	/**
	 * Buttons of the current pack; LoadTask fills it from ControllerMultimedia, LoadButtonsByPack
	 * replaces it per pack, and Filter and the search suggestions read it.
	 */
	private ArrayList<Boton> botones;
	/**
	 * Id of the button the search box last highlighted in green; the next search selection turns
	 * it black again. It stays -1 until a first selection.
	 */
	private int _colorReset = -1;
	
	private Handler refreshHandler;
	private Looper refreshLooper;

	/**
	 * Set in onActivityResult for request 1 before ShowAddSoundFromPhoneDialog reads its name and
	 * file path, so it must not be null when that dialog opens.
	 */
	private Sound selectedSoundFromPhone;

	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Cached buttons-per-row limits; 0 means not loaded yet, and GetMaxButtonsPerRow reads both
	 * from preferences when either one is still 0.
	 */
	private int buttonsPerRowPot = 0;
	private int buttonsPerRowLand = 0; 
	

	/**
	 * Back closes the right drawer first, then the left one. Only when neither drawer is open does
	 * it reach the ad SDK and then the default handling, which finishes the activity.
	 */
	@Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerRight)) {
            drawerLayout.closeDrawer(drawerRight);
        }else if (drawerLayout.isDrawerOpen(drawerLeft)) {
                drawerLayout.closeDrawer(drawerLeft);
        }else{
       
        if (startAppAd != null) {
               startAppAd.onBackPressed();
        }
        super.onBackPressed();
        }
            
    }
	
	
	/**
	 * The hardware menu key opens the settings screen instead of an options menu; returning true
	 * consumes the key, and every other key goes to the default handler.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
	    switch(keycode) {
	        case KeyEvent.KEYCODE_MENU:
	    		showConfigActivity();
	            return true;
	    }

	    return super.onKeyDown(keycode, e);
	}
	
	
	
	/**
	 * Request code 555 tells onActivityResult to reload the row limit and the current pack when
	 * the settings screen returns; the left drawer's header button starts the same screen with the
	 * same code.
	 */
	private void showConfigActivity()
	{
		Intent configActivityIntent = new Intent();
		configActivityIntent.setClass(this, AppConfig.class);
		startActivityForResult(configActivityIntent, 555);
	}

	/**
	 * Removes every ".ext" for each format the controller lists, wherever it occurs in the name,
	 * then lowercases. With formats [mp3] the name "Bark.mp3" becomes "Bark" and then "bark".
	 * String.replace is case-sensitive, so "Bark.MP3" only becomes "bark.mp3".
	 */
	public String CleanExtension(String name)
	{
		String finalName = name;
		ArrayList<String> formats = ControllerMultimedia.getInstancia(this).get_formats();
		
		for(String extn : formats)
		{
			finalName = finalName.replace("."+extn,"");
		}
		
		return finalName.toLowerCase();
		
	}
	
	/**
	 * Builds one sound button and appends it to the grid. Its view id is the Boton id cast to int,
	 * so RefrescarBoton and the search box can find it with findViewById. Unlike the buttons built
	 * in Filter, it gets no long-click listener, but it is registered for a context menu.
	 */
	public void AgregarBoton(Boton boton)
	{
		
		LinearLayout addMoreButtonLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.button_template, null);		
		Button addMoreButton = (Button) addMoreButtonLayout.findViewById(R.id.btnView);
		addMoreButton.setId((int)(boton.get_id()));
		
			 View.OnClickListener listener = new ListenerBoton(addMoreButton.getId(), this);
			    addMoreButton.setOnClickListener(listener);
			    addMoreButton.setBackgroundResource(R.drawable.red_push_off_small);
		        
		        
		        // Change the width and height for this dynamically created button
		        final float scale = getResources().getDisplayMetrics().density;
		        // Converts 20x25 dp to pixels; adding 0.5 before truncation rounds to nearest. At
		        // density 2.0 that is 40.5 → 40 px wide and 50.5 → 50 px high.
		        int pixels_width = (int) (20 * scale + 0.5f);
		        int pixels_height = (int) (25 * scale + 0.5f);

		        addMoreButton.setWidth(pixels_width);
		        addMoreButton.setHeight(pixels_height);
		        
		        // Set button name
		    	addMoreButton.setText(CleanExtension(boton.get_nombre()));  	
      	
			    
			    registerForContextMenu(addMoreButton);
    	    
		// FindSuitableRow returns the first row with room, or a new row at the end, so buttons
		// fill the rows in the order they are added.
		TableRow actualRow = FindSuitableRow();
		
		actualRow.addView(addMoreButtonLayout);
    	
	}

	
	/**
	 * Re-reads the Boton from the controller and relabels its view. Nothing happens when either is
	 * missing, for example when the button belongs to a pack not on screen.
	 */
	public void RefrescarBoton(long id)
	{
		Boton boton = ControllerMultimedia.getInstancia(getApplicationContext()).EncontrarBoton(id);
		
		Button viewB = (Button)findViewById((int) id);
		
		if(boton!=null && viewB != null)
		{
			viewB.setText(CleanExtension(boton.get_nombre()));			
		}
		
	}

	
	/**
	 * Adds a MediaStore audio entry for the file and makes it the system default for the given
	 * type. type goes straight to RingtoneManager, so 1, 2 and 4 mean its ringtone, notification
	 * and alarm types. The MIME type, artist and duration are fixed values, not read from the
	 * file. Any exception from the insert or the RingtoneManager call propagates to the caller.
	 */
	public void setTone(String filename, int type) throws Exception
	{
	    ContentValues content = new ContentValues();
	    content.put(MediaStore.MediaColumns.DATA, filename);
	    content.put(MediaStore.MediaColumns.TITLE, new File(filename).getName());
	    content.put(MediaStore.MediaColumns.SIZE, new File(filename).length());
	    content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
	    content.put(MediaStore.Audio.Media.ARTIST, "artist");
	    content.put(MediaStore.Audio.Media.DURATION, 230);
		
	        // Exactly one of the three flags is true when type is 1, 2 or 4; any other type leaves
	        // all three false.
	        if(type==1){
	        content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	        }else{
	        content.put(MediaStore.Audio.Media.IS_RINGTONE, false);  
	        }

	        if(type==2){
	        content.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
	        }else{
	        content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);  
	        }      

	        if(type==4){
	        content.put(MediaStore.Audio.Media.IS_ALARM, true);
	        }else{
	        content.put(MediaStore.Audio.Media.IS_ALARM, false);  
	        } 

	        content.put(MediaStore.Audio.Media.IS_MUSIC, false);
	
	    // getContentUriForPath chooses the external or internal audio table depending on whether
	    // the path lies on external storage.
	    Uri uri = MediaStore.Audio.Media.getContentUriForPath(filename);
	    Uri newUri = this.getApplicationContext().getContentResolver().insert(uri, content);
	
	        RingtoneManager.setActualDefaultRingtoneUri(this.getApplicationContext(),
	        		type, newUri);

	}
	
	/**
	 * Acts only after an add button has been created; it looks that button up by the stored id and
	 * asks the row holding it to drop it.
	 */
	private void RemoveAddNewButton()
	{
		if(_addNewBtnId!=-1)
		{
			Button addMoreBtn = (Button)findViewById(_addNewBtnId);   
			TableRow rowWhereAddMoreBtnLies = (TableRow)addMoreBtn.getParent();
			rowWhereAddMoreBtnLies.removeView(findViewById(_addNewBtnId));
		}			
	}
	
	/**
	 * Loads the buttons of one pack from the database in the background behind a dialog the user
	 * cannot cancel. It then rebuilds the grid with Filter and refreshes the search suggestions.
	 */
	public class LoadButtonsByPack extends AsyncTask<String, Integer, String> {

		Dialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created and shown on the UI thread here and dismissed in onPostExecute
			// once the grid is rebuilt.
			dialog = new Dialog(Botonera.this);

	        dialog.setContentView(R.layout.custom_loading_progressdialog);
	        dialog.setTitle("Loading Pack");
	        dialog.setCancelable(false);
	        dialog.show();
			
		}

		@Override
		protected String doInBackground(String... params) {
			// The pack name comes in as the first argument, so execute must be given at least one
			// string.
			String pack = params[0];
			
			ArrayList<Boton> botones = DatabaseHelper.getInstancia(getApplicationContext()).obtenerByPack(pack);
			
			// Both the activity's list and the controller's list are replaced, so later lookups by
			// either one see this pack's buttons.
			Botonera.this.botones = botones;
			
			ControllerMultimedia.getInstancia(getApplicationContext()).set_botones(botones);
			
			return pack;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Filter gets the pack name as its first category. The second category is null, except
			// for "User", where it is a single space.
			if(result != "User")
			Botonera.this.Filter(result,null);
			else
				Botonera.this.Filter(result," ");
			
			// Suggestions are rebuilt from the new list and the search text is cleared, so stale
			// names from the previous pack are not offered.
			FillAutoCompleteSearchTextView();
			((AutoCompleteTextView)findViewById(R.id.q)).setText("");
			
			dialog.dismiss();
		}

		/**
		 * Offers every button name in botones as a suggestion; with a null list it does nothing.
		 * Picking a name finds the first Boton with that name, turns the previous highlight black,
		 * scrolls to the button and colours it green.
		 */
		public void FillAutoCompleteSearchTextView() 
		{
			ArrayList<String> buttonList = new ArrayList<String>();
			
			if (botones != null) {
				for (Boton b : botones) {
					buttonList.add(b.get_nombre());
				}

				final AutoCompleteTextView autoCompButtonSearch = (AutoCompleteTextView) findViewById(R.id.q);

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						Botonera.this, android.R.layout.simple_dropdown_item_1line,
						buttonList);

				autoCompButtonSearch
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								
								String selection = (String) parent
										.getItemAtPosition(position);

								Boton clickeado = null;
								// Finds the index of the first Boton whose name equals the
								// selection, so duplicate names always resolve to the earliest
								// one.
								for (int pos = 0; pos < buttonList.size(); pos++) {
									if (buttonList.get(pos).equals(selection)) {
										int buttonPos = -1;
										
										for(int i=0; i < buttonList.size();i++)
										{
											if(botones.get(i).get_nombre().equals(selection))
											{
												buttonPos = i;
												break;
											}
										}
										
										clickeado = botones.get(buttonPos);
										
										break;
									}
								}

								// The previous highlight is reset only if that view still exists;
								// after a pack change its id may no longer be on screen.
								Button colorReset = (Button) findViewById(_colorReset);
								if (colorReset != null) {
									colorReset.setTextColor(Color.BLACK);
								}

								_colorReset = (int) clickeado.get_id();

								Button myBtn = (Button) findViewById((int) clickeado.get_id());

								if (myBtn != null) 
								{
									// The button's window coordinates are used directly as scroll
									// offsets; requestRectangleOnScreen then asks its parents to
									// bring the whole button into view.
									int[] posHolder = new int[2];
									myBtn.getLocationInWindow(posHolder);
									
									ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

									int x =posHolder[0];
									int y= posHolder[1];
									scrollView.scrollTo(x,y);
									
									
									Rect r = new Rect(0, 0, myBtn.getWidth(), myBtn
											.getHeight());

									myBtn.requestRectangleOnScreen(r, false);
									myBtn.setTextColor(Color.GREEN);
								}
							}
						});

				autoCompButtonSearch.setAdapter(adapter);
			}
			
		}
		
	}
	
	/**
	 * Startup task. On the first launch it creates the two default categories, installs every
	 * StdPack asset as a button in "Standard Pack" and seeds the properties; on later launches it
	 * increments the launch counter. Both paths then take the controller's button list.
	 * onPostExecute shows the standard pack, builds the pack list and may show the rate dialog or
	 * the tutorial.
	 */
	public class LoadTask extends AsyncTask<String, String, Boolean> {

		private ProgressDialog dialog;
		private Context context;
		
		public LoadTask(Activity activity, Context context)
		{
			// The stored context is used for asset access and controller lookups inside
			// doInBackground.
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Botonera.this);
			
			dialog.setTitle("Please Wait..");
			dialog.setMessage("Loading..");
			
		}
		
		@Override
		protected void onProgressUpdate(String... values) { 
			super.onProgressUpdate(values);
			
			// Each asset name sent through publishProgress is shown in the dialog as it is
			// installed.
			if(dialog!=null)
				dialog.setMessage("Installing: " + values[0]);
			
		}
		
		@Override
		protected Boolean doInBackground(String... args) {				

			try {
				
				String prop_times = DatabaseHelper.getInstancia(getApplicationContext()).getProperty("ApplicationTimesExecuted");
				
    			// A missing ApplicationTimesExecuted property marks the first launch. It is
    			// written at the end of this branch, so later launches take the else branch.
    			if(prop_times == null)
    			{
    				DatabaseHelper db = DatabaseHelper.getInstancia(getApplicationContext());
    				
    				AssetManager am = context.getAssets();
    			    String[] assets = null;
    			    int currentPos = 0;
    			    
    			    try {
    			        
    			        // first create the system and favourites categories
    			        db.InsertCategoria("Standard Pack", "SYSTEM");
    					db.InsertCategoria("My Favourites", "USER");
    					
    					// Install the standard pack from the assets
    	    			assets = am.list("StdPack");

    				    // Each asset is reported, backed up from the StdPack folder, and added as
    				    // a button only if the backup returned a path. An exception jumps to the
    				    // catch, skips the remaining assets and leaves StdPackInstalled unset.
    				    for(int i = 0; i < assets.length; i++) {
    				        currentPos = i;
    				        publishProgress(assets[i]);
    				        
    				        String bkpPath = ControllerMultimedia.getInstancia(this.context).AssetFileBackUp(assets[i], "StdPack");
    				        
    				        if(bkpPath!=null)
    				        	ControllerMultimedia.getInstancia(this.context).AgregarBoton(assets[i],  bkpPath ,false, "Standard Pack");
    				    }
    				    
    				    db.updateProperty("StdPackInstalled", "true");
    			    }
    			    catch (Exception e) {
    			        Log.d("Exc Insering Std Pack", "File: " + assets[currentPos].toString() + " CurPos = " + currentPos);
    			    }
			
					
	    			// The properties are seeded whether or not the pack install succeeded. The
	    			// counter starts at "0", so the tutorial check in onPostExecute fires on this
	    			// first launch.
	    			db.InsertarProperty("HasRated", "false");
	    			db.InsertarProperty("WillRate", "true");
	    			db.InsertarProperty("ApplicationTimesExecuted", "0");
	    			db.InsertarProperty("NumberOfUserButtons", "0");
	    			db.InsertarProperty("isProUser", "true");
    			}
    			else
    			{
    				// For example, a stored "3" is written back as "4". A value that is not
    				// numeric makes parseInt throw, and the outer catch then returns false.
    				int timesExecuted = Integer.parseInt(prop_times);
    				
    				int updatedTimesExecuted = timesExecuted  + 1;
    				
    				DatabaseHelper.getInstancia(this.context).updateProperty("ApplicationTimesExecuted", ""+updatedTimesExecuted);
    			}
				
				// Reads the controller's button list into botones, which Filter uses in
				// onPostExecute.
				ControllerMultimedia.getInstancia(getApplicationContext());
				botones = ControllerMultimedia.getInstancia(getApplicationContext()).get_botones();
				
				return true;

    			
			} catch (Exception e) {
				Log.e("Error on Load", "Do in Background - getting Controller Instance",e);
				return false;
			}
			
		}
		
		@Override
        protected void onPostExecute(Boolean result) {
			// On a false result nothing is drawn and the dialog is left as it is.
			if(result)
			{
	            super.onPostExecute(result);
	            
	            if(dialog!=null)
	            	dialog.hide();

	            // The empty second category only matches buttons whose category is the empty
	            // string.
	            Botonera.this.Filter("Standard Pack","");     
	            
	            setActionBarListNavigation();
	            
	            String prop_times = DatabaseHelper.getInstancia(getApplicationContext()).getProperty("ApplicationTimesExecuted");
				int timesOpened = Integer.parseInt(prop_times);
				
				String rated_prop = DatabaseHelper.getInstancia(getApplicationContext()).getProperty("HasRated");
				boolean hasRated = Boolean.parseBoolean(rated_prop);
				
				String will_rate_prop = DatabaseHelper.getInstancia(getApplicationContext()).getProperty("WillRate");
				boolean will_rate = Boolean.parseBoolean(will_rate_prop);
				// Launch counts go 0, 1, 2, 3 from the first launch on, so the rate dialog can
				// first appear on the fourth launch, and only while HasRated is false and WillRate
				// is true.
				if(!hasRated && will_rate && timesOpened > 2)
					ShowRateDialog();
				
				// A counter of 0 only happens on the first launch, so the tutorial shows once.
				if(timesOpened==0)
					ShowTutorial();
			}
         }
		
		
		
	}
	
	/**
	 * Offers three ways to add sounds: the pack store (request 8), a file from the phone (request
	 * 1) and online search (request 4). Each choice starts a screen whose result onActivityResult
	 * handles.
	 */
	public void ShowAddButtonsDialog()
	{
		
		final Dialog addMoreDialog = new Dialog(this);
		
		
        // requestFeature must run before setContentView, or the window throws.
        addMoreDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        addMoreDialog.setContentView(R.layout.cust_dialog_add_sound);
        
        Button btnAddPack = (Button) addMoreDialog
				.findViewById(R.id.btnAddPack);
        
        btnAddPack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				OpenPackStore();
			}
		});
        

		Button btnAddFromPhone = (Button) addMoreDialog
				.findViewById(R.id.btnAddFromPhone);
		
		btnAddFromPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				Intent fileChooser = new Intent(v.getContext(), FileChooser.class);
				startActivityForResult(fileChooser , 1);

			}
			
		});

		Button btnSonidoOnline = (Button) addMoreDialog
				.findViewById(R.id.btnSonidoOnline);
		
		btnSonidoOnline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				OpenOnlineSearch();
			}
		});
		
		addMoreDialog.show();
            
	}

	/**
	 * Needs selectedSoundFromPhone to be set. The spinner lists the USER packs plus a "New
	 * Personal Pack" entry; choosing that entry shows a name field in place of the spinner. Saving
	 * creates the pack if needed, inserts the sound, hides the dialog and rebuilds the pack list.
	 */
	private void ShowAddSoundFromPhoneDialog() 
	{
		final Dialog d = new Dialog(this);

		d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		d.setContentView(R.layout.cust_dialog_add_sound_from_phone);

		final List<String> spinnerArray = ControllerMultimedia.getInstancia(
				this).GetCategoriesStringListByType(false, "USER");
		// This entry is matched by its text in both listeners, so a user pack with exactly this
		// name would be treated as a request for a new pack.
		spinnerArray.add("New Personal Pack");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spinnerArray);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		final Spinner sItems = (Spinner) d.findViewById(R.id.packsSpinner);

		sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String selected = spinnerArray.get(position);
				
				if (selected.equals("New Personal Pack")) {
					
					EditText etNewPack = (EditText)d.findViewById(R.id.newPackName);
					etNewPack.setVisibility(View.VISIBLE);
					
					// The spinner is only hidden and keeps its selection, so the save handler's
					// getSelectedItem still returns this entry.
					sItems.setVisibility(View.INVISIBLE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		sItems.setAdapter(adapter);

		TextView tvSoundName = (TextView) d.findViewById(R.id.tvSoundName);
		tvSoundName.setText(selectedSoundFromPhone.getName());

		d.show();

		// On save, store the sound in the chosen pack, creating the pack first if it is new
		Button btnAdd = (Button) d.findViewById(R.id.btnAddToSoundboard);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String selectedPack = (String)sItems.getSelectedItem();

				// Should create a new personal pack
				if (selectedPack.equals("New Personal Pack")) {
					
					EditText newPackNameEt = (EditText) d.findViewById(R.id.newPackName);
					
					// The name is used as typed; an empty name is passed on to InsertCategoria and
					// InsertarBoton unchanged.
					String newPackName = newPackNameEt.getText().toString();
					
					DatabaseHelper.getInstancia(Botonera.this).InsertCategoria(newPackName, "USER");
					DatabaseHelper.getInstancia(Botonera.this).InsertarBoton(selectedSoundFromPhone.getName(), selectedSoundFromPhone.getDownloadUrl(), newPackName);
					Toast.makeText(Botonera.this, String.format("%s has been added to new pack: '' %s ''", selectedSoundFromPhone.getName(), newPackName),Toast.LENGTH_LONG).show();					
				}
				else
				{
					// Should add sound to an existing pack
					DatabaseHelper.getInstancia(Botonera.this).InsertarBoton(selectedSoundFromPhone.getName(), selectedSoundFromPhone.getDownloadUrl(), selectedPack);
					Toast.makeText(Botonera.this, String.format("%s has been added to '' %s ''", selectedSoundFromPhone.getName(), selectedPack),Toast.LENGTH_LONG).show();
				}

				d.hide();
				
				// Rebuilds the action bar list so a newly created pack appears in it.
				setActionBarListNavigation();
				
			}
		});
	}
	

	private int GetScreenOrientation()
	{
	    // Returns one of the Configuration.ORIENTATION_* values.
	    return getResources().getConfiguration().orientation;
	}
	

	/**
	 * Reads both limits from the CONFIG_OPTIONS preferences the first time either is 0 (defaults 4
	 * portrait, 6 landscape). Landscape uses its own limit; portrait and any other orientation use
	 * the portrait one. The keys "buttonsPotrait" and "botonesLandscape" must match the ones the
	 * settings screen writes.
	 */
	private int GetMaxButtonsPerRow()
	{
		int orientation = GetScreenOrientation();
		
		if(buttonsPerRowLand==0 || buttonsPerRowPot == 0)
		{
			SharedPreferences prefs = getSharedPreferences("CONFIG_OPTIONS", Context.MODE_PRIVATE);
			
			buttonsPerRowPot = prefs.getInt("buttonsPotrait", 4); 
			buttonsPerRowLand= prefs.getInt("botonesLandscape", 6); 
			
		}
		
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)	
			return buttonsPerRowLand;
		else if(orientation == Configuration.ORIENTATION_PORTRAIT)
			return buttonsPerRowPot;
		else				
			return buttonsPerRowPot;
	}
	
	/**
	 * Scans the container's children in order and returns the first TableRow with fewer children
	 * than the limit, skipping other views. With a limit of 4 and rows holding 4 and 2 buttons,
	 * the second row is returned. If every row is full, a wrap-content row is appended at the end.
	 */
	public TableRow FindSuitableRow() {

		TableLayout contenedor = (TableLayout) findViewById(R.id.contenedorPrincipal);
		TableRow actualRow = null;

		for (int i = 0; i < contenedor.getChildCount(); i++) {
			View control = contenedor.getChildAt(i);  

			if (control instanceof TableRow) 
			{

				int maxButtonsOnRow = GetMaxButtonsPerRow();

				if(((TableRow)control).getChildCount()<maxButtonsOnRow)
				{
					actualRow = (TableRow) control;
					break;
				}
			}

		}

		if (actualRow == null) {
			TableRow newRow = new TableRow(getApplicationContext());
			final TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

			newRow.setLayoutParams(tableRowParams);
			newRow.setGravity(Gravity.CENTER_VERTICAL);
			contenedor.addView(newRow, contenedor.getChildCount());
			actualRow = newRow;
						
		}
		

		return actualRow;
	}
	
	/**
	 * The sound is stopped only when the activity is finishing, not on every pause. Pending
	 * REFRESH_AD messages are dropped and the ad SDK is told about the pause.
	 */
	@Override
	public void onPause() {
	  super.onPause();
	  if(isFinishing())
	  {
		  ControllerMultimedia.getInstancia(getApplicationContext()).StopSound();
		  
	  }
	  if(refreshHandler != null)
	  {
		  refreshHandler.removeMessages(REFRESH_AD);
	  }
  
  	
    if(startAppAd!=null)
    {
      startAppAd.onPause();
    }

	  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Quits the refresh looper and drops both references, but only if a looper was set.
		if(refreshLooper != null)
		 {
			refreshLooper.quit();
			refreshLooper = null;
			refreshHandler = null;
		 }			 
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(startAppAd!=null)
		{
			startAppAd.onResume();
		}
	}
	
	/**
	 * Handles each request code in its own independent if block: 1 file chooser, 4 online search,
	 * 40 a newly added button, 8 pack store, 555 settings.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			
			// The file chooser must return isSoundSet true with soundName and soundFilePath. The
			// file path is kept in the Sound's download URL field, which the add dialog later
			// stores.
			if(data != null && data.getBooleanExtra("isSoundSet", false))
			{
				Sound sound = new Sound();
				
				sound.setName(data.getStringExtra("soundName"));
				sound.setDownloadUrl(data.getStringExtra("soundFilePath"));
				
				selectedSoundFromPhone = sound;

				ShowAddSoundFromPhoneDialog();
			}
			else
			{
				Toast.makeText(this, "No file selected. Cancelling sound creation.", Toast.LENGTH_LONG).show();
			}
			
		}
		
		if(requestCode==4)
		{
			setActionBarListNavigation();
		}
		
		
		// Runs only when the controller flags a new button and holds it. The add button is
		// removed, the new button appended and the add button re-created, so the add button ends
		// up last. The flag is cleared, NumberOfUserButtons is incremented ("2" becomes "3") and
		// the "User" pack is reloaded.
		if(requestCode == 40 && ControllerMultimedia.getInstancia(getApplicationContext()).isFlag_addnew() && ControllerMultimedia.getInstancia(getApplicationContext()).get_newlyAdded()!=null)
		{
			RemoveAddNewButton();
			AgregarBoton(ControllerMultimedia.getInstancia(getApplicationContext()).get_newlyAdded());
			ControllerMultimedia.getInstancia(getApplicationContext()).setFlag_addnew(false);				
			CreateAddMoreButtonsButton();
			
			String prop = DatabaseHelper.getInstancia(getApplicationContext()).getProperty("NumberOfUserButtons");					
			int userCount = Integer.parseInt(prop);					
			userCount = userCount + 1;					
			DatabaseHelper.getInstancia(getApplicationContext()).updateProperty("NumberOfUserButtons",""+userCount);					
			
			new LoadButtonsByPack().execute("User");
		}
		
		// Needs result data. The pack list is rebuilt first, so a newly installed pack can then be
		// selected by name.
		if(requestCode == 8 && data != null)
		{
			String lastInstalled = data.getStringExtra("LastInstalledPack");
			
			setActionBarListNavigation();
			
			if(lastInstalled != null && !lastInstalled.equals(""))
			{
				FocusOnPack(lastInstalled);
			}
		}
		
		if(requestCode == 555)
		{
            	// Only the portrait limit is re-read here; the landscape limit keeps its cached
            	// value.
            	SharedPreferences prefs = getSharedPreferences("CONFIG_OPTIONS", Context.MODE_PRIVATE);
            	
            	buttonsPerRowPot = prefs.getInt("buttonsPotrait", 4);
            	
            	// Reloads the selected pack by its index. This works because
            	// setActionBarListNavigation builds the list from the same
            	// GetAllCategoriasStringList(true) call, so the order matches.
            	new LoadButtonsByPack().execute(ControllerMultimedia.getInstancia(this).GetAllCategoriasStringList(true).get(getActionBar().getSelectedNavigationIndex()));
		}
		
		
	}
	
	/**
	 * Finds the pack's index in the category list, falling back to 0 when the name is missing.
	 * Selecting that item runs the navigation listener, which loads the pack.
	 */
	private void FocusOnPack(String pack)
	{
		
		ActionBar actionBar = getActionBar();
		
        ArrayList<String> categoriesArray = ControllerMultimedia.getInstancia(this).GetAllCategoriasStringList(true);

        int selectedPackPos = 0;
        
        for(int i=0; i<categoriesArray.size();i++)
        {
        	String pName = categoriesArray.get(i);
        	
        	if(pName.equals(pack))
        	{
        		selectedPackPos = i;
        		break;
        	}
        }
        
        actionBar.setSelectedNavigationItem(selectedPackPos);
	}
	
	/**
	 * The submit button appears once the rating changes, and its listener is replaced on every
	 * change so it captures the latest value. A rating such as 3.5 shows the comment box and sends
	 * the rating with the comment. A rating of 4.0 or more sends it without a comment and opens
	 * the Play Store. Both paths set HasRated, so LoadTask stops offering the dialog.
	 */
	public void ShowRateDialog() {

		final Dialog d = new Dialog(this);

		
		
		 d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
	        d.setContentView(R.layout.cust_dialog_rate_us);
		 
		 final EditText feedbackComment = (EditText) d.findViewById(R.id.editText1);
		final Button btnSubmit = (Button) d.findViewById(R.id.btnSubmitRating);

		final RatingBar ratingBar = (RatingBar) d
				.findViewById(R.id.ratingBar);

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, final float rating,
					boolean fromUser) {
				
				btnSubmit.setVisibility(View.VISIBLE);
				
				if (rating < 4) {
					btnSubmit.setText("Send Rating");
					feedbackComment.setVisibility(View.VISIBLE);
					
					btnSubmit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Rating ratingData = new Rating();
							ratingData.set_appName("SoundBoard");
							ratingData.set_rating(rating);
							ratingData.set_comment(feedbackComment
									.getText().toString());
							
							new SaveRatingAsync(ratingData).execute();
							
							DatabaseHelper.getInstancia(Botonera.this).updateProperty("HasRated",Boolean.valueOf(true).toString());
							
							d.hide();
						}
					});
				}
				else
				{
					feedbackComment.setVisibility(View.INVISIBLE);
					btnSubmit.setText("Submit to Google Play");
					btnSubmit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Save the rating and send the user to the store
							
							Rating ratingData = new Rating();
							ratingData.set_appName("SoundBoard");
							ratingData.set_rating(rating);
							
							new SaveRatingAsync(ratingData).execute();
							
							Toast.makeText(Botonera.this, "Please take a second to rate us on the Play Store", Toast.LENGTH_LONG).show();
							
							Botonera.this.SendToGooglePlay();
							
							DatabaseHelper.getInstancia(Botonera.this).updateProperty("HasRated",Boolean.valueOf(true).toString());
							
							d.hide();
						}
					});
				}
			}
		});				

		d.show();
		

	}
	
	/**
	 * Sends the rating over HTTP off the UI thread. Any exception is swallowed, so a failed upload
	 * has no effect on the UI, and HasRated has already been set by the caller.
	 */
	public class SaveRatingAsync extends AsyncTask<String,Void,Void>
	{
		private Rating rating;
		
		public SaveRatingAsync(Rating r)
		{
			rating = r;
		}
		
		@Override
		protected Void doInBackground(String... params) {
			try
			{
				new ApacheHTTPHelper().SaveRating(rating);
			}catch (Exception e) {
				
			}
			return null;
		}
		
	}
	
	/**
	 * The add button always gets id 661990, which is stored in the static _addNewBtnId so
	 * RemoveAddNewButton can find it. Its alpha pulses from 1 to 0.65 over 1500 ms, reversing
	 * forever. A click stops any playing sound and opens the add dialog.
	 */
	public void CreateAddMoreButtonsButton()
	{
		LinearLayout addMoreButtonLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.button_template, null);		
		Button addMoreButton = (Button) addMoreButtonLayout.findViewById(R.id.btnView);
		addMoreButton.setId(661990);
		_addNewBtnId = addMoreButton.getId();
				
		AlphaAnimation btnAnimation1 = new AlphaAnimation(1f, 0.65f);
        btnAnimation1.setDuration(1500);
        btnAnimation1.setInterpolator(new LinearInterpolator());
        btnAnimation1.setRepeatCount(Animation.INFINITE);
        btnAnimation1.setRepeatMode(Animation.REVERSE);
        addMoreButton.startAnimation(btnAnimation1);

		View.OnClickListener listener = new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
			  
				ControllerMultimedia.getInstancia(getApplicationContext()).StopSound();

			  ShowAddButtonsDialog();			  
		  }
		};

		
		addMoreButton.setOnClickListener(listener);
		
		TableRow rowtoAdd = FindSuitableRow();
		rowtoAdd.addView(addMoreButtonLayout);
	}
	
	public void SendToGooglePlay()
	{
		// A market: URI opens the store's page for this app's own package.
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
		
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		
		// NO_HISTORY keeps the store screen out of the back stack; NEW_DOCUMENT with MULTIPLE_TASK
		// opens it as its own task.
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		startActivity(i);
		
	}
	
	/**
	 * The tutorial is a dialog whose window background is the tutorial image; the second
	 * background call replaces the transparent one. Being cancelable, it closes with Back.
	 */
	public void ShowTutorial()
	{
		Dialog d = new Dialog(this);
		
		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		d.getWindow().setBackgroundDrawableResource(R.drawable.buttons_tutorial);
		
		d.setCancelable(true);		
		d.show();
		
	}
	
	  /**
	   * Built in onCreate, which runs before onStart, so onStart can connect it; onStop ends the
	   * view action and disconnects.
	   */
	  private GoogleApiClient client;

	  @Override
	  public void onStart() {
	    super.onStart();

	    // App Indexing API
	    client.connect();
	    Action viewAction = Action.newAction(
	        Action.TYPE_VIEW,
	        "Botonera Page",
	        Uri.parse("http://host/path"),
	        Uri.parse("android-app://com.garsanix.dynamicButtonsfullPro2/http/host/path")
	    );
	    // start here and end in onStop are called with matching view actions, one pair per visible
	    // period.
	    AppIndex.AppIndexApi.start(client, viewAction);
	  }

	  @Override
	  public void onStop() {
	    super.onStop();

	    // App Indexing API
	    Action viewAction = Action.newAction(
	        Action.TYPE_VIEW,
	        "Botonera Page",
	        Uri.parse("http://host/path"),
	        Uri.parse("android-app://com.garsanix.dynamicButtonsfullPro2/http/host/path")
	    );
	    AppIndex.AppIndexApi.end(client, viewAction);
	    client.disconnect();
	  }
	  
	
	public boolean isOnline()
	{
		// True only when an active network exists and is connected or connecting.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);		
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();		
	}
	
	protected void OpenOnlineSearch() 
	{
		// Online search opens with request 4, so onActivityResult rebuilds the pack list when it
		// returns; offline, an alert explains that a connection is needed.
		if(isOnline())
		{
			Intent addButton = new Intent(Botonera.this, OnlineSoundSearchActivity.class);    			
			startActivityForResult(addButton, 4);
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setCancelable(true);
			builder.setTitle("You need an active Internet connection for this feature..");
			builder.setInverseBackgroundForced(true);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			
			
			AlertDialog alert = builder.create();
			
			alert.show();
		}
	}
	
protected void OpenPackStore() 
{
			// The pack store opens with request 8, whose result can name a newly installed pack to
			// focus; offline, the same alert is shown.
			if(isOnline())
			{
				Intent addButton = new Intent(Botonera.this, PackStore.class);    			
				startActivityForResult(addButton, 8);
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				builder.setCancelable(true);
				builder.setTitle("You need an active Internet connection for this feature..");
				builder.setInverseBackgroundForced(true);
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				
				
				AlertDialog alert = builder.create();
				
				alert.show();
			}
}

	/**
	 * Clears the grid and rebuilds it from botones, adding a button for each Boton whose category
	 * equals either argument. An exception is printed and stops the loop, and the buttons already
	 * added stay.
	 */
	protected void Filter(String uso, String option)	
	{
		TableLayout contenedor = (TableLayout)findViewById(R.id.contenedorPrincipal);
		contenedor.removeAllViews();
		
		CreateAddMoreButtonsButton();
		
		try
		{
						
			for (Boton boton : botones) {
			    
				// option is compared only when uso does not match. For example, Filter("User", "
				// ") shows buttons in category "User" or " ".
				if(uso.equals(boton.get_categoria()) || option.equals(boton.get_categoria()))	
				{
					
					LinearLayout addMoreButtonLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.button_template, null);		
					Button addMoreButton = (Button) addMoreButtonLayout.findViewById(R.id.btnView);
					addMoreButton.setId((int)(boton.get_id()));
					
					// Set OnClickListener for this button
					View.OnClickListener listener = new ListenerBoton(addMoreButton.getId(), this);
					addMoreButton.setOnClickListener(listener);
					addMoreButton.setBackgroundResource(R.drawable.red_push_off_small);
					
					// Change the width and height for this dynamically created button
					final float scale = getResources().getDisplayMetrics().density;
					int pixels_width = (int) (20 * scale + 0.5f);
					int pixels_height = (int) (25 * scale + 0.5f);

					addMoreButton.setWidth(pixels_width);
					addMoreButton.setHeight(pixels_height);
					
					// Set button name
					addMoreButton.setText(CleanExtension(boton.get_nombre()));          	
					 
					 addMoreButton.setLongClickable(true);
					 
					 addMoreButton.setOnLongClickListener(new View.OnLongClickListener() {
					     @Override
					     public boolean onLongClick(View v) {
					    	 
					    	// The long-pressed view's id is the Boton id. The right drawer is
					    	// rebuilt so its adapter receives that id, then opened; returning true
					    	// consumes the event, so no click follows.
					    	_clicked = v.getId();
							
							setupRightNavDrawer();
							drawerLayout.openDrawer(drawerRight);
							
							return true;
					     }
					 });
			        
			        TableRow actualRow = FindSuitableRow();
					
					actualRow.addView(addMoreButtonLayout);
				}
	    			

			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally{
        // The finally block appends an add button after the loop, whether or not an exception
        // stopped it.
        CreateAddMoreButtonsButton();
		}
	
	}
	
	
	protected void AdsInit()
	{
		// The StartApp SDK is initialised only when a network is available.
		if(isOnline())
			StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID",true); 
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		// Ads are set up only for users the controller does not report as pro, and before the
		// layout is set.
		if(!ControllerMultimedia.getInstancia(this).IsProUser())
		{
			AdsInit();
		}
		
		// setContentView must come before setupDrawer, which looks up the drawer views. LoadTask
		// then runs, and the API client is built before onStart uses it.
		setContentView(R.layout.activity_main);
		setupDrawer();		
		setupContainer();
		

		new LoadTask(this,this).execute();
        
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    
	
	}
	
	/**
	 * Switches the action bar to a list of every category. Selecting one runs LoadButtonsByPack
	 * for it; a null or empty name returns false and loads nothing.
	 */
	private void setActionBarListNavigation() 
	{
        final ArrayList<String> categoriesArray = ControllerMultimedia.getInstancia(this).GetAllCategoriasStringList(true);		
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		
		CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this,
		        android.R.layout.simple_spinner_item, android.R.id.text1, categoriesArray);
		         
		actionBar.setListNavigationCallbacks(adapter, new ActionBar.OnNavigationListener() 
		{
		
		 @Override
		 public boolean onNavigationItemSelected(int itemPosition, long itemId) 
		 {
			 
			 if(categoriesArray != null)
			 {
				 String pack = categoriesArray.get(itemPosition);
			 
				 if(pack!=null && !pack.equals(""))
				 {
					 new LoadButtonsByPack().execute(pack);
					 return true;
				 }
				 else
				 {
					 return false;
				 }
			 }
			 else
			 {
				 return false;
			 }
		 }
		 
		});		
	}

	/**
	 * The toggle refreshes the options menu whenever a drawer opens or closes. Both drawers are
	 * built here, before any long press sets _clicked.
	 */
	private void setupDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu(); 
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu(); 
			}
		};

		drawerLayout.setDrawerListener(drawerToggle);
		drawerLayout.closeDrawers();

		setupLeftNavDrawer();
		setupRightNavDrawer();
	}

	/**
	 * The list has a header at position 0, so position p maps to entry p-1; for example, position
	 * 1 is "Pack Store". The range check drops the header and the footer at position length+1. "My
	 * Favourites" selects the second action bar entry. Theme buttons save a different theme and
	 * restart the activity with CLEAR_TOP; clicking the current theme does nothing.
	 */
	private void setupLeftNavDrawer() {
		drawerLeft = (ListView) findViewById(R.id.left_drawer);
		View header = getLayoutInflater().inflate(R.layout.left_nav_header, null);
		View footer = getLayoutInflater().inflate(R.layout.left_nav_footer, null);
		drawerLeft.addHeaderView(header);
		drawerLeft.addFooterView(footer);
		final String[] arr_left_nav_list = 
			{ 		"Pack Store", "Add New Button","My Favourites", "Tutorial" 
			};
		drawerLeft.setAdapter(new LeftNavAdapter(this, arr_left_nav_list));
		drawerLeft
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// position 0 is the header view
						if (arr_left_nav_list != null && position > 0
								&& position <= arr_left_nav_list.length) {
							String selectedAction = arr_left_nav_list[position - 1];
							
							if(selectedAction.equals("Pack Store"))
							{
								OpenPackStore();
							}
							else if(selectedAction.equals("Add New Button"))
							{
								ShowAddButtonsDialog();
							}
							else if(selectedAction.equals("Manage Personal Packs"))
							{
							}
							else if(selectedAction.equals("My Favourites"))
							{
								Botonera.this.getActionBar().setSelectedNavigationItem(1);
							}
							else if(selectedAction.equals("Tutorial"))	
							{
								ShowTutorial();
							}
							else if(selectedAction.equals("Remove ADS"))	
							{
								
							}
											             				         							
						}
						drawerLayout.closeDrawers();
					}
				});

		View.OnClickListener leftListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.btn){
					startActivityForResult(new Intent(Botonera.this, AppConfig.class), 555);
				}else{
					int th;
					if(v.getId()==R.id.themeBlack)
						th = R.drawable.theme_black;
					else if(v.getId()==R.id.themeBlue)
						th = R.drawable.theme_blue;
					else if(v.getId()==R.id.themeGreen)
						th = R.drawable.theme_green;
					else if(v.getId()==R.id.themeRed)
						th = R.drawable.theme_red;
					else
						return;
					// Compares against the inherited theme, so re-selecting the active theme skips
					// the restart.
					if(th!=theme){
						saveAppTheme(th);
						startActivity(getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
				}
			}
		};
		
		footer.findViewById(R.id.themeBlack).setOnClickListener(leftListener);
		footer.findViewById(R.id.themeBlue).setOnClickListener(leftListener);
		footer.findViewById(R.id.themeGreen).setOnClickListener(leftListener);
		footer.findViewById(R.id.themeRed).setOnClickListener(leftListener);
		
		//Set current theme background
		if(theme == R.drawable.theme_black){
			footer.findViewById(R.id.themeBlack);
			footer.findViewById(R.id.footer).setBackgroundResource(R.drawable.bottom_left_bg_black);
		}
		else if(theme == R.drawable.theme_blue){
			footer.findViewById(R.id.themeBlue);
			footer.findViewById(R.id.footer).setBackgroundResource(R.drawable.bottom_left_bg_blue);
		}
		else if(theme == R.drawable.theme_green){
			footer.findViewById(R.id.themeGreen);
			footer.findViewById(R.id.footer).setBackgroundResource(R.drawable.bottom_left_bg_green);
		}
		else{
			footer.findViewById(R.id.themeRed);
			footer.findViewById(R.id.footer).setBackgroundResource(R.drawable.bottom_left_bg_red);
		}
		
		View v = header.findViewById(R.id.btnAdd);
		v.setOnTouchListener(TOUCH);
		v.setOnClickListener(leftListener);
		applyBgTheme(v);
		v = header.findViewById(R.id.btn);
		v.setOnTouchListener(TOUCH);
		v.setOnClickListener(leftListener);
		
		applyBgTheme(footer.findViewById(R.id.lbl));
	}	
		
	
	/**
	 * Called at setup and again on every long press. The drawer is locked closed, so it can't be
	 * swiped open and only the long press opens it. A header is added only when the list has none.
	 * The adapter gets the _clicked value current at call time, so it must be rebuilt after
	 * _clicked changes.
	 */
	private void setupRightNavDrawer() {
		
		drawerRight = (ListView) findViewById(R.id.right_drawer);
		
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerRight);
		
		View header = getLayoutInflater().inflate(R.layout.rigth_nav_header, null);
		if(drawerRight.getHeaderViewsCount() == 0){
			drawerRight.addHeaderView(header);
		}
		
		View v = header.findViewById(R.id.btnFb);
		v.setOnTouchListener(TOUCH);
		
		ArrayList<ButtonAction> al = new ArrayList<ButtonAction>();
		
		al.add(new ButtonAction("Mark as Favourite","Add to your favourites list.",R.drawable.fav_icon));
		al.add(new ButtonAction("WhatsApp Share","Share directly with any Contact/Group.",R.drawable.wapp_btn));
		al.add(new ButtonAction("Set as RingTone","",R.drawable.ringtone));
		al.add(new ButtonAction("Edit","Change button properties.",R.drawable.edit2));
		al.add(new ButtonAction("Delete","",R.drawable.delete));
		al.add(new ButtonAction("Share","See share options for this sound.",R.drawable.sendto));
		
		RightNavAdapter adapter = new RightNavAdapter(this, al, _clicked, this);
		
		drawerRight.setAdapter(adapter);
	}
	

	private void setupContainer() {
		// Each call puts a new ButtonsFragment into content_frame, replacing any fragment already
		// there.
		getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new ButtonsFragment())
				.commit();
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the restored drawer state once creation is complete.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwards configuration changes so the toggle can update its indicator.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added here; returning true still lets the menu be created.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home icon; when it does, the right drawer is closed too and the
		// event is consumed.
		if (drawerToggle.onOptionsItemSelected(item)) {
			drawerLayout.closeDrawer(drawerRight);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
