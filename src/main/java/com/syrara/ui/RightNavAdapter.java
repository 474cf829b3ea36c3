package com.syrara.ui;

import BusinessObjects.Boton;
import BusinessObjects.ButtonAction;

import DAL.DatabaseHelper;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.garsanix.dynamicButtonsfullPro2.Botonera;
import com.garsanix.dynamicButtonsfullPro2.ControllerMultimedia;
import com.garsanix.dynamicButtonsfullPro2.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Adapter for the action list shown for one long-tapped button. Each row's position picks the
 * action run on click (0 favourite, 1 WhatsApp, 2 ringtone, 3 edit, 4 delete, 5 share), so the
 * order of the items list must match.
 */
public class RightNavAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<ButtonAction> items;
	/**
	 * Id of the button these actions apply to. It is cast to int both for the file lookup and as
	 * the view id in findViewById.
	 */
	private long longTappedButton;
	
	private Botonera mainInstance;
	/**
	 * Stays null until a contact is picked from the autocomplete list. The specific-contact save
	 * path reads it.
	 */
	protected Uri contactUriToUpdate;
	protected String contactNameToUpdate;
	
	public RightNavAdapter(Context context, ArrayList<ButtonAction> actionItems, long tapped, Botonera b) {
	    this.context = context;
		this.items = actionItems;
		this.longTappedButton = tapped;
		this.mainInstance = b;
	}

	@Override
    public int getCount()
    {
	    return items.size();
    }

	@Override
    public ButtonAction getItem(int arg0)
    {
	    return items.get(arg0);
    }

	@Override
    public long getItemId(int position)
    {
	    return position ;
    }
	
	/*
	 * When this option has been selected we create a dialog to assign the sound as ringtone
	 * of an specific contact or all contacts.
	 */	
	private void SetRingTone(){
		
		try{
			// Assign sound as ring tone dialog
			final Dialog whoToAssignDialog = new Dialog(context);
			whoToAssignDialog.setContentView(R.layout.cust_dialog_setasringtone_options);
			whoToAssignDialog.setTitle("Set to...");
			// These two lists are kept parallel: index i in the names list belongs to index i in
			// the URI list.
			final ArrayList<String> ContactsList  = new ArrayList<String>();
			final ArrayList<String> ContactUris   = new ArrayList<String>();
			
		
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			while (cursor.moveToNext()) {
			    String contactName = cursor.getString(cursor.getColumnIndex( ContactsContract.Contacts.DISPLAY_NAME));
			    String content_lookupkey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
			    // Builds the contact URI from the lookup key, as CONTENT_LOOKUP_URI + "/" + key.
			    String contactUri = ContactsContract.Contacts.CONTENT_LOOKUP_URI+"/"+content_lookupkey;
			    ContactsList.add(contactName);
			    ContactUris.add(contactUri);
			}
			cursor.close();
				
			final AutoCompleteTextView autoCompContacts = (AutoCompleteTextView)whoToAssignDialog.findViewById(R.id.multiAutoCompleteTextView1);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_dropdown_item_1line, ContactsList);
			
			autoCompContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long arg3) {
					
					String selection = (String) parent.getItemAtPosition(position);
					// The shown list keeps the contacts' order, so the n-th entry of a shared
					// display name is the n-th contact of that name.
					int same = 0;
					for (int i = 0; i < position; i++)
						if (selection.equals(parent.getItemAtPosition(i)))
							same++;
					int pos = -1;
					for (int i = 0; i < ContactsList.size(); i++ ) 
					{
				        if (ContactsList.get(i).equals(selection) && same-- == 0) 
				        {
				            pos = i;
				            break;
				        }
				    }
					Log.d("Update Contact: "+ContactsList.get(pos),ContactUris.get(pos));
					
					contactUriToUpdate  = Uri.parse(ContactUris.get(pos));  
					contactNameToUpdate = ContactsList.get(pos);
				}
				
			});
			autoCompContacts.setAdapter(adapter);
			
			/*
			 * Radio Buttons for specific or all contacts
			 */
			final RadioButton radioAll = (RadioButton)whoToAssignDialog.findViewById(R.id.rbtnAllContacts); 
			final RadioButton radioSpecific = (RadioButton)whoToAssignDialog.findViewById(R.id.rbtnSpecificContact); 
			
			// When you select any of these two boxes de other will be unselected, they should only be selected only one at a time.
			radioSpecific.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						radioAll.setChecked(false);
					}
				}
				
			});
			// Unchecking "all" checks "specific", and checking it unchecks "specific". The
			// autocomplete is enabled only while "specific" is selected.
			radioAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						if(autoCompContacts != null)
							autoCompContacts.setEnabled(false);
						radioSpecific.setChecked(false);
					}else{
						if(autoCompContacts != null)
							autoCompContacts.setEnabled(true);
						radioSpecific.setChecked(true);
					}
				}
				
			});
			
			Button btnSave = (Button)whoToAssignDialog.findViewById(R.id.btnSave);
			btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					
					try{
						
						Uri ringtoneUri = null;
						if(radioAll.isChecked()){
							
							/*
							 * The user has selected set as RingTone for all contacts
							 */
							
							ringtoneUri = ControllerMultimedia.getInstancia(context).ObtenerPathArchivo((int)longTappedButton);
							// For all contacts, the file path is handed to the main screen as the
							// default ringtone.
							mainInstance.setTone(ringtoneUri.toString(),RingtoneManager.TYPE_RINGTONE);
							Toast.makeText(context, "Ringtone Set", Toast.LENGTH_SHORT).show();
							/*
							 * By now we dismiss this dialog
							 */							
							if(whoToAssignDialog != null)
								whoToAssignDialog.dismiss();
						}else if(radioSpecific.isChecked()){
							
							 /*
							  * The user has selected a for a specific contact:
							  * 1.- Copy the ring tone to Sounds part in SD card
							  * 2.- Tell Android OS to update the contact info.
							  * 
							  */
							 
							Uri contact = contactUriToUpdate;
							if(contact == null){
								Toast.makeText(context, "Please pick a contact from the list.", Toast.LENGTH_LONG).show();
								return;
							}
							ringtoneUri = ControllerMultimedia.getInstancia(context).ObtenerPathArchivo((int)longTappedButton);
							
							// Copies go to a Sounds folder at the root of external storage.
							String pathToExt=Environment.getExternalStorageDirectory().getPath()+"/Sounds";
							
							/*
							 * Before copying, the available size is calculated
							 */
							File mediaPath = new File(pathToExt);
							mediaPath.mkdirs();
							 StatFs stat = new StatFs(mediaPath.getPath()); 
							 long availableBlocks = stat.getAvailableBlocks();
							
							//Prepare copy from one location to another 
							File source =new File(ringtoneUri.getPath());
							
							// The copy keeps the source file's name, so a repeat copy of the same
							// sound targets the same file.
							File dest   =new File(mediaPath+"/"+ringtoneUri.getLastPathSegment());
							// createNewFile does nothing if the file exists. The FileOutputStream
							// in copy overwrites it either way.
							dest.createNewFile();
							
							 
							// If there is enough space on SD
							if(availableBlocks * stat.getBlockSize() >= source.length()){
								copy(source,dest);
							}else{
								Toast.makeText(context, "Failed to Update Ringtone for contact: "+autoCompContacts.getText()+" . Not enough space on phone.", Toast.LENGTH_LONG).show();
								return;
							}
								
							/*
							 * After copying, we set the copied file as the contact's custom ringtone */
							ContentValues values = new ContentValues();
							
							values.put(android.provider.ContactsContract.Contacts.CUSTOM_RINGTONE, "file://"+dest.getPath());
							
							
							/*
							 *  There is one row have been modified, if not, there was an error
							 */
							int rowsAffected = context.getContentResolver().update(contact, values, null, null);
							// update returns the number of rows changed, so 0 means the contact
							// was not updated.
							if(rowsAffected > 0){
								Toast.makeText(context, "Updated Ringtone for contact: "+autoCompContacts.getText(), Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(context, "Failed to update contact: "+autoCompContacts.getText(), Toast.LENGTH_LONG).show();							
							}
							
							if(whoToAssignDialog != null)
								whoToAssignDialog.dismiss();
						}
						
						
					}catch(Exception e1){
						// Any failure while saving shows this message and leaves the dialog open.
						Toast.makeText(context, "Failed while setting the sound as RingTone", Toast.LENGTH_SHORT).show();
					}
				}
				
			});
			
			whoToAssignDialog.show();
		}
		catch (Exception e) 
		{
			Toast.makeText(context, "Failed while setting the sound as RingTone", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		// The click listener dispatches on this row position, not on the item's content.
		final int clickedPosition = position;

		if (v == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.right_nav_item, null);
		}

		ButtonAction a= getItem(position);
		
		TextView lbl = (TextView)v.findViewById(R.id.lbl1);
		lbl.setText(a.getActionName());
		
		TextView lbl1 = (TextView)v.findViewById(R.id.lbl2);
		lbl1.setText(a.getActionDescription());
		
		ImageView img = (ImageView) v.findViewById(R.id.img);
		img.setImageResource(a.getActionImage());
		
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				/*
				 * Identify which action has to be performed
				 */
				
				// Mark this audio as favourite
				if(clickedPosition == 0)
				{

					try {
						
						ControllerMultimedia.getInstancia(context).MarkAsFavourite(longTappedButton);
						Toast.makeText(context, "Button Marked as Favourite", Toast.LENGTH_LONG).show();
					} 
					catch (IOException e) 
					{
						Toast.makeText(context, "There was an error, please try again..", Toast.LENGTH_LONG).show();
					}

				}// Send through whatsapp
				else if(clickedPosition == 1)
				{	
					// Get the path of the file and launch Whatsapp to share with URI
					try 
					{
						Uri path = ControllerMultimedia.getInstancia(context).ObtenerPathArchivo((int)longTappedButton);
						Intent sendIntent = new Intent();
						
						sendIntent.setAction(Intent.ACTION_SEND);
						// setPackage limits the send to WhatsApp. If it is not installed,
						// startActivity throws and the catch below reports it.
						sendIntent.setPackage("com.whatsapp");
						
						sendIntent.putExtra(Intent.EXTRA_STREAM,path);
						// The type is always declared as audio/mpeg, whatever the file is.
						sendIntent.setType("audio/mpeg");
						
						mainInstance.startActivity(sendIntent);
					}
					catch(Exception e) 
					{
						Toast.makeText(context, "Error, please try sending again and make sure you have Whatsapp installed.", Toast.LENGTH_SHORT).show();
					}
				}// Set RingTone
				else if(clickedPosition == 2)
				{
					SetRingTone();
				}// Edit Button Menu
				else if(clickedPosition == 3)
				{
					final Dialog diag = new Dialog(context);
					diag.requestWindowFeature(Window.FEATURE_NO_TITLE);
					diag.setContentView(R.layout.cust_dialog_button_edit);
					
					final Boton b = DatabaseHelper.getInstancia(context).getSingleButton(longTappedButton);
					
					final EditText txtButtonName = (EditText)diag.findViewById(R.id.txtButtonName);
					
					txtButtonName.setText(b.get_nombre());
					
					Button btnSave = (Button)diag.findViewById(R.id.btnSave);
					
					btnSave.setOnClickListener(new Button.OnClickListener() {
						@Override
						public void onClick(View v) {
							// An empty name is rejected with a message. The dialog is hidden after
							// either outcome.
							if(txtButtonName.getText() != null && !txtButtonName.getText().toString().isEmpty())
							{
								//Get button's clicked ID and save new name (if user changes it)
								String newButtonName = txtButtonName.getText().toString();
								
								// Only the name can change here; the media path and category are
								// written back unchanged.
								ControllerMultimedia.getInstancia(context).UpdateBoton(longTappedButton, 
										newButtonName, 
										b.get_mediaPath(), 
										b.get_categoria());							
								
								mainInstance.RefrescarBoton(longTappedButton);
								Toast.makeText(context, "Button has been Updated.", Toast.LENGTH_SHORT).show();
							}
							else
							{
								Toast.makeText(context, "Name Cannot be Empty.", Toast.LENGTH_SHORT).show();							
							}
							
							diag.hide();
						}
					});
					diag.show();
				}// Delete the button from the strip of buttons
				else if(clickedPosition == 4)
				{
					try
					{
						// The stored button is deleted first, then its view is removed. This
						// relies on the view id being the same as the stored button id.
						ControllerMultimedia.getInstancia(context).EliminarBoton(longTappedButton); 
						TableRow fila =null;
						
						Button b = (Button)mainInstance.findViewById((int)longTappedButton);
						
						// If no view has that id, only the stored button is deleted.
						if(b != null)
						{
							// The button's parent is expected to be a TableRow; any other parent
							// makes the cast throw, which lands in the catch.
							fila = (TableRow)b.getParent();
							fila.removeView(b);
						}
						
						Toast.makeText(context, "DELETED!", Toast.LENGTH_SHORT).show();
					}
					catch(Exception e)
					{
						Toast.makeText(context, "Failed to erase this button", Toast.LENGTH_SHORT).show();
					}

				}// Send through another App
				else if(clickedPosition == 5)
				{
					try 
					{
						Uri path = ControllerMultimedia.getInstancia(context).ObtenerPathArchivo((int)longTappedButton);
						Intent sendIntent = new Intent();

						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_STREAM, path);
						sendIntent.setType("audio/mpeg");
						
						// The chooser lets the user pick any app that accepts an audio stream.
						mainInstance.startActivity(Intent.createChooser(sendIntent, "Where to?"));
					}
					catch (Exception e) 
					{
						Toast.makeText(context, "Oops.. Something's wrong, please try sending again", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		return v;
	}
	
	
	/**
	 *  Method used to copy some file from one location source to specific destination
	 *  in this case from sounds folder to SD location to set that sound as ringtone
	 *  
	 * @param src
	 * @param dst
	 * @throws IOException
	 */
	 public void copy(File src, File dst) throws IOException {
		  // Copies src over dst byte for byte, replacing any existing content of dst.
		  InputStream in  = new FileInputStream(src);
		  OutputStream out= new FileOutputStream(dst);

		  try {
		  // Transfer bytes from in to out
		  byte[] buf = new byte[1024];
		    int len;
		  // read returns -1 at end of stream, which ends the loop. A 2500-byte file is written as
		  // chunks of 1024, 1024 and 452.
		  while ((len = in.read(buf)) > 0) {
		    out.write(buf, 0, len);
		  }
		  } finally {
		  in.close();
		  out.close();
		  }
		 }
}
