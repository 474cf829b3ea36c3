package BusinessObjects;

/**
 * One row of the right drawer: an action's name, its description and its icon's drawable id.
 */
public class ButtonAction {
	private String actionName;
	private String actionDescription;
	private int actionImage;

	public ButtonAction(String name, String description, int image)
	{
		this.actionName = name;
		this.actionDescription = description;
		this.actionImage = image;
	}

	public String getActionName() {
		return actionName;
	}

	public String getActionDescription() {
		return actionDescription;
	}

	public int getActionImage() {
		return actionImage;
	}
}
