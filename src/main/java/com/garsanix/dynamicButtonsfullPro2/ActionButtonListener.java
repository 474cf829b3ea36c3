package com.garsanix.dynamicButtonsfullPro2;

import BusinessObjects.Pack;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Click handler for one pack row's action button. It keeps that row's views so the download drives
 * the progress bar of the same row.
 */
public class ActionButtonListener implements View.OnClickListener {

	
	private Pack PackToInstall;
	private View PackView;  //Getting whole inflated view
	CustomPackListAdapter listAdapter;
	TextView button;
	ProgressBar pBar;
	PackStore packStoreActivity;
	
	
	    public ActionButtonListener (Pack _packToInstall, View _packViewItem, CustomPackListAdapter listAdapterInstance, PackStore _packStoreActivity)
	    {
	    	this.PackToInstall = _packToInstall;
	    	this.PackView = _packViewItem;
	    	this.listAdapter = listAdapterInstance;
	    	this.button = (TextView) PackView.findViewById(R.id.ActionButton);
	    	this.pBar = (ProgressBar) PackView.findViewById(R.id.dlBar);
	    	this.packStoreActivity = _packStoreActivity;
	    }
	    
	    @Override
	    
	    public void onClick(View v) {
	             /* Consequence of clicking on a "Download" button*/
	    	
	    	v.setEnabled(false);
	    
	    	{ //Changes the buttons' colors
	    		
	    		v.setBackgroundColor(0xFF00FF00); //Green
	    		((TextView)v).setText("Downloading..");
	    	}
	    	
	    	
	    	
	    	
	    	
	    	pBar.setIndeterminate(true); //Activates "connecting" mode. 
	    	pBar.setVisibility(View.VISIBLE);
	    	
	    	
	    	
	    	//Now the actual download logic starts.
	    	String DownloadUrl = PackToInstall.getDownloadUrl();
	    	
	    	//First, let's check for space. Comparing size of compressed file and twice the size. 
	    	
	    	String stringSize = PackToInstall.getSize().replace("MB", "");  //Strip the unit suffix
	    	stringSize = stringSize.replace("Mb", "");
	    	// Only "MB" and "Mb" suffixes are stripped, and any other text makes parseDouble
	    	// throw. Example: "12.5MB" gives 12.5, rounded to 13, doubled to 26 MB needed.
	    	long spaceNeeded = Math.round(Double.parseDouble(stringSize)) * 2; //Double of size in MB
	    	long availableSpace = packStoreActivity.getAvailableSpaceInMegaBytes();
	    	
	    	
	    	
	    	
	        // Strictly greater, so available space equal to the need shows the pop-up.
	        if(availableSpace > spaceNeeded)
	    	{
	        	listAdapter.packsBeingInstalled.add(PackToInstall.getPackName());
	        	new PackDownloadTask(PackToInstall, pBar, packStoreActivity.getApplicationContext(), packStoreActivity).execute(DownloadUrl); //Start download
	    		
	    	}
	    	else
	    	{
	    		
	    		packStoreActivity.ShowSpacePopUp(availableSpace, spaceNeeded); //Active space pop-up
	    		listAdapter.notifyDataSetChanged(); //Draws the row again with its Download button
	    	}
	    }
	}
