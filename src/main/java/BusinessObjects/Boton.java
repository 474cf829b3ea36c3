package BusinessObjects;

/**
 * One sound button: its row id, its label, the path of its sound file and the pack (category) it
 * belongs to.
 */
public class Boton {
	private long _id;
	private String _nombre;
	private String _mediaPath;
	private String _categoria;

	public Boton(long id, String nombre, String mediaPath, String categoria)
	{
		this._id = id;
		this._nombre = nombre;
		this._mediaPath = mediaPath;
		this._categoria = categoria;
	}

	public long get_id() {
		return _id;
	}

	public String get_nombre() {
		return _nombre;
	}

	public void set_nombre(String _nombre) {
		this._nombre = _nombre;
	}

	public String get_mediaPath() {
		return _mediaPath;
	}

	public void set_mediaPath(String _mediaPath) {
		this._mediaPath = _mediaPath;
	}

	public String get_categoria() {
		return _categoria;
	}

	public void set_categoria(String _categoria) {
		this._categoria = _categoria;
	}
}
