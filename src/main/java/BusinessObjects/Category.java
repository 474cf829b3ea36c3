package BusinessObjects;

/**
 * A pack of buttons. The type is "SYSTEM" for installed packs and "USER" for the user's own.
 */
public class Category {
	private String _name;
	private String _type;

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public String get_type() {
		return _type;
	}

	public void set_type(String _type) {
		this._type = _type;
	}
}
