/*
 * Handles a tap on a sound button. It resets the previously tapped button's background, lights
 * this one, stops any current sound and plays the one mapped to this button's id through the
 * shared ControllerMultimedia, then turns the light off after 250 ms. It also converts a content
 * or file Uri into a path, querying the media store for content Uris.
 */
package com.garsanix.dynamicButtonsfullPro2;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class ListenerBoton implements View.OnClickListener
{

    Uri contactUriToUpdate=null;
    String contactNameToUpdate=null;


    private int _idBtn;
    private Botonera cont;

    public ListenerBoton(int idBtn, Botonera c)
    {
        this.set_idBtn(idBtn);
        cont=c;
    }
    public int get_idBtn()
    {
        return _idBtn;
    }

    public void set_idBtn(int _idBtn)
    {
        this._idBtn = _idBtn;
    }

    @Override
    public void onClick(View v)
    {
        //Reset the background of the previously clicked button
        if(ControllerMultimedia.getInstancia(v.getContext()).get_previouslyClicked()!=null)
        {
            // The controller holds the last lit button across all listeners, so only one button
            // stays lit.
            ControllerMultimedia.getInstancia(v.getContext()).get_previouslyClicked().setBackgroundResource(R.drawable.red_push_off_small);
        }
        final Button b=(Button) v;
        b.setBackgroundResource(R.drawable.red_push_on_small);
        b.invalidate();

        try
        {
            // A failure from either call, including an id with no button, ends in the same
            // missing-file toast.
            ControllerMultimedia.getInstancia(v.getContext()).StopSound();
            ControllerMultimedia.getInstancia(v.getContext()).PlaySound(v, _idBtn);
        }
        catch(Exception ex)
        {
            Toast.makeText(v.getContext(),"- Sorry! The file this button was mapped to does not exist anymore. \r\n \r\n- Please Edit the button and map to a new file", Toast.LENGTH_LONG).show();
        }


        // The button is recorded even when playing failed, so the next tap still resets it.
        ControllerMultimedia.getInstancia(v.getContext()).set_previouslyClicked(b);


        Runnable runnable = new Runnable() {
          @Override
          public void run() {
              b.setBackgroundResource(R.drawable.red_push_off_small);
              b.invalidate();
          }
      };


        // The Handler is bound to the calling thread's looper, which is the UI thread for click
        // callbacks, so the background reset runs there.
        Handler h= new Handler();
        h.postDelayed(runnable,250);
    }

    public String getPathFromUri(Uri _uri)
    {
        Log.d("", "URI = " + _uri);
        String filePath = null;
        if (_uri != null && "content".equals(_uri.getScheme()))
        {
            Cursor cursor = cont.getContentResolver().query(_uri, new String[] { android.provider.MediaStore.Files.FileColumns.DATA }, null, null, null);
            try {
            cursor.moveToFirst();
            filePath = cursor.getString(0);
            // Every occurrence of the Uri's last segment text is removed from the stored path, not
            // only a trailing one.
            filePath=filePath.replace(_uri.getLastPathSegment(),"");
            } finally {
            cursor.close();
            }
        }
        else if (_uri != null)
        {
            filePath = _uri.getPath();
        }

        return filePath;
    }
}
