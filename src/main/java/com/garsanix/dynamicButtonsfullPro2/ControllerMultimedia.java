/*
 * Keeps the app-wide sound state in one shared instance: the list of buttons, the single
 * MediaPlayer, the accepted audio extensions and a cache of categories. A new button has its file
 * backed up under .DynamicButtonsBkp on external storage, then gets a database row, and only then
 * joins the list. Lookups check the list first and fall back to DatabaseHelper. Packs arrive as
 * zip files that are unpacked into a hidden subfolder, and each file in it becomes a button under
 * a category of type SYSTEM. Each getInstancia call rebinds the stored Context, so toasts and
 * database calls use the most recent caller's context.
 */
package com.garsanix.dynamicButtonsfullPro2;

import BusinessObjects.Boton;
import BusinessObjects.Category;

import DAL.DatabaseHelper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Controls the logic behind the Dynamic Buttons Engine Tasks about sound and files
 * specially play sound, stop sound, load files properties and check if a file match the required format to be used as a sound.
 */
public class ControllerMultimedia
{
    /**
     * The one shared instance, created lazily by getInstancia. Nothing here resets it, so its
     * state outlives any single activity.
     */
    private static ControllerMultimedia _instancia;
    /**
     *  The playable buttons (collections of properties required to add a sound into the grid).
     */
    private ArrayList<Boton> _botones;
    /**
     *  The MediaPlayer Engine behind the scenes, used to play sounds.
     */
    private MediaPlayer mp;
    /**
     *  Contains the supported file extensions to add new sounds
     */
    private ArrayList<String> _formats;
    /**
     *  List of error messages.
     */
    private ArrayList<String> _errores;
    /**
     * Current view Context
     */
    private Context _contexto;
    /**
     * The last button the click listener lit, kept so the next click can switch its background
     * back off.
     */
    private Button _previouslyClicked;
    /**
     * The last button AgregarBoton created, set together with flag_addnew.
     */
    private Boton _newlyAdded;
    /**
     * Raised by AgregarBoton after a successful insert and lowered only through setFlag_addnew, so
     * callers must reset it themselves.
     */
    private boolean flag_addnew;
    private Dialog _lastDialog;
    /**
     * Category cache, filled by the string-list getters when forceDbRead is true and by
     * AddFromFolder. It stays null until one of those reads the database.
     */
    private ArrayList<Category> _Categories;
    private boolean _isProUser;
    /**
     * Remembers one dialog so that other code can later hide it through HideLastDialog.
     */
    public void setLastDialog(Dialog d)
    {
        this._lastDialog = d;
    }
    public void HideLastDialog()
    {
        // Hides the dialog rather than dismissing it, and does nothing when no dialog was stored.
        if(this._lastDialog != null)
            this._lastDialog.hide();
    }
    public void ActivateAsProUser()
    {
        // The pro flag is stored as a property row whose text value is TRUE.
        DatabaseHelper.getInstancia(this._contexto).InsertarProperty("IS_PRO_USER", "TRUE");
    }
    public boolean IsProUser()
    {
        String isProUserString= DatabaseHelper.getInstancia(this._contexto).getProperty("IS_PRO_USER");

        // Any stored value counts as pro because the text is never compared; only a missing
        // property gives false.
        if(isProUserString !=null)
            return true;

        return false;
    }



    public ArrayList<Boton> get_botones() {
        return _botones;
    }

    public void set_botones(ArrayList<Boton> _botones) {
        this._botones = _botones;
    }

    public ArrayList<String> get_formats() {
        return _formats;
    }

    public void set_formats(ArrayList<String> _formats) {
        this._formats = _formats;
    }

    public ArrayList<String> get_errores() {
        return _errores;
    }

    public void set_errores(ArrayList<String> _errores) {
        this._errores = _errores;
    }
    public Button get_previouslyClicked() {
        return _previouslyClicked;
    }

