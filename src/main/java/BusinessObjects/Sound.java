package BusinessObjects;

/**
 * A sound found by the online search, or picked from the phone, where downloadUrl holds the
 * file's path.
 */
public class Sound {
	private int id;
	private String name;
	private String tags;
	private String downloadUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
