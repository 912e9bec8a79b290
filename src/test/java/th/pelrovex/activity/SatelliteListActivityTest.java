/*
 * Checks the satellite list screen: selecting and unselecting, the add and edit dialogs with their
 * longitude checks, and deleting. Rows read as number, name, degrees and direction, with " *" for
 * a selected satellite. Restarting the app shows which changes were saved.
 */
package th.pelrovex.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.pelrovex.MW;
import th.pelrovex.R;
import th.pelrovex.mw_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static th.pelrovex.Remote.*;

@RunWith(RobolectricTestRunner.class)
public class SatelliteListActivityTest {

	private static ListView list(SatelliteListActivity activity) {
		return (ListView) activity.findViewById(R.id.satellite_listview);
	}

	@Test
	public void okSelectsTheHighlightedSatelliteAndLeavingKeepsItAsTheCurrentOne() {
		SatelliteListActivity screen = start(SatelliteListActivity.class);
		// Nothing is selected at the start, which the screen reports with a toast.
		assertEquals("No selected satellite", toast());
		assertEquals("001 Astra 1KR 19.2 E", rows(list(screen)).get(0));
		assertEquals("006 Thor 5 0.8 W", rows(list(screen)).get(5));

		// OK selects row 1, and leaving the screen stores that choice.
		highlight(list(screen), 1);
		press(screen, OK);
		assertEquals("002 Hot Bird 13E 13.0 E *", rows(list(screen)).get(1));
		leave(screen);

		// After a restart the middleware reports Hot Bird 13E as the current satellite of system
		// 0.
		restartApp();
		mw_data.dvb_s_sat current = new mw_data.dvb_s_sat();
		MW.db_dvb_s_get_current_sat_info(0, current);
		assertEquals("Hot Bird 13E", current.sat_name);
		screen = start(SatelliteListActivity.class);
		assertEquals("002 Hot Bird 13E 13.0 E *", rows(list(screen)).get(1));
		// OK on an already selected row unselects it.
		highlight(list(screen), 1);
		press(screen, OK);
		assertEquals("002 Hot Bird 13E 13.0 E", rows(list(screen)).get(1));
	}

	@Test
	public void addRefusesAnEmptyNameABadOrTakenLongitudeAndAddsTheLastRow() {
		SatelliteListActivity screen = start(SatelliteListActivity.class);
		// The add dialog proposes "New Sat 7", as six satellites already exist.
		press(screen, ADD);
		Dialog add = dialog();
		EditText name = (EditText) add.findViewById(R.id.edittext_sat_name);
		EditText degrees = (EditText) add.findViewById(R.id.angle0);
		EditText tenths = (EditText) add.findViewById(R.id.angle1);
		assertEquals("New Sat 7", name.getText().toString());

		name.setText("");
		add.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("The satellite name is empty", toast());

		// 180.1 is beyond 180 degrees; it is refused and focus moves to the tenths field.
		name.setText("Eutelsat 7A");
		degrees.setText("180");
		tenths.setText("1");
		add.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("Invalid value", toast());
		assertTrue(tenths.isFocused());

		// A longitude of 0.0 is refused on its own.
		degrees.setText("0");
		tenths.setText("0");
		add.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("The longitude cannot be 0", toast());

		// 13.0 E is already taken by Hot Bird 13E, so the dialog stays open.
		degrees.setText("13");
		add.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("A satellite already stands at this longitude", toast());
		assertTrue(add.isShowing());

		// RIGHT then OK on the direction combo switch it to W, so 13.0 W is free.
		add.findViewById(R.id.combo_direction).requestFocus();
		press(add, RIGHT, OK);
		add.findViewById(R.id.dialog_button_ok).performClick();
		assertFalse(add.isShowing());
		// The new satellite becomes the last row, index 6, and is highlighted.
		assertEquals("007 Eutelsat 7A 13.0 W", rows(list(screen)).get(6));
		assertEquals(6, list(screen).getSelectedItemPosition());
	}

	@Test
	public void editKeepsTheDirectionAndRefusesABadOrTakenLongitude() {
		SatelliteListActivity screen = start(SatelliteListActivity.class);
		// Renaming Thor 5 at 0.8 W keeps its longitude and direction.
		highlight(list(screen), 5);
		press(screen, EDIT);
		Dialog edit = dialog();
		((EditText) edit.findViewById(R.id.edittext_sat_name)).setText("Thor 6");
		edit.findViewById(R.id.dialog_button_ok).performClick();
		assertFalse(edit.isShowing());
		assertEquals("006 Thor 6 0.8 W", rows(list(screen)).get(5));

		press(screen, EDIT);
		edit = dialog();
		((EditText) edit.findViewById(R.id.angle0)).setText("181");
		edit.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("Invalid value", toast());

		((EditText) edit.findViewById(R.id.angle0)).setText("13");
		((EditText) edit.findViewById(R.id.angle1)).setText("0");
		// 13.0 with LEFT then OK gives 13.0 E, the longitude Hot Bird already holds.
		edit.findViewById(R.id.combo_direction).requestFocus();
		press(edit, LEFT, OK);
		edit.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("A satellite already stands at this longitude", toast());
		assertTrue(edit.isShowing());

		// After cancelling, renaming Hot Bird itself at 13.0 E is accepted, so a satellite's own
		// longitude does not count as taken.
		edit.findViewById(R.id.dialog_button_cancel).performClick();
		highlight(list(screen), 1);
		press(screen, EDIT);
		edit = dialog();
		rows(list(screen));
		((EditText) edit.findViewById(R.id.edittext_sat_name)).setText("Hot Bird 13F");
		edit.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("002 Hot Bird 13F 13.0 E", rows(list(screen)).get(1));
		// The refused edit left Thor 6 unchanged.
		assertEquals("006 Thor 6 0.8 W", rows(list(screen)).get(5));
	}

	@Test
	public void deleteAfterItsConfirmClosesUpTheRowsAndIsSavedOnLeaving() {
		SatelliteListActivity screen = start(SatelliteListActivity.class);
		highlight(list(screen), 1);
		// The confirm dialog starts on cancel; clicking OK removes the row and moves Thaicom 6 up
		// to 002.
		press(screen, DELETE);
		Dialog confirm = dialog();
		assertTrue(confirm.findViewById(R.id.dialog_button_cancel).isFocused());
		confirm.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals(5, rows(list(screen)).size());
		assertEquals("002 Thaicom 6 78.5 E", rows(list(screen)).get(1));
		// Leaving stores the deletion, which the restart shows as five satellites.
		leave(screen);

		restartApp();
		assertEquals(5, MW.db_dvb_s_get_sat_count(0));
	}
}
