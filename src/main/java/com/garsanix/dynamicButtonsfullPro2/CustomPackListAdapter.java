/*
 * Feeds the pack store list: each row shows a pack's name, size, price and thumbnail, plus an
 * action button. The button shows Installed, Downloading or Download. Installed state comes from
 * the controller's cached SYSTEM categories, and downloading state comes from packsBeingInstalled.
 * A Download button hands the pack, row view, adapter and activity to ActionButtonListener.
 * Thumbnails are fetched on background threads, cached by pack name, and set on the UI thread
 * through the PackStore activity.
 */
package com.garsanix.dynamicButtonsfullPro2;

import BusinessObjects.Pack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CustomPackListAdapter extends BaseAdapter implements ListAdapter
{
    private ArrayList<Pack> packList;
    private Context appContext;
    private LayoutInflater inflater;
    /**
     * Synchronized because loader threads write to it while getView reads it on the UI thread.
     */
    private Map<String, Bitmap> BitMapCache= Collections.synchronizedMap(new HashMap<String,Bitmap>());
    final ArrayList<String> packsBeingInstalled = new ArrayList<String>();
    private PackStore packStoreActivity;



    public CustomPackListAdapter(ArrayList<Pack> list, Context appContext,PackStore _packStoreActivity) {
        this.packList = list;
        this.appContext = appContext;
        inflater =  (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.packStoreActivity=_packStoreActivity;
    }
    /**
     * Passes forceDbRead false, so the result depends on the controller's category cache having
     * been loaded earlier.
     */
    ArrayList<String> installedPacksList()
    {
        return   ControllerMultimedia.getInstancia(appContext).GetCategoriesStringListByType(false,"SYSTEM");//Installed packs are the cached categories of type SYSTEM
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    public int getCount() {
        return packList.size();
    }
    @Override
    public Object getItem(int position) {
        return packList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The id is the hash of the download URL, which keeps it fixed per pack as hasStableIds
        // promises.
        return packList.get(position).getDownloadUrl().hashCode();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        final Pack p=(Pack)this.getItem(position);
        Log.d("PackAdapter: pos:"+position,"Pack from GetItem is: "+p.getPackName() );
        // A new row is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.pack_template, parent, false);
        TextView txtPackName=(TextView)view.findViewById(R.id.pack_name);
        TextView txtPackPrice=(TextView)view.findViewById(R.id.priceTag);
        TextView actionButton=(TextView)view.findViewById(R.id.ActionButton);
        ProgressBar bar=(ProgressBar) view.findViewById(R.id.dlBar);

        final ImageView img=(ImageView)view.findViewById(R.id.thumb);


     txtPackName.setText(p.getPackName()+"("+p.getSize()+")");
        txtPackName.setTextColor(Color.BLACK);
        txtPackPrice.setText("("+p.getPrice()+" Credits)");

       this.SetImage(img, p);

        // Installed is checked before downloading, so once the category cache holds the pack name
        // the row shows Installed.
        if(installedPacksList().contains(p.getPackName()))
        {
            actionButton.setEnabled(false);
            actionButton.setText("Installed");
        }
        else
        {
            if(this.packsBeingInstalled.contains(p.getPackName()))
            {
                actionButton.setEnabled(false);
                actionButton.setBackgroundColor(Color.GREEN);
                actionButton.setText("Downloading..");
            }
            else
            {
                actionButton.setText("Download");
                // Only the Download state gets a listener; the disabled states have none.
                actionButton.setOnClickListener( new ActionButtonListener(p,view,this,this.packStoreActivity));
                actionButton.setEnabled(true);

            }
        }


        return view;
    }

    public void SetImage(final ImageView thumb, final Pack p)
    {
        // A failed load leaves no cache entry, so each getView for that pack starts another thread
        // until one load succeeds.
        final Bitmap cachedImage=this.BitMapCache.get(p.getPackName());

        if(cachedImage==null)
        {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(p.getImgUrl());
                        InputStream in = (InputStream)url.getContent();
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        BitMapCache.put(p.getPackName(),bitmap);

                        // The ImageView may only be changed on the main thread, so the decoded
                        // bitmap is handed over through runOnUiThread.
                        packStoreActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try
                                {
                                    thumb.setImageBitmap(bitmap);
                                }
                                catch (Exception ex)
                                {
                                    Log.e("IMAGE LOADING",ex.getMessage());
                                }


                            }
                        });

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            thread.start();
        }
        else
        {
            packStoreActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try
                    {
                        thumb.setImageBitmap(cachedImage);
                    }
                    catch (Exception ex)
                    {
                        Log.e("IMAGE LOADING",ex.getMessage());
                    }


                }
            });
        }

    }


}
