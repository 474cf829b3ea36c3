/*
 * Ties one home-screen widget instance to a single sound button. onCreate reads the widget id from
 * the launching intent, presets a cancelled result and fills the pack combo, and onStart then
 * hooks pack selection so each chosen pack reloads the button combo. On OK the chosen button's id
 * and cleaned name are committed to the "prefs" store under keys suffixed with the widget id. An
 * update broadcast is then sent to ButtonWidgetProvider, which reads those same keys, and the
 * result is set to OK before closing.
 */
package com.garsanix.dynamicButtonsfullPro2;

import BusinessObjects.Boton;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

public class ButtonWidgetConfig extends Activity {
	
	private int widgetID ;

	
	@Override
	protected void onStart() {
		super.onStart();
		// The selection listener is attached here, after onCreate, so by now setUpPackList has
		// already given the pack combo its adapter.
		this.EventHandlerForPackCombo();
	
		
	}

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	  
	        super.onCreate(savedInstanceState);
	      
	        setContentView(R.layout.new_widget_layout);
	        widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	        
	        Intent configIntent = getIntent();
	        Bundle extras = configIntent.getExtras();
	        
	        if (extras != null)
	        
	        {
	        	widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	        }
	        
	        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {finish();} 
	        

	        // With a cancelled result in place, leaving through Back or Cancel makes the host drop
	        // the new widget; only finishConfig replaces it with RESULT_OK.
	        setResult(RESULT_CANCELED);
              
	        this.setUpPackList();
	        this.setUpOkButton();
	        this.setUpCancelButton();
	    }

	 private void setUpOkButton() {
			
		Button okBtn = (Button) findViewById(R.id.btnListo);
			
		
		
		okBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
			Spinner buttonPack = 	(Spinner) findViewById(R.id.comboPacks);
			Spinner buttonName = 	(Spinner) findViewById(R.id.comboButtons);
			
			String selectedPack = (String) buttonPack.getSelectedItem();
			String selectedButton = (String) buttonName.getSelectedItem();
			
			SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
						
			// Looks the button up by pack name and button name; when it returns null no keys are
			// written, but configuration still completes and the provider falls back to its
			// defaults for this widget.
			Boton theButton = ControllerMultimedia.getInstancia(getApplicationContext()).EncontrarBoton(selectedPack, selectedButton);
			
			if (theButton != null)
			{
			// Keys carry the widget id so several widgets keep separate choices, e.g. widget 12
			// uses "buttonId12" and "buttonName12".
			edit.putLong("buttonId" + ButtonWidgetConfig.this.widgetID, theButton.get_id());
			edit.putString("buttonName" + ButtonWidgetConfig.this.widgetID, CleanExtension(theButton.get_nombre()));
			}
		
			// The commit comes before finishConfig so the provider can read the saved name when it
			// handles the update broadcast.
			edit.commit();
			finishConfig(ButtonWidgetConfig.this, AppWidgetManager.getInstance(getApplicationContext()));
	 		finish();
				
			}
		});
		
	}
	 
	
	 
	 /**
	  * Splits the comma-separated Audio_extensions string resource into a list; each entry is
	  * later matched with a dot put in front of it.
	  */
	 private ArrayList<String> CargarFormatos(Context c)
     {
         String[] filenameArray = c.getString(R.string.Audio_extensions).split(",");

             ArrayList<String> ret = new ArrayList<String>();
          
             for (int i = 0; i < filenameArray.length; i++)
             {
                 ret.add(filenameArray[i]);
             }

             return ret;

     }
	 
	 /**
	  * Removes ".ext" for each listed extension wherever it occurs, then lowercases: with "mp3"
	  * listed, "Bell.mp3" becomes "bell". Matching is case-sensitive and runs before lowercasing,
	  * so "Bell.MP3" becomes "bell.mp3" unless "MP3" is also listed.
	  */
	 private String CleanExtension(String rawName)
     {
         String finalName = rawName;

         ArrayList<String> formats = CargarFormatos(getBaseContext());

         for (String extn : formats)
         {
             finalName = finalName.replace("." + extn, "");
         }

         return finalName.toLowerCase();
     }
	 
	
	 
	 private void finishConfig(Context context, AppWidgetManager appWidgetManager) {

    	 /* This declaration will help get the name of the AppWidget Class. */
		 ComponentName thisAppWidget = new ComponentName(context.getPackageName(),   ButtonWidgetProvider.class.getName());
		 /* This intent is broadcast to the widget provider so that it updates the widget. */
		 Intent firstUpdate = new Intent(context, ButtonWidgetProvider.class);
         /* Gets the ids of all the instances of this widget, as an int array. */
         int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
        
         /* Update the intent with the widget ids and the id of the configured widget. widgetID is a globalvariable */
         firstUpdate.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
         firstUpdate.putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
         // "widgetSingle" lets the provider's onReceive redraw only this widget instead of every
         // id in EXTRA_APPWIDGET_IDS.
         firstUpdate.putExtra("widgetSingle", widgetID);
         /* The broadcast is sent to the Widget receiver and it updates the app widget. */
         context.sendBroadcast(firstUpdate);
         Log.d("Ok Button", "First onUpdate broadcast sent");
         
         		/* Now we set the return value as ok, so that the widget is placed on our device home screen. */
		         Intent resultValue = new Intent();             
		         // The host expects the same widget id back with RESULT_OK before it places the
		         // widget.
		         resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		         
		 
		setResult(RESULT_OK, resultValue);
		
		
	}

	 private void setUpCancelButton() {
			
			Button cancelBtn = (Button) findViewById(R.id.btnCancelar);
			
			
			
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
			
					
				}
			});
			
		}
	 
	private void fillButtonsSpinner(ArrayList<String> botones)
	{
		Spinner comboBotones = (Spinner) findViewById(R.id.comboButtons);
		 
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, botones);
		
		comboBotones.setAdapter(adapter);
	}

	private void EventHandlerForPackCombo() {
		
		
		Spinner listaPacks = (Spinner) findViewById(R.id.comboPacks);
				 
		//The event handler for item select
		AdapterView.OnItemSelectedListener listener =  	new AdapterView.OnItemSelectedListener() {
		   	  // Runs for each pack selection and gives the button combo a new adapter holding only
		   	  // that pack's button names.
		   	  public void onItemSelected(AdapterView<?> parent, View vista, int position, long id) {
		   		
		   	    // Takes the selected item as the pack name; the row view may be null.
		   	    String selected = (String) parent.getItemAtPosition(position);
		   	 
		   	  ArrayList<String> botones = ControllerMultimedia.getInstancia(getApplicationContext()).getNombreBotonesPorCategoria(selected);
		   		
		   	fillButtonsSpinner(botones);
		   	    
	
		   	  }

		   	  public void onNothingSelected(AdapterView<?> parent) {}  
		    	
		    };
		    
		    listaPacks.setOnItemSelectedListener(listener);
	
			    

		
		
		
	}
		
	 	
private void setUpPackList() {
		
		 ArrayList<String> packs = ControllerMultimedia.getInstancia(getApplicationContext()).GetAllCategoriasStringList(true);
         String[] array_spinner = this.toArray(packs);


         Spinner listaPacks = (Spinner) findViewById(R.id.comboPacks);



         ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, array_spinner);

         listaPacks.setAdapter(adapter);
	
		
	}

/**
 * Copies the list in order; an empty list yields an empty array and so an empty pack combo.
 */
private String[] toArray(ArrayList<String> list)
{
	String[] arr = new String[list.size()];
	
	for(int i = 0; i < list.size(); i++)	
		arr[i] = list.get(i);
	
	return arr;
}
}
