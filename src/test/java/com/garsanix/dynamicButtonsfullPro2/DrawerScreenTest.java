/*
 * Builds com.syrara.MainActivity directly under Robolectric and checks its action-bar navigation,
 * its content fragment, the rows of both drawers and the theme squares in the left drawer. items
 * and row read drawer rows through the wrapped adapter and reduce each row to its label text
 * followed by the resource id its icon was created from, so one string comparison checks both. The
 * theme test follows a square's click to the restart intent and builds a new activity from that
 * intent to see the saved theme applied.
 */
package com.garsanix.dynamicButtonsfullPro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrara.MainActivity;
import com.syrara.ui.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * com.syrara.MainActivity, the drawer screen.
 */
public class DrawerScreenTest extends AppTest {

	static ListAdapter items(MainActivity activity, int drawer) {
		// Unwraps the ListView's HeaderViewListAdapter, so positions count only the drawer's own
		// rows and not a header or footer.
		return ((HeaderViewListAdapter) ((ListView) activity.findViewById(drawer)).getAdapter()).getWrappedAdapter();
	}

	static String row(ListAdapter adapter, int position, int label, int icon) {
		// Each row is built fresh with a null parent; only its label and icon are read.
		View row = adapter.getView(position, null, null);
		ImageView image = (ImageView) row.findViewById(icon);
		// getCreatedFromResId names the drawable resource the icon came from, so a wrong icon
		// shows up as a different number in the string.
		return ((TextView) row.findViewById(label)).getText() + " " + shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theDrawerScreenShowsItsListsDrawersAndFragment() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(2, activity.getActionBar().getNavigationItemCount());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof MainFragment);

		ListAdapter left = items(activity, R.id.left_drawer);
		assertEquals(5, left.getCount());
		assertEquals("Pack Store " + R.drawable.packstore, row(left, 0, R.id.tv, R.id.icon));
		assertEquals("Tutorial " + R.drawable.ic_tutorial, row(left, 3, R.id.tv, R.id.icon));
		assertEquals("Remove ADS " + R.drawable.cash_icon, row(left, 4, R.id.tv, R.id.icon));

		ListAdapter right = items(activity, R.id.right_drawer);
		assertEquals(5, right.getCount());
		// Right-drawer rows use lbl1 and img, while the left rows above use tv and icon.
		assertEquals("Delete " + R.drawable.delete, row(right, 3, R.id.lbl1, R.id.img));
	}

	@Test
	public void theFifthRowIsTheProUserRowOnlyForAProUser() {
		// Pro status is set on the controller singleton before the activity is built, so the
		// screen sees it during setup.
		ControllerMultimedia.getInstancia(RuntimeEnvironment.getApplication()).ActivateAsProUser();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// For a pro user the fifth left row uses the lbl1 and img layout and keeps the cash icon.
		assertEquals("PRO USER " + R.drawable.cash_icon, row(items(activity, R.id.left_drawer), 4, R.id.lbl1, R.id.img));
	}

	@Test
	public void aThemeSquareSavesTheThemeAndRestartsTheScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView left = (ListView) activity.findViewById(R.id.left_drawer);
		// Red is the selected square when no theme has been saved.
		assertEquals(View.VISIBLE, left.findViewById(R.id.themeRed).findViewById(R.id.selected).getVisibility());

		left.findViewById(R.id.themeGreen).performClick();
		// A theme click restarts MainActivity rather than restyling the open screen.
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

		// The restart intent is fed to a new activity, which reads the theme the click saved and
		// applies it to both the squares and the footer.
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		ListView newLeft = (ListView) restarted.findViewById(R.id.left_drawer);
		assertEquals(View.VISIBLE, newLeft.findViewById(R.id.themeGreen).findViewById(R.id.selected).getVisibility());
		assertEquals(R.drawable.bottom_left_bg_green, shadowOf(newLeft.findViewById(R.id.footer).getBackground()).getCreatedFromResId());

		newLeft.findViewById(R.id.btnAdd).performClick();
		// On this screen btnAdd starts no activity.
		assertNull(shadowOf(restarted).getNextStartedActivity());
	}
}
