package BusinessObjects;

/**
 * The rating a user gives the app, sent to the web service with an optional comment.
 */
public class Rating {
	private String _appName;
	private float _rating;
	private String _comment;

	public String get_appName() {
		return _appName;
	}

	public void set_appName(String _appName) {
		this._appName = _appName;
	}

	public float get_rating() {
		return _rating;
	}

	public void set_rating(float _rating) {
		this._rating = _rating;
	}

	public String get_comment() {
		return _comment;
	}

	public void set_comment(String _comment) {
		this._comment = _comment;
	}
}
