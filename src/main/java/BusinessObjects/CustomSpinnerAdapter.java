package BusinessObjects;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The packs list of the action bar: each pack name in the given layout's text view, with the
 * platform's drop-down rows.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

	public CustomSpinnerAdapter(Context context, int layout, int textViewId, ArrayList<String> list)
	{
		super(context, layout, textViewId, list);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
