/*
 * Manages one SQLite database with three tables: buttons (name, media path, category), key/value
 * properties, and categories. Callers get the shared instance through getInstancia, which builds
 * the helper on another installed package's context when it can and otherwise on the caller's own.
 * Construction also probes two fixed database paths and checks for stored buttons to set the
 * static insertarBotonesDefault flag. Query methods map cursor rows to Boton or Category objects
 * through column aliases, and most close the database before returning, so the next call reopens
 * it.
 */
package DAL;

import BusinessObjects.Boton;
import BusinessObjects.Category;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class DatabaseHelper extends SQLiteOpenHelper {
	// CLASS VARIABLES
	private static DatabaseHelper _instancia = null;
	/**
	 * Absolute database locations probed by Exists and CheckProDB; they are opened directly by
	 * path, not through the helper's own context.
	 */
	static final String DB_FULL_PATH = "/data/data/com.buttons.dynamicButtonsfull/databases/BotoneraDB";
	static final String DB_FULL_PATH_PRO = "/data/data/com.buttons.dynamicButtonsfullPro2/databases/BotoneraDB";
	/**
	 * Set to true by the constructor when neither fixed path opens or no button rows exist;
	 * nothing here sets it back to false, so once true it stays true for the process.
	 */
	static boolean insertarBotonesDefault = false;
	/**
	 * The caller's context, stored even when the helper itself was built on the other package's
	 * context.
	 */
	private Context context;
	// -- helper members
	static final String dbName = "BotoneraDB";
	// -- tables
	static final String tablaBotones = "Botones";
	static final String TablaProp = "Propiedades";
	static final String tablaCategorias = "Categories";
	// --Buttons table columns
	static final String IdBoton = "IdBoton";
	static final String NombreBoton = "NombreBoton";
	static final String MusicaBoton = "MediaPath";
	/**
	 * Holds the pack a button belongs to; obtenerByPack and getSingleButtonByPackAndName filter on
	 * it, and 'StdPack' marks the standard set.
	 */
	static final String CategoriaBoton = "Categoria";
	// --properties table columns
	static final String idProp = "PropertyID";
	static final String keyName = "KeyName";
	static final String keyGroup = "KeyGroup";
	static final String keyValue = "KeyValue";
	// --categories table columns
	static final String idCategoria = "CatId";
	static final String nombreCategoria = "CatName";
	static final String tipoCategoria	= "CatType";
	
	// METHODS
	// Singleton
	public static DatabaseHelper getInstancia(Context contex) {
		// Only the first call builds the helper; later calls ignore their context argument, so the
		// first caller decides which package's database backs the instance.
		if (_instancia == null) {
			try {
				// Prefer the context of the com.buttons.dynamicButtonsfull package.
		        Context ctx = contex.createPackageContext("com.buttons.dynamicButtonsfull", Context.CONTEXT_INCLUDE_CODE);
				// The constructor runs its probes here, so the flag is settled before the instance
				// is returned.
				_instancia = new DatabaseHelper(ctx);
			} catch (PackageManager.NameNotFoundException e) {
				// package not installed: fall back to the given context.
				_instancia = new DatabaseHelper(contex);
			}
			// Assigned after construction, so the probes inside the constructor run while this
			// field is still null.
			_instancia.context = contex;
		}
		return _instancia;
	}
	/**
	 * Returns true if the database at DB_FULL_PATH opens read-write; when opening throws
	 * SQLiteException the answer comes from CheckProDB, so true means either fixed path opened.
	 */
	public boolean Exists()
	{
		boolean retorno;
		try
		{
			SQLiteDatabase dbe = SQLiteDatabase.openDatabase(DB_FULL_PATH, null, SQLiteDatabase.OPEN_READWRITE);
			dbe.close();
			retorno = true;
		}
		catch (SQLiteException e)
		{
			retorno = CheckProDB();
		}
		
		return retorno;
	}
	
	/**
	 * Catches every exception, not only SQLiteException, and reports false for any failure to open
	 * DB_FULL_PATH_PRO.
	 */
	public boolean CheckProDB()
	{
		boolean retorno = false;
		try
		{
			SQLiteDatabase dbe2 = SQLiteDatabase.openDatabase(DB_FULL_PATH_PRO, null, SQLiteDatabase.OPEN_READWRITE);
			dbe2.close();
			retorno = true;
		}
		catch (Exception e) { //nothing to do here
		}
		
		return retorno;
	}
	
	//Constructors
	public DatabaseHelper(Context context) {
		// Version 1 under dbName; raising the version number triggers onUpgrade, which discards
		// all stored data.
		super(context, dbName, null, 1);
		// Short-circuits: HayBotonesEnLaBase runs only when a fixed path opened, and it reads
		// through this helper, which may create the tables via onCreate.
		if (Exists() == false || HayBotonesEnLaBase() == false)
			insertarBotonesDefault = true;
	}
	
	// -- Overriden Methods
	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, so a stored button id never
		// points at a different button later.
		db.execSQL("CREATE TABLE " + tablaBotones + " (" +
				IdBoton + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
				NombreBoton + " TEXT, " +
				MusicaBoton + " TEXT, " +
				CategoriaBoton + " TEXT)");
		db.execSQL("CREATE TABLE " + TablaProp + " (" +
				idProp + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				keyName + " TEXT, " +
				keyValue + " TEXT)");
		db.execSQL("CREATE TABLE " + tablaCategorias + " (" +
				idCategoria + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
				nombreCategoria + " TEXT, "+
				tipoCategoria + " TEXT)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every button, property and category, then rebuilds empty
		// tables.
		db.execSQL("DROP TABLE IF EXISTS " + tablaBotones);
		db.execSQL("DROP TABLE IF EXISTS " + TablaProp);
		db.execSQL("DROP TABLE IF EXISTS " + tablaCategorias);
		onCreate(db);
	}
	
	public boolean EliminarBoton(long id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(tablaBotones, IdBoton+"="+ id, null)> 0;
	}
	
	/**
	 * True while any stored button plays the file at mediaPath.
	 */
	public boolean IsMediaPathInUse(String mediaPath)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// The path is bound as an argument and compared as an exact string, so a differently
		// written path to the same file counts as not in use.
		return DatabaseUtils.queryNumEntries(db, tablaBotones, MusicaBoton + " = ?", new String[]{mediaPath}) > 0;
	}
	
	public long InsertarBoton(String nombre, String mediaPath, String Categoria)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(NombreBoton, nombre);
		cv.put(MusicaBoton, mediaPath);
		cv.put(CategoriaBoton, Categoria);
		
		// Passing IdBoton as the null-column hack lets an empty ContentValues still insert a row;
		// insert returns the new row id, or -1 on failure.
		long resultID = db.insert(tablaBotones, IdBoton, cv);
		db.close();
		return resultID;
	}
	
	public boolean updateBoton(long btnId, String nombre, String mediaPath, String cat)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put(NombreBoton, nombre);
		args.put(MusicaBoton, mediaPath);
		args.put(CategoriaBoton, cat);
		// All three columns are overwritten, so callers must pass the current values for fields
		// they keep; true means at least one row matched btnId.
		boolean result = db.update(tablaBotones, args,IdBoton + "=" + btnId, null)>0;
		// Closes through the helper rather than the local handle; the next call reopens the
		// database.
		this.close();
		return result;
	}
	
	public Boton getSingleButtonByPackAndName(String pack, String name)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Boton boton;
		// Aliases give every button query the same column names for the row mapping; name and pack
		// are bound as arguments.
		Cursor cur = db.rawQuery("SELECT "+ IdBoton+ " as _id, "+NombreBoton+" as _nombre, " +
				MusicaBoton + " as _mediaPath, " + CategoriaBoton +" as _categoria from " + tablaBotones + 
				" where "+NombreBoton+" = ?" +
				" and "+CategoriaBoton+ " = ?"
					, new String[]{String.valueOf(name), String.valueOf(pack)});
		
		
		// Only the first matching row is used, so a second button with the same name and pack is
		// ignored; no match yields null.
		if (cur.moveToFirst())
		{
			int _id= cur.getInt(cur.getColumnIndex("_id"));
			String nombre = cur.getString(cur.getColumnIndex("_nombre"));
			String mediaPath = cur.getString(cur.getColumnIndex("_mediaPath"));
			String categoria = cur.getString(cur.getColumnIndex("_categoria"));
			boton = new Boton(_id, nombre, mediaPath, categoria);
			
		}
		else
		{
			boton = null;
		}
		cur.close();
		
		return boton;
	}
	
	public Boton getSingleButton(long id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Boton boton;
		// Same mapping as the pack-and-name lookup, keyed by the primary key, so at most one row
		// returns; a missing id yields null.
		Cursor cur = db.rawQuery("SELECT "+ IdBoton+ " as _id, "+NombreBoton+" as _nombre, " +
				MusicaBoton + " as _mediaPath, " + CategoriaBoton +" as _categoria from " + tablaBotones + 
				" where "+IdBoton+" = "+id, new String[]{});
		
		
		if (cur.moveToFirst())
		{
			int _id= cur.getInt(cur.getColumnIndex("_id"));
			String nombre = cur.getString(cur.getColumnIndex("_nombre"));
			String mediaPath = cur.getString(cur.getColumnIndex("_mediaPath"));
			String categoria = cur.getString(cur.getColumnIndex("_categoria"));
			boton = new Boton(_id, nombre, mediaPath, categoria);
			
		}
		else
		{
			boton = null;
		}
		cur.close();
		
		return boton;
	}
	
	//Methods
	public boolean updateProperty(String keyName, String keyValue)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues args = new ContentValues();
        args.put(DatabaseHelper.keyValue, keyValue);
        // Only updates existing rows: a key never added with InsertarProperty makes this return
        // false and store nothing, so setting a new key needs InsertarProperty first.
        boolean result = db.update(DatabaseHelper.TablaProp, args, DatabaseHelper.keyName + "= ?", new String[]{String.valueOf(keyName)})>0;
        this.close();
        return result;
	}
	
	public String getProperty(String keyName) 
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// Stays null when the key is missing; a row whose stored value is null also gives null.
		String keyValue = null;
		Cursor cur = db.rawQuery("SELECT "+idProp+" as _id, " + DatabaseHelper.keyName + " as _keyName, " +
				DatabaseHelper.keyValue + " as _keyValue from " + TablaProp + 
				" where "+ DatabaseHelper.keyName+" = ?", new String[]{String.valueOf(keyName)});
		
		// With duplicate keys only the first row returned is read.
		if (cur.moveToFirst())
		{
			keyValue = cur.getString(cur.getColumnIndex("_keyValue"));
		}
		cur.close();
		
		db.close();
		return keyValue;
	}
	
	public long InsertarProperty(String keyName, String KeyValue)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DatabaseHelper.keyName, keyName);
		cv.put(DatabaseHelper.keyValue, KeyValue);
		
		// Does not check for an existing key, so inserting one key twice leaves two rows and
		// getProperty reads whichever comes first.
		long resultID = db.insert(TablaProp, DatabaseHelper.idProp, cv);
		db.close();
		return resultID;
	}
	
	
	public ArrayList<Boton> obtenerByPack(String pack) 
	{
		ArrayList<Boton> retorno = new ArrayList<Boton>();
		SQLiteDatabase db = this.getReadableDatabase();
		int id;
		String nombre;
		String mediaPath;
		String categoria;
		Cursor cur = db.rawQuery("SELECT "+ IdBoton+ " as _id, "+NombreBoton+" as _nombre, " +
				MusicaBoton + " as _mediaPath, " + CategoriaBoton +" as _categoria from " + tablaBotones + 
				" where "+CategoriaBoton +" = ?", new String[]{String.valueOf(pack)});
		
		
		// The first row is mapped before the loop and the rest by moveToNext; an empty result
		// returns an empty list, not null.
		if (cur.moveToFirst())
		{
			id= cur.getInt(cur.getColumnIndex("_id"));
			nombre = cur.getString(cur.getColumnIndex("_nombre"));
			mediaPath = cur.getString(cur.getColumnIndex("_mediaPath"));
			categoria = cur.getString(cur.getColumnIndex("_categoria"));
			Boton aux = new Boton(id, nombre, mediaPath, categoria);
			retorno.add(aux);
			
			while (cur.moveToNext())
			{
				id= cur.getInt(cur.getColumnIndex("_id"));
				nombre = cur.getString(cur.getColumnIndex("_nombre"));
				mediaPath = cur.getString(cur.getColumnIndex("_mediaPath"));
				categoria = cur.getString(cur.getColumnIndex("_categoria"));
				Boton aux1 = new Boton(id, nombre, mediaPath, categoria);
				retorno.add(aux1);
			}
			
		}
		cur.close();
		this.close();
		return retorno;
	}
	
	// Builds a comma separated list of quoted ids for an IN clause
	private String buildIdListString(ArrayList<Integer> idList)
	{
		// Example: ids [3, 7] produce '3','7'; an empty list produces an empty string.
		StringBuilder strBuilder = new StringBuilder();
		Iterator<Integer> iterator = idList.iterator();
		while(iterator.hasNext()){
			strBuilder.append("'");
			strBuilder.append(iterator.next().intValue());
			strBuilder.append("'");
			if (iterator.hasNext())
				strBuilder.append(",");
		}
		return strBuilder.toString();
	}
	
	public ArrayList<Boton> obtenerByIdsArray(ArrayList<Integer> idList)
	{
		// Ids are written into the SQL text rather than bound; rows come back in the order SQLite
		// returns them, not the order of idList, and ids with no row are simply absent.
		String idListString = buildIdListString(idList);
		ArrayList<Boton> retorno = new ArrayList<Boton>();
		SQLiteDatabase db = this.getReadableDatabase();
		int id;
		String nombre;
		String mediaPath;
		String categoria;
		Cursor cur = db.rawQuery("SELECT "+ IdBoton+ " as _id, "+NombreBoton+" as _nombre, " +
				MusicaBoton + " as _mediaPath, " + CategoriaBoton +" as _categoria from " + tablaBotones + 
				" where "+IdBoton +" IN ("+idListString
				+")", new String[]{});
		
		if (cur.moveToFirst())
		{
			id= cur.getInt(cur.getColumnIndex("_id"));
			nombre = cur.getString(cur.getColumnIndex("_nombre"));
			mediaPath = cur.getString(cur.getColumnIndex("_mediaPath"));
			categoria = cur.getString(cur.getColumnIndex("_categoria"));
			Boton aux = new Boton(id, nombre, mediaPath, categoria);
			retorno.add(aux);
			
			while (cur.moveToNext())
			{
				id= cur.getInt(cur.getColumnIndex("_id"));
				nombre = cur.getString(cur.getColumnIndex("_nombre"));
				mediaPath = cur.getString(cur.getColumnIndex("_mediaPath"));
				categoria = cur.getString(cur.getColumnIndex("_categoria"));
				Boton aux1 = new Boton(id, nombre, mediaPath, categoria);
				retorno.add(aux1);
			}
			
		}
		cur.close();
		this.close();
		return retorno;
	}
	
	public ArrayList<Boton> InitializeAll()
	{
		ArrayList<Boton> retorno = new ArrayList<Boton>();
		int id;
		String nombre;
		String mediaPath;
		String categoria;
		// The cursor's database is left open by obtenerStandard and closed through this.close() in
		// both branches below.
		Cursor cur = obtenerStandard();
		
		if (cur.moveToFirst())
		{
			id= cur.getInt(cur.getColumnIndex("_id"));
			nombre = cur.getString(cur.getColumnIndex("_nombre"));
			mediaPath = cur.getString(cur.getColumnIndex("_mediaPath"));
			categoria = cur.getString(cur.getColumnIndex("_categoria"));
			Boton aux = new Boton(id, nombre, mediaPath, categoria);
			retorno.add(aux);
			
			while (cur.moveToNext())
			{
				id= cur.getInt(cur.getColumnIndex("_id"));
				nombre = cur.getString(cur.getColumnIndex("_nombre"));
				mediaPath = cur.getString(cur.getColumnIndex("_mediaPath"));
				categoria = cur.getString(cur.getColumnIndex("_categoria"));
				Boton aux1 = new Boton(id, nombre, mediaPath, categoria);
				retorno.add(aux1);
			}

			cur.close();
			this.close();
		}
		else
		{
			// Unlike obtenerByPack, an empty standard pack gives null rather than an empty list,
			// so callers must check for null.
			retorno = null;
			cur.close();
			this.close();
		}
		return retorno;
	}
	
	public ArrayList<Category> GetAllCategories()
	{
		ArrayList<Category> categorias = new ArrayList<Category>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Only name and type are read; category ids are not carried into the Category objects.
		Cursor cur = db.rawQuery("SELECT "+ nombreCategoria + " as _nom, "+ tipoCategoria +" as _tipo" +
				" from " + tablaCategorias, new String[]{});
		if(cur.moveToFirst()){
			Category aux = new Category();
			aux.set_name(cur.getString(cur.getColumnIndex("_nom")));
			aux.set_type(cur.getString(cur.getColumnIndex("_tipo")));
			categorias.add(aux);
			while(cur.moveToNext())
			{
				Category aux1 = new Category();
				aux1.set_name(cur.getString(cur.getColumnIndex("_nom")));
				aux1.set_type(cur.getString(cur.getColumnIndex("_tipo")));
				categorias.add(aux1);
			}
		}
		cur.close();
		db.close();
		return categorias;
	}
	
	public long InsertCategoria(String name, String type)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(nombreCategoria, name);
		cv.put(tipoCategoria, type);
		
		// Returns the new row id or -1; names are not checked for duplicates, so DeleteCategoria
		// on that name removes every copy.
		long resultID = db.insert(tablaCategorias, idProp, cv);
		db.close();
		return resultID;
	}
	
	public boolean DeleteCategoria(String name)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every category row with this name and returns true if any went; button rows
		// using that category are left as they are.
		return db.delete(tablaCategorias, nombreCategoria + "= ?", new String[]{String.valueOf(name)}) > 0;
	}
	
	//Private Methods
	private Cursor obtenerStandard() 
	{
		SQLiteDatabase db = this.getReadableDatabase();
		// 'StdPack' is the category value selected as the standard buttons; the caller must close
		// the returned cursor.
		Cursor cur = db.rawQuery("SELECT "+ IdBoton+ " as _id, "+NombreBoton+" as _nombre, " +
				MusicaBoton + " as _mediaPath" + ", " + CategoriaBoton + " as _categoria from " + tablaBotones + 
				" where "+CategoriaBoton +" = 'StdPack'", new String[]{});
		
		return cur;
	}
	
	private boolean HayBotonesEnLaBase() 
	{
		boolean retorno = false;
		SQLiteDatabase db = this.getReadableDatabase();
		// Only whether a first row exists matters; the selected columns are never read.
		Cursor cur = db.rawQuery("SELECT "+ IdBoton+ " as _id, "+NombreBoton+" as _nombre, " +
				MusicaBoton + " as _mediaPath from " + tablaBotones
				, new String[]{});
		if (cur.moveToFirst())
		{
			retorno = true;
		}
		cur.close();
		// Called from the constructor, so this close happens before getInstancia hands out the
		// helper.
		db.close();
		return retorno;
	}
}
