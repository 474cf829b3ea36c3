/*
 * Lets the user set how many buttons appear in portrait: onCreate shows the saved count from the
 * private CONFIG_OPTIONS preferences, and the Save handler parses the field, commits it and closes
 * the screen, with a toast on success or failure.
 */
package com.garsanix.dynamicButtonsfullPro2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Screen for the number of portrait buttons, stored as "buttonsPotrait" in the CONFIG_OPTIONS
 * prefs, with 4 shown when nothing is saved.
 */
public class AppConfig extends Activity {
	
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cust_dialog_application_config);
		
		
		EditText txtBotonesPotrait = (EditText) findViewById(R.id.txtNumBotonesPotrait);
		
		SharedPreferences configPrefs = getSharedPreferences("CONFIG_OPTIONS", Context.MODE_PRIVATE);
		// getInt returns the fallback 4 when the key was never written; appending "" turns the int
		// into text for the field.
		txtBotonesPotrait.setText(configPrefs.getInt("buttonsPotrait", 4) + "");
		
		
		Button btnSave = (Button) findViewById(R.id.btnSave);
		
		
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
				EditText txtBotonesPotrait = (EditText) findViewById(R.id.txtNumBotonesPotrait);
				
				SharedPreferences preferencias = getSharedPreferences("CONFIG_OPTIONS", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferencias.edit();
				
				// parseInt throws on empty or non-numeric text before anything is put, so the
				// catch shows the error toast, nothing is stored and the screen stays open.
				editor.putInt("buttonsPotrait", Integer.parseInt(txtBotonesPotrait.getText().toString()));
				editor.commit();
				
				AppConfig.this.finish(); //Closes the configuration screen.
				
				Toast.makeText(AppConfig.this, "Congifuration Saved!", Toast.LENGTH_SHORT).show();
				
				}
				catch(Exception e)
				{
					Toast.makeText(AppConfig.this, "ERROR: Unable to save your configuration", Toast.LENGTH_SHORT).show();
				}
			
			
			}
		});
		
	}
	
}