    public void set_previouslyClicked(Button _previouslyClicked) {
        this._previouslyClicked = _previouslyClicked;
    }

    public Boton get_newlyAdded() {
        return _newlyAdded;
    }

    /**
     *  The Constructor is private,
     *  If you want to use this class use the method getInstancia()
     */
    private ControllerMultimedia(Context contexto)
    {
        this._errores = new ArrayList<String>();
        // The extensions are read once, with the first context ever passed in.
        this._formats=this.CargarFormatos(contexto);
        this._contexto =contexto;
        this._botones = new ArrayList <Boton>();
    }

    /**
     * Provides access to the Instance of this class
     * @return the shared instance, bound to the given context
     */
    public static ControllerMultimedia getInstancia(Context contexto)
    {
        if(_instancia==null)
        {
            _instancia= new ControllerMultimedia(contexto);

        }

        // The context is replaced on every call, even when the instance already exists.
        _instancia._contexto=contexto;
        return _instancia;
    }

    private ArrayList<String> CargarFormatos(Context c)
    {
        // The resource holds a comma-separated list, so a value such as "mp3,wav" gives [mp3,
        // wav]. Spaces around the commas are kept, and IsAudio compares each entry exactly.
        String[] filenameArray = c.getString(R.string.Audio_extensions).split(",");
        ArrayList<String> ret = new ArrayList<String>();

        for(int i=0;i<filenameArray.length;i++)
        {
            ret.add(filenameArray[i]);
        }

        return ret;
    }

    public boolean isPlaying()
    {
        boolean ret=false;

        try
        {
            // mp stays null until the first play. Any exception from isPlaying is swallowed and
            // reported as not playing.
            if(mp!=null)
            {
                ret=mp.isPlaying();
            }
        }
        catch(Exception ex)
        {

        }


        return  ret;
    }

    public void MarkAsFavourite(long buttonId) throws  IOException
    {
        // The favourite is a second button row in the favourites category that reuses the same
        // media path, without making a new backup.
        Boton btn= this.EncontrarBoton(buttonId);
        this.AgregarBoton(btn.get_nombre(), btn.get_mediaPath(), false, this.FAVOURITES_CATEGORY_NAME);
    }

    public  ArrayList<String> GetAllCategoriasStringList(boolean forceDbRead)
    {
        if(forceDbRead)
        {
            // Without forceDbRead the cached list is used as it is, and it is null until an
            // earlier call has loaded it.
            _Categories = DatabaseHelper.getInstancia(this._contexto).GetAllCategories();
        }


        return this.CategoriesToString(this._Categories);
    }
    public  ArrayList<String> GetCategoriesStringListByType(boolean forceDbRead, String type)
    {
        ArrayList<Category> catsByType= new ArrayList<Category>();

        if(forceDbRead)
        {
            _Categories = DatabaseHelper.getInstancia(this._contexto).GetAllCategories();
        }

        for(Category c : this._Categories)
        {
            // The type must match exactly; packs installed by AddFromFolder have the type
            // "SYSTEM".
            if(c.get_type().equals(type))
                catsByType.add(c);
        }


        return this.CategoriesToString(catsByType);
    }

    private ArrayList<String> CategoriesToString(ArrayList<Category> cat)
    {
        ArrayList<String> cats=new ArrayList<String>();

        for(Category c:cat)
        {
            cats.add(c.get_name());
        }

        return cats;
    }
    public void UpdateBoton(long id, String nombre, String filePath, String cat )
    {
        // Works on whatever EncontrarBoton returns, either a list entry or a copy read from the
        // database. The database row is written only when a button was found.
        Boton b=this.EncontrarBoton(id);

        if(b!=null)
        {
            b.set_nombre(nombre);
            b.set_mediaPath(filePath);
            b.set_categoria(cat);
            DatabaseHelper.getInstancia(this._contexto).updateBoton(b.get_id(), b.get_nombre(), b.get_mediaPath(), b.get_categoria());
        }
    }



