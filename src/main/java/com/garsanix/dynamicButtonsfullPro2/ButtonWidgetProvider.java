/*
 * Draws and drives the sound-button home-screen widgets. updateAppWidget labels each widget with
 * the button name that ButtonWidgetConfig saved under its id and wires a click broadcast back to
 * this class. onReceive then either plays the sound whose id is saved for the clicked widget or,
 * for update broadcasts, redraws a single widget or a list of them. The first Context received is
 * kept statically for the name cleanup.
 */
package com.garsanix.dynamicButtonsfullPro2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class ButtonWidgetProvider extends AppWidgetProvider {

	private static final String ACTION_CLICK = "playSound"; // The action constant for our button clicker.
	/**
	 * Set on the first onReceive and read by CleanExtension to load the extension list; onUpdate
	 * is only reached from onReceive, so it is set before any redraw.
	 */
	private static Context contexto;
	private static final long soundId = 0;

	public void playSound (Context context, int idSound) {
		try {
			ControllerMultimedia.getInstancia(context).PlaySound(context, idSound);
	
		} catch (Exception e) {
			Log.e("ButtonWidgetProvider", "Could not play sound " + idSound, e);
			
						}
	}
	
   	
	
	private String CleanExtension(String rawName)
    {
        String finalName = rawName;

        ArrayList<String> formats = CargarFormatos(contexto);

        for (String extn : formats)
        {
            finalName = finalName.replace("." + extn, "");
        }

        // Names longer than 11 characters are cut to 11 and marked with "..": "thunderstorm" (12
        // characters) becomes "thunderstor..", while "rain" stays "rain".
        if (finalName.length() > 11)
        {
            finalName = finalName.toLowerCase().substring(0, 11) + "..";
          
        }
        else
        {
        	 finalName = finalName.toLowerCase();
        }

        return finalName;
    }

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
	
	 private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
	     
		    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
	    // each widget's button name is stored in the prefs under its id
	    
		    SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		    
		    // "Oops..Error" is shown when no name was saved for this id, for example when
		    // configuration found no matching button.
		    String buttonName = CleanExtension(prefs.getString("buttonName"+appWidgetId, "Oops..Error"));
		    
           remoteViews.setTextViewText(R.id.widgetButton, buttonName);
           Log.w("Updating ",buttonName);
           // Register an onClickListener for the button
           Intent intent = new Intent(context, ButtonWidgetProvider.class);
           // Appending the widget id gives each widget its own action, so the PendingIntents
           // sharing request code 0 stay distinct; with one shared action, FLAG_UPDATE_CURRENT
           // would reuse a single PendingIntent and overwrite clickedWidget, so every widget would
           // play the last one's sound.
           intent.setAction(ACTION_CLICK + appWidgetId);
           intent.putExtra("clickedWidget", appWidgetId);
           
           /*
            * The Pending intent is the link between the button and the soundID
            */
            PendingIntent pendingIntent= PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widgetButton, pendingIntent);
             
             // Push the new views to the widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	       
	 }
    

	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		
		if (contexto == null)
		{
			contexto = context;
		}
		
		// contains matches "playSound" followed by any widget id, e.g. "playSound12".
		if ((intent.getAction().contains(ACTION_CLICK)))
		{ 
		int widgetId = intent.getIntExtra("clickedWidget", -1);
		
		SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	    // -5 is the fallback when the widget has no saved button; the long is narrowed to int for
	    // PlaySound.
	    long idOfSoundToPlay = prefs.getLong("buttonId" + widgetId, -5);
	    
	    playSound(context, (int) idOfSoundToPlay);
		}
		else
		{
			if (intent.getAction().equals(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE)){
				int widgId = intent.getIntExtra("widgetSingle",0);
				
				Log.w("WIDGET ON-UPDATE", "LLamando onUpdate con Id = "+ widgId + "Invalido es = 00");
				
				// 0 means the extra was absent, as in system update broadcasts, so the whole
				// EXTRA_APPWIDGET_IDS array is redrawn; a non-zero value comes from
				// ButtonWidgetConfig and targets just that widget.
				if (widgId!=0){
					 
					this.onUpdate(context, AppWidgetManager.getInstance(context), new int[] {widgId});
				}
				else{
					
					   this.onUpdate(context, AppWidgetManager.getInstance(context), intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
					}
				
				
				}
			
		}
	
		
		
	}
	

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
    {
    	try
    	{
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        int N = appWidgetIds.length;

        // Both branches call updateAppWidget once per id; an exception from any redraw is caught
        // and printed so the receiver does not crash.
        if (N==1){
        	  updateAppWidget(context, AppWidgetManager.getInstance(context), appWidgetIds[0]);
        }
        else
        {
        for (int i=0; i<N; i++) 
        {
        	
            updateAppWidget(context, AppWidgetManager.getInstance(context), appWidgetIds[i]);
        }
        }

    	}
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }


}
