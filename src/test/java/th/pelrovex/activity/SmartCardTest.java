/*
 * Drives the smart-card manager and the BISS key screen under Robolectric through the Remote
 * helpers, checking screen text, list rows and toasts. The key test depends on its order: two keys
 * are added, bad entries are tried on a third dialog, the first row is deleted, MENU leaves the
 * screen, and after a restart the remaining key must still be listed.
 */
package th.pelrovex.activity;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import th.pelrovex.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static th.pelrovex.Remote.*;

@RunWith(RobolectricTestRunner.class)
public class SmartCardTest {

	/**
	 * Presses ADD and fills the dialog's three fields (frequency, service ID, key) before pressing
	 * OK. It asserts nothing, so each caller checks the toast or the rows afterwards.
	 */
	private static void addKey(BissActivity screen, String frequency, String serviceId, String key) {
		press(screen, ADD);
		Dialog add = dialog();
		((EditText) add.findViewById(R.id.value_edit0)).setText(frequency);
		((EditText) add.findViewById(R.id.value_edit1)).setText(serviceId);
		((EditText) add.findViewById(R.id.value_edit2)).setText(key);
		add.findViewById(R.id.dialog_button_ok).performClick();
	}

	private static ListView list(BissActivity screen) {
		return (ListView) screen.findViewById(R.id.satellite_listview);
	}

	@Test
	public void managerMarksItsFailedCheckAndOpensTheCardScreenThatSaysNoCardIsInserted() throws Exception {
		SmartManagerActivity manager = start(SmartManagerActivity.class);
		assertEquals("Smart Card Manager * Smart Card * BISS *", text(manager.findViewById(R.id.TextView_Title).getRootView()));
		press(manager, OK);
		assertEquals("Smart Card No card inserted", text(next(manager).findViewById(R.id.card_status).getRootView()));
		press(manager, DOWN, OK);
		assertTrue(next(manager) instanceof BissActivity);
	}

	@Test
	public void bissKeysAreAddedCheckedDeletedAndKept() {
		BissActivity screen = start(BissActivity.class);
		addKey(screen, "11747", "0102", "1122334455667788");
		addKey(screen, "12051", "0201", "aabbccddeeff0011");
		// Rows are numbered from 001, and the lowercase key is expected back in upper case.
		assertEquals(Arrays.asList("001 11747 0102 1122334455667788", "002 12051 0201 AABBCCDDEEFF0011"), rows(list(screen)));

		addKey(screen, "10992", "0301", "11223344556677");
		assertEquals("The key must be 16 hex digits", toast());
		((EditText) dialog().findViewById(R.id.value_edit2)).setText("112233445566778G");
		dialog().findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("The key must be 16 hex digits", toast());
		((EditText) dialog().findViewById(R.id.value_edit1)).setText("");
		dialog().findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("Invalid value", toast());
		assertTrue(dialog().isShowing());
		press(dialog(), BACK);
		assertFalse(dialog().isShowing());

		highlight(list(screen), 0);
		press(screen, DELETE);
		dialog().findViewById(R.id.dialog_button_ok).performClick();
		// Only one of the two added rows is left, so none of the refused entries was stored, and
		// the numbering starts again at 001.
		assertEquals(Arrays.asList("001 12051 0201 AABBCCDDEEFF0011"), rows(list(screen)));
		press(screen, MENU);
		assertTrue(screen.isFinishing());

		restartApp();
		assertEquals(Arrays.asList("001 12051 0201 AABBCCDDEEFF0011"), rows(list(start(BissActivity.class))));
	}
}
