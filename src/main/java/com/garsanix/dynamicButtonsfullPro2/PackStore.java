/*
 * A store screen for packs. It shows a pulsing loading layout, checks connectivity and fetches the
 * pack list through REST_Service_Controller on a background AsyncTask. On success it switches to
 * the pack_store layout and binds the list to a CustomPackListAdapter, which is handed this
 * activity. On failure it shows a retry layout whose button starts a new fetch. Pressing back
 * returns the stored last-installed pack name to the caller. An ad splash is shown three seconds
 * after creation.
 */
package com.garsanix.dynamicButtonsfullPro2;

import BusinessObjects.Pack;

import Services.REST_Service_Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrara.custom.CustomActivity;
import com.startapp.android.publish.StartAppAd;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PackStore extends CustomActivity{
	

	 /**
	  * Replaced by a new adapter in SetupPackList after each successful load, and null before the
	  * first one.
	  */
	 public CustomPackListAdapter listAdapter ; 
	 
	 /**
	  * Searched by GetPackByName. The list bound to the adapter is a different one, built from the
	  * task's REST result.
	  */
	 final ArrayList<Pack> packsList = new ArrayList<Pack>();
	 
	/**
	 * Scans the whole list without breaking, so if several packs share a name the last match wins;
	 * returns null when none match.
	 */
	public Pack GetPackByName(String packName) {
		Pack result=null;
		
		if(packsList!=null){
		   for (Pack pack : packsList)
		        {
		            if (pack.getPackName().equals(packName))
		            {
		                result=pack;
		            }
		        }
		}
		
		return result;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// A null active network means no default network. A network that is still connecting also
		// counts as online.
		return cm.getActiveNetworkInfo() != null  
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}
	 
	 public long getAvailableSpaceInMegaBytes(){
		 StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		 // The block size is cast to long before multiplying so the byte count can't overflow int.
		 // Dividing by 1048576 floors the result to whole MB: 500000 free 4096-byte blocks give
		 // 2048000000 bytes, which is 1953 MB.
		 long megsAvailable = ((long)stat.getBlockSize() * stat.getAvailableBlocks())/1048576;
		 
		 return megsAvailable;
	 }
	 
	 public void setInstalling(ProgressBar b){
		 b.setIndeterminate(true);
	 }

	 @Override
	 public void onBackPressed() {
	     Intent returnIntent = new Intent();
	     // The extra is null if setLastPackInstalled was never called.
	     returnIntent.putExtra("LastInstalledPack",getLastPackInstalled()); 
	     setResult(Activity.RESULT_OK,returnIntent);     
	     finish();
	 }
	 
	 
	 /**
	  * Written only through the setter and read in onBackPressed.
	  */
	 private String lastPackInstalled;

		public String getLastPackInstalled() {
			return lastPackInstalled;
		}

		public void setLastPackInstalled(String lastPackInstalled) {
			this.lastPackInstalled = lastPackInstalled;
		}
		
		@Override
		protected void onCreate(final Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    
		    // Runs first so the loading layout is on screen before the delayed ad.
		    LoadPacks();
		    
		    // savedInstanceState is final so this runnable can pass it on after the 3000 ms delay.
		    new Handler().postDelayed(new Runnable(){
		        public void run() {
		      
		            StartAppAd.showSplash(PackStore.this, savedInstanceState);
		           
		        };
		    }, 3000);
		   
		}
		 
		 private void SetupPackList(final ArrayList<Pack> packsList) {
			    // Only finds the list once pack_store is the content view, which onPostExecute
			    // sets just before this is reached.
			    ListView list = (ListView)findViewById(R.id.containerPacks);
			    listAdapter = new CustomPackListAdapter(packsList, getApplicationContext(), this);
			    
			    list.setAdapter(listAdapter);
			    }
		
		 
		 
		   public void ShowSpacePopUp(long availableSpace, long requiredSpace){
			  
			   
			   // The listener does nothing, so "Ok" just closes the dialog through AlertDialog's
			   // default dismiss.
			   DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				    }
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Both figures are printed as given and are expected in MB, matching
				// getAvailableSpaceInMegaBytes.
				builder.setMessage("OOPS.. Apparently, you don't have enough space on your storage to install this pack \r\n You need at least " + requiredSpace + " MB but you have " + availableSpace + " MB available")
				       .setPositiveButton("Ok", dialogClickListener).show();
		      
		   }
		   
		   private void LoadPacks(){ 
			   
			   // onCreate is already on the UI thread, so this runnable runs at once, before the
			   // connectivity check below.
			   this.runOnUiThread(new Runnable() {
				   
					@Override
					public void run() {
						
						try { 		        
					    	  
						        setContentView(R.layout.custom_dialog_loading2);
						        ImageView img = (ImageView) findViewById(R.id.imageView1);
						        // Alpha changes over 700 ms and then reverses, forever, so the
						        // image pulses until the layout is replaced.
						        Animation animation    = new AlphaAnimation(1.5f, 0.4f);
						        animation.setDuration(700);
						        animation.setInterpolator(new LinearInterpolator());
						        animation.setRepeatCount     (Animation.INFINITE);    // Repeat animation infinitely
						        animation.setRepeatMode(Animation.REVERSE);
						        img.setAnimation(animation);
						
					    } catch (Exception e) { 		    	
					    	 setContentView(R.layout.custom_dialog_loading2);
						     ImageView img = (ImageView) findViewById(R.id.imageView1);
						        Animation animation    = new AlphaAnimation(1.5f, 0.4f);
						        animation.setDuration(700);
						        animation.setInterpolator(new LinearInterpolator());
						        animation.setRepeatCount     (Animation.INFINITE);    // Repeat animation infinitely
						        animation.setRepeatMode(Animation.REVERSE);
						        img.setAnimation(animation);
					    }  
					}
				});
		   
		   
		   // When offline only a toast is shown. The loading layout stays and no task or retry
		   // button is created.
		   if (isOnline()){
			   new LoadPacksTask(this, this).execute();
           } else {
        	   Toast.makeText(this, "Please check your connection and try again", Toast.LENGTH_LONG).show();

           }
	}
	 
		 

		 /**
		  * Runs getPacks off the UI thread, then swaps in either the pack list or the retry layout
		  * in onPostExecute.
		  */
		 public class LoadPacksTask extends AsyncTask<String, Void, Boolean> {
				
		        private Activity activity;
		        private Context context;
		        
		        /**
		         * Set in doInBackground and read in onPostExecute. AsyncTask makes the value
		         * visible on the UI thread.
		         */
		        private List<Pack> packs;
		        
		        public LoadPacksTask(Activity activity, Context contexto) {
					super();
					this.activity = activity;
					context = contexto;
				}

				protected void BuildPackExpandibleList() {

					// If the fetched list isn't an ArrayList this cast throws ClassCastException,
					// and onPostExecute's catch then shows the retry layout.
					ArrayList<Pack> packsList =  (ArrayList<Pack>) packs;
					
					SetupPackList(packsList);
					
				}

		 
		        @Override
		        protected Boolean doInBackground(final String... params) {	
		        // This flag is only returned; onPostExecute decides success by whether packs is
		        // null.
		        boolean result = false;
				        try {
				        	
				        	 REST_Service_Controller service = new REST_Service_Controller();
			                // make Call to the url
			                                
				    		 packs = service.getPacks();
				    	
				    		  result=true;
				    		
				    	} catch (Exception e) {
				    		result=false;
				    		// Any fetch error leaves packs as it was, which is null on this task
				    		// instance.
				    		Log.e("Error on Load", "Do in Background - getting pack list", e);  
				    	}
		 
			        return result;
		 
		        }
		 
		        @Override
		        protected void onPostExecute(Boolean result) {
		           
		        	super.onPostExecute(result);
		  
		            try {
		 
		            	// Throwing here routes a null list into the same retry path as layout or
		            	// binding errors.
		            	if (packs==null){
		            	 throw new Exception("No packs could be loaded.");
		            	}
		 
		            	PackStore.this.setContentView(R.layout.pack_store);
		            	
		            	BuildPackExpandibleList();
		 
		            } catch (Exception e) { 		    	
	        	        // Replaces whichever layout was showing. The retry button is looked up in
	        	        // this new layout.
	        	        PackStore.this.setContentView(R.layout.error_layout_with_retry); 
	        	                 
	        	        Button retryButton =(Button)findViewById(R.id.btnRetry);
	                    
	        	        
	        	        retryButton.setOnClickListener(new View.OnClickListener() {
		 		 	       
	                        @Override
	                         public void onClick(View v) {
	                        	
	                       	 
		                       	 // The spinner is shown at once and hidden again only on the
		                       	 // offline branch.
		                       	 ProgressBar loady = (ProgressBar) findViewById(R.id.loady);
		                    	 loady.setVisibility(View.VISIBLE);
		                    	 
		                	  if (isOnline()){
		    					   // A fresh task is created because an AsyncTask instance can be
		    					   // executed only once.
		    					   new LoadPacksTask(PackStore.this, PackStore.this).execute();
		                      } else {
		                    	  loady.setVisibility(View.GONE);
		                    	  // context is the activity passed into the constructor, so the
		                    	  // toast uses the activity.
		                    	  Toast.makeText(context, "Please double check your internet connection..", Toast.LENGTH_LONG).show();
		                      }
		           	    
	                           }
	        	        
	                         });
		            }  
		        }
	        	
	        }
		
		 /**
		  * Walks the list's current rows, downloads each row's thumbnail from the URL held in its
		  * hidden TextView, and posts each bitmap to the UI thread.
		  */
		 public class LoadImagesTask extends AsyncTask<String, Void, Boolean> {
				
		        private Activity activity;
		        private Context context;
		        
		          
		        public LoadImagesTask(Activity activity, Context contexto) {
					super();
					this.activity = activity;
					context = contexto;
				}

		 
		        @Override
		        protected Boolean doInBackground(final String... params) {	
		        boolean result = false;
		        LinearLayout packHolder=null;
				        try {
				        	
				        	ListView container = (ListView)findViewById(R.id.containerPacks);
				        	
				        	// getChildCount counts only the rows currently laid out, not every
				        	// pack in the adapter.
				        	for (int i = 0; i < container.getChildCount(); i++) {
			        		  
			        		    View control = container.getChildAt(i);
			        		    
			        		      if (control instanceof LinearLayout){
			        		          packHolder= (LinearLayout)control;
			        		          }
			        		    
			        		    
			        		    final ImageView img = (ImageView)packHolder.findViewById(R.id.thumb);
			        		    TextView urlHolder = (TextView)packHolder.findViewById(R.id.hiddenDlUrl);
			        		    
			        		   String dlurl =  urlHolder.getText().toString();
			        		   
			        		   // getContent returns a stream for an HTTP image. decodeStream gives
			        		   // null if the bytes can't be decoded.
			        		   InputStream in = (InputStream)new URL(dlurl).getContent();
			        		   final Bitmap bitmap = BitmapFactory.decodeStream(in);
			        		   in.close();
		    				       
		    				    // The ImageView may only be changed on the UI thread, so the
		    				    // decoded bitmap is handed over through runOnUiThread.
		    				    PackStore.this.runOnUiThread(new Runnable() {
								  public void run() {
									  try {
											img.setImageBitmap(bitmap);
											
										} catch (Exception e) {
											Log.e("IMAGE LOADING", e.getMessage());
										}
									  }
								});
		    				    
			        		  }  
				    		  result=true;
				    		
				    	} catch (Exception e) {
				    		// One failing row ends the loop, so later rows get no thumbnail. Rows
				    		// already posted keep theirs.
				    		result=false;
				    		Log.e("Error on Image Load", "Do in Background method of LoadImageTasc Async", e);  
				    	}
		 
			        return result;
		 
		        }
		 
		       
		        	
		        }
		 

	 
}