    public ArrayList<String> getNombreBotonesPorCategoria(String cat)
    {
        ArrayList<String> NombresBotones=new ArrayList<String>();
        // The database query already selects by pack; the loop checks the category name again and
        // keeps only the names.
        ArrayList<Boton> botones=DatabaseHelper.getInstancia(this._contexto).obtenerByPack(cat);

        for(Boton b:botones)
        {
            if(b.get_categoria().equals(cat))
                NombresBotones.add(b.get_nombre());
        }

        return  NombresBotones;
    }


    /**
     * Order is backup file, then database row, then in-memory list, so an in-memory button always
     * has a stored row. Only IOExceptions whose message contains the "already exists" text reach
     * the caller. Other failures end here and show a toast.
     */
    public void AgregarBoton(String nombre, String filePath, boolean mustBackup, String cat) throws IOException
    {
        try
        {
            String backUpPath;

            // With mustBackup, the file is copied (or matched to an existing identical copy) and
            // the backup path is stored. Otherwise the given path is stored unchanged.
            if(mustBackup)
            {
                //Backup the file for persistence
                backUpPath=FileBackup(filePath);
            }
            else
            {
                //The file must be already on the DynamicButtonsBackUp bucket in the SD internal Storage
                backUpPath=filePath;
            }

            long id= DatabaseHelper.getInstancia(this._contexto).InsertarBoton(nombre, backUpPath,cat);


            // A -1 id counts as failure. The generic handler below then logs it and shows a toast,
            // and the list is left unchanged.
            if(id ==-1)
                throw new Exception("Error in SQL Button Creation");
            Boton b=new Boton(id, nombre,backUpPath,cat);
            this._botones.add(b);
            this._newlyAdded = b;
            this.flag_addnew=true;
        }
        catch (IOException fileEx)
        {

            if(fileEx.getMessage().contains("This file already exists in the back-up directory"))
                throw fileEx;
            Toast.makeText(this._contexto,"Error while creating button '"+nombre+"' , please try again.", Toast.LENGTH_LONG).show();

        }
        catch (Exception e)
        {
            Log.d("Error btn creation", e.getMessage());
            Toast.makeText(this._contexto,"Error while creating button '"+nombre+"' , please try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The database row goes first. True is returned only when that delete succeeded and the button
     * was found before it. A file that another button still plays is kept. A failed file delete
     * throws after the button has already left the list.
     */
    public  boolean EliminarBoton(long id)throws  Exception
    {
        boolean ret=false;
        //Delete the button from the database first
        //Then remove the backup file from the storage

        Boton b= this.EncontrarBoton(id);
        // The button is looked up before the row is deleted, so its media path is still known
        // afterwards.
        boolean eliminadoDB=DatabaseHelper.getInstancia(this._contexto).EliminarBoton(id);


        if(eliminadoDB)
        {

            if(b!=null)
            {
                _botones.remove(b);
                // This runs after the row is gone, so only other buttons' rows count. Favourites
                // made by MarkAsFavourite share the path and keep the file alive.
                if(!DatabaseHelper.getInstancia(this._contexto).IsMediaPathInUse(b.get_mediaPath()))
                    EraseBackUpMedia(b);
                ret= true;
            }

            else
                Toast.makeText(this._contexto, "Failed to erase this button",  Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(this._contexto, "Failed to erase this button",  Toast.LENGTH_SHORT).show();


        return ret;
    }

    public boolean isFlag_addnew() {
        return flag_addnew;
    }

    public void setFlag_addnew(boolean flag_addnew) {
        this.flag_addnew = flag_addnew;
    }

    private void EraseBackUpMedia(Boton b) throws Exception
    {
        File backUp = new File(b.get_mediaPath());

        // A file that is already missing counts as erased; only a failed delete of an existing
        // file throws.
        if( backUp.exists() )
        {
            if(!backUp.delete())
            {
               throw new  Exception("Couldn't delete the backed up file");
            }
        }

    }
    /**
     * Backups are keyed by file name: "/a/x.mp3" maps to ".DynamicButtonsBkp/x.mp3", and a
     * different "/b/x.mp3" then to ".DynamicButtonsBkp/1_x.mp3". Returns the absolute backup path.
     */
    private String FileBackup(String origPath) throws IOException
    {
        String phoneStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        File userSound = new File(origPath);
        File backUpDirectory =  new File(phoneStorage+"/.DynamicButtonsBkp/");
        backUpDirectory.mkdirs();
        File backedUpFile =  new File(backUpDirectory.getAbsolutePath()+"/"+userSound.getName());
        // Tries x.mp3, then 1_x.mp3, 2_x.mp3 and so on. It stops at the first name that is either
        // free or holds identical bytes, so an identical copy is reused.
        for(int i=1; backedUpFile.exists() && !SameContent(userSound, backedUpFile); i++)
            backedUpFile = new File(backUpDirectory, i+"_"+userSound.getName());
        // True here means the loop stopped on an identical copy; false means it found a free name.
        boolean alreadyExists=backedUpFile.exists();

        // An existing backup is reused, the same file can be mapped to several buttons
        if(!alreadyExists)
        {
            backedUpFile.createNewFile();
            try {
            InputStream in = new FileInputStream(userSound);
            OutputStream out = new FileOutputStream(backedUpFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns 0 only for a zero-length buffer, so the > 0 test stops at end of stream
            // (-1).
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            } catch (IOException copyEx) {
                // A failed copy leaves no partial backup to be reused later.
                backedUpFile.delete();
                throw copyEx;
            }
        }

        return  backedUpFile.getAbsolutePath();
    }

    private boolean SameContent(File a, File b) throws IOException
    {
        // Files of different lengths are rejected without opening either one.
        if(a.length() != b.length())
            return false;
        InputStream inA = new BufferedInputStream(new FileInputStream(a));
        InputStream inB = new BufferedInputStream(new FileInputStream(b));
        try
        {
            int current;
            // Compares byte by byte through buffered streams. The lengths are equal, so inB cannot
            // run out before inA.
            while((current = inA.read()) != -1)
            {
                if(current != inB.read())
                    return false;
            }
            return true;
        }
        finally
        {
            inA.close();
            inB.close();
        }
    }

    /**
     * The category that MarkAsFavourite files its copies under.
     */
    private final String FAVOURITES_CATEGORY_NAME="My Favourites";

    public boolean InstallPack(String packName,String zipLocation)
    {
        boolean ret=false;

           // The pack is unpacked into .DynamicButtonsBkp/.<packName>/, and the leading dot names
           // the folder that way. False is returned when unpacking fails or any step in
           // AddFromFolder throws, and buttons added before such a failure stay.
           String  unZippedFolderLocation = unpackZip(zipLocation,"."+packName);

            if(unZippedFolderLocation!=null)
            {
                try
                {
                    AddFromFolder(unZippedFolderLocation,packName);
                    ret=true;
                }
                catch(Exception ex)
                {
                }
            }



        return ret;
    }

    private void AddFromFolder(String folderPath,String packName) throws Exception
    {
        try
      {
            // The category is created with type SYSTEM before any files are listed; the pack store
            // adapter uses that type to recognise installed packs.
            DatabaseHelper.getInstancia(this._contexto).InsertCategoria(packName,"SYSTEM");

            this._Categories=DatabaseHelper.getInstancia(this._contexto).GetAllCategories();
            File dir=new File(folderPath);
            int totalCount=dir.listFiles().length;
            int currentProgress=0;

               // Each entry becomes a button named after the file with ".mp3" removed, so
               // "bell.mp3" becomes "bell" and other extensions keep their suffix. The path is
               // stored unchanged because the file already sits in the backup area.
               for(File child: dir.listFiles() )
               {
                   if( !(child.getName().equals(".")  ||  child.getName().equals(".."))    )
                   {

                       this.AgregarBoton(child.getName().replace(".mp3",""), child.getAbsolutePath(), false, packName);
                       currentProgress++;
                   }
               }


      }
        catch (Exception ex )
        {
            // Any failure, including a duplicate reported by AgregarBoton, is replaced by this
            // generic exception and the original cause is dropped.
            throw new Exception("Failed to add pack from folder");
        }

    }

    private String unpackZip(String path,String packFolderName)
    {
        String outPutPath;
    InputStream is;
    ZipInputStream zis = null;

    try
    {

        String phoneStorage = Environment.getExternalStorageDirectory().getAbsolutePath();

        File backUpDirectory =  new File(phoneStorage+"/.DynamicButtonsBkp/");
        // The output path ends in a slash so that entry names can be appended directly. For
        // example, folder ".Beeps" and entry "a.mp3" give .../.DynamicButtonsBkp/.Beeps/a.mp3.
        outPutPath= backUpDirectory.getAbsolutePath()+"/"+packFolderName+"/";
        File outputFile = new File(outPutPath);
        outputFile.mkdirs();
        is = new FileInputStream(path);
        zis = new ZipInputStream(new BufferedInputStream(is));
        String filename;
        ZipEntry ze;
        byte[] buffer = new byte[1024];
        int count;


        // Only the pack folder itself is created; each entry name is written as a file path under
        // it.
        while ((ze = zis.getNextEntry()) != null)
        {
            // write to file
            filename = ze.getName();

            File entryFile = new File(outPutPath + filename);
            // Skip entries that would be written outside the pack folder
            if (!entryFile.getCanonicalPath().startsWith(outputFile.getCanonicalPath() + File.separator))
            {
                zis.closeEntry();
                continue;
            }

            FileOutputStream fout = new FileOutputStream(entryFile);

            try {
            // read the zip and write
            while ((count = zis.read(buffer)) != -1)
            {
                fout.write(buffer, 0, count);
            }

            } finally {
            // The output file is closed even if a read fails, before the outer handler returns
            // null.
            fout.close();
            }
            zis.closeEntry();
        }

        zis.close();
        // The returned path keeps its trailing slash.
        return outPutPath;
    }
    catch (IOException e)
    {
        e.printStackTrace();
        // On failure the zip stream is closed quietly, and the null result tells InstallPack to
        // skip adding buttons.
        try { if(zis!=null) zis.close(); } catch (IOException closeEx) { }
    }




        return null;
}


    /**
     * Copies packFolder/fileName from the app assets to .DynamicButtonsBkp/packFolder/fileName the
     * first time. Later calls return the existing path without comparing content, and any failure
     * returns null.
     */
    public String AssetFileBackUp(String fileName,String packFolder)
    {
        String ret ="";
        AssetManager assetManager = this._contexto.getAssets();
        String phoneStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        File backUpDirectory =  new File(phoneStorage+"/.DynamicButtonsBkp/"+packFolder+"/");
        File backedUpFile =  new File(backUpDirectory.getAbsolutePath()+"/"+fileName);
        try
        {
            backUpDirectory.mkdirs();
            boolean alreadyExists=backedUpFile.exists();

            if(!alreadyExists)
            {
                backedUpFile.createNewFile();
                InputStream in = null;
                in = assetManager.open(packFolder+"/"+fileName);

                OutputStream out = new FileOutputStream(backedUpFile);

                // Transfer bytes from in to out
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }

                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;

                ret= backedUpFile.getAbsolutePath();
            }
            else
            {
                ret= backedUpFile.getAbsolutePath();
            }

        } catch (Exception e)
        {
            // Removes a possibly partial copy so that a later exists check cannot reuse it.
            backedUpFile.delete();
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    /**
     * Any earlier player is stopped and released first. MediaPlayer.create
     * returns null when it cannot prepare the source, which lands in the generic handler and shows
     * the toast.
     */
    public void PlayFromUrl(String urlString)
    {
        Uri url = Uri.parse(urlString);

        try
        {

            if(mp!=null)
            {
                mp.stop();
                mp.release();
            }

            mp = MediaPlayer.create(this._contexto,url);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.start();

        }
        catch (IllegalStateException Ex)
        {
            // Taken when the old player is in an invalid state for stop. A fresh player is
            // created, this time without setting the stream type.
            mp = MediaPlayer.create(this._contexto,url);
            mp.start();
        }
        catch (Exception ex)
        {
            Toast.makeText(this._contexto,"Sorry! Couldn't stream this file", Toast.LENGTH_LONG).show();
        }
    }


    private boolean _cancelled=false;

    public boolean is_cancelled() {
        return _cancelled;
    }

    public void set_cancelled(boolean _cancelled) {
        this._cancelled = _cancelled;
    }

    /**
     * Resolves the button's media path (list first, then the database) and plays it on the shared
     * player, creating the player on first use. An unknown id throws to the caller, and
     * ListenerBoton turns that into a toast.
     */
    public void PlaySound(View v,  int idBoton) throws Exception
    {
        try
        {
            Uri mediaPath = ObtenerPathArchivo(idBoton);

            if (mp == null)
            {
                // create returns null when the source cannot be prepared. start then throws
                // NullPointerException, which is not caught here and reaches the caller.
                mp = MediaPlayer.create(v.getContext(), mediaPath);

            }
            else
            {
                mp.stop();
                mp.release();
                mp.setDataSource(mediaPath.toString());
            }

            mp.start();
        }
        catch(IllegalArgumentException Ex1)
        {
            Ex1.printStackTrace();
        }
        catch (IllegalStateException Ex)
        {
            // On an illegal player state, a new player is built from the same path and replaces
            // mp.
            Uri mediaPath = ObtenerPathArchivo(idBoton);
            mp = MediaPlayer.create(v.getContext(),mediaPath);
            mp.start();
        }

    }
    /**
     * Same flow as the View overload, but it takes the Context directly for callers without a
     * view.
     */
    public void PlaySound(Context context,  int idBoton) throws Exception
    {
        try
        {
            Uri mediaPath = ObtenerPathArchivo(idBoton);

            if (mp == null)
            {
                mp = MediaPlayer.create(context, mediaPath);

            }
            else
            {
                mp.stop();
                mp.release();
                mp.setDataSource(mediaPath.toString());
            }

            mp.start();
        }
        catch(IllegalArgumentException Ex1)
        {
            Ex1.printStackTrace();
        }
        catch (IllegalStateException Ex)
        {
            Uri mediaPath = ObtenerPathArchivo(idBoton);
            mp = MediaPlayer.create(context,mediaPath);
            mp.start();
        }

    }


    public void StopSound()
    {
        try
        {
            // Stops and releases only while playing; a paused or finished player is left as it is.
            if(mp!=null && mp.isPlaying())
            {
                mp.stop();
                mp.release();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public Uri ObtenerPathArchivo(int idBtn) throws Exception
    {
        Boton btn=this.EncontrarBoton(idBtn);

        // A null lookup result throws here instead of returning null, so callers only ever get a
        // parsed path.
        if(btn ==null)
            throw new Exception("Could not find any sound file mapped to this particular button");

        return  Uri.parse(btn.get_mediaPath());
    }

    public long SearchButtonByName(String q)
    {
        // The first case-insensitive substring match in list order wins, so "bel" finds "Bell".
        // Only the in-memory list is searched, and -1 means no match.
        for(Boton cursorBoton:_botones)
        {
            if(cursorBoton.get_nombre().toLowerCase().contains(q.toLowerCase()))
            {
                return  cursorBoton.get_id();
            }

        }

        return -1;
    }


    /**
     * Saves the URL body to .DynamicButtonsBkp/<name>, overwriting any file with that name, and
     * returns its path. It returns null after any file or network error.
     */
    public String DownloadFile(String url,String name, ProgressDialog progress)
    {
        String ret=null;
    try
    {

        String phoneStorage = Environment.getExternalStorageDirectory().getAbsolutePath();

        File backUpDirectory =  new File(phoneStorage+"/.DynamicButtonsBkp/");
        backUpDirectory.mkdirs();


        URL u = new URL(url);
        URLConnection c = u.openConnection();
        InputStream is = c.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayBuffer bab = new ByteArrayBuffer(8192);
        int current = 0;
        // getContentLength is -1 when the server sends no length, and that value then becomes the
        // progress maximum.
        int fileSize=c.getContentLength();
        int progressInt=0;


        if(progress!=null)
        {
            progress.setMax(fileSize);
        }


        try {
        // Reads one byte per call and sets progress before counting the byte, so while byte n is
        // read the bar shows n-1. The whole body is held in memory before anything is written.
        while(  (current = bis.read())  != -1)
        {
          if(progress!=null)
            progress.setProgress(progressInt);

            bab.append((byte) current);
            progressInt++;

        }
        } finally {
            bis.close();
        }


        // The file is written only after the full download, so a network failure leaves no partial
        // file.
        File backedUpFile =  new File(backUpDirectory+"/"+name);
    /* Save to local file */

        FileOutputStream fos = new FileOutputStream(backedUpFile);
        try {
        fos.write(bab.toByteArray());
        } finally {
        fos.close();
        }

        ret= backedUpFile.getAbsolutePath();

    }
        catch (FileNotFoundException ex)
        {
         //Ignore
        }
       catch (MalformedURLException ex)
       {
           //Ignore
       }
        catch (IOException ex)
       {
           //Ignore
        }

        return ret;

    }

    /**
     * Searches the list first, then reads from the database. A button found in the database is not
     * added to the list, so every later lookup for it reads the database again.
     */
    public  Boton EncontrarBoton(long id)
    {
        for(Boton b:_botones)
        {
            if(b.get_id()==id)
                return b;
        }

        //Search in the database
       Boton b= DatabaseHelper.getInstancia(_contexto).getSingleButton(id);
        return b;
    }

    public boolean IsAudio(File f)
    {
        if(f!=null)
        {
            // The extension is the text after the last dot and is compared case-sensitively, so
            // "a.b.MP3" gives "MP3". A name without a dot yields the whole name.
            String[] filenameArray = f.getName().split("\\.");
            String extension = filenameArray[filenameArray.length-1];

            for(String s:_formats)
            {
                if(extension.equals(s))
                {
                    return  true;
                }
            }

        }

        return false;
    }

    public boolean IsPlayableAudio() {
        return true;
    }

    /**
     * An exact, case-sensitive name match on the in-memory list only, returning the first match.
     * There is no database fallback, so null means the button is not loaded.
     */
    public Boton EncontrarBoton(String nombre)
    {
        Boton ret=null;

        for(Boton b:_botones)
        {
            if(b.get_nombre().equals(nombre))
            {
                ret =b;
                break;
            }

        }


        return ret;
    }

    /**
     * Pack and name must both match exactly. Like the id lookup, it falls back to the database.
     */
    public Boton EncontrarBoton(String pack, String name)
    {
        for(Boton b:_botones)
        {
            if(b.get_categoria().equals(pack))
            {
                if(b.get_nombre().equals(name))
                    return b;
            }

        }

        //Search in the database
        Boton b= DatabaseHelper.getInstancia(_contexto).getSingleButtonByPackAndName(pack, name);
        return b;
    }

}
