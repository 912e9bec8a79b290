/*
 * Checks the program manage menu and the channel edit, favourite and PID screens it opens. Before
 * each test a search fills the database with the five channels of one satellite. The tests cover
 * focus wrapping, the menu lock password, deleting every channel, and edits that must still be
 * there after the app restarts.
 */
package th.pelrovex.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import th.pelrovex.MW;
import th.pelrovex.PasswordDialog;
import th.pelrovex.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.pelrovex.Remote.*;

@RunWith(RobolectricTestRunner.class)
public class ProgramManageTest {

	@Before
	public void channelsFoundByASearch() {
		// Searches satellite 0, transponder 0 with search type 1, which stores five channels:
		// three TV and two radio.
		ScanTest.search(1, 0, 0, false, new Integer[] { 0 }, new Integer[] { 0 });
	}

	/**
	 * Writes the lock flag straight into the "settings" preferences; commit writes it before the
	 * screen is started.
	 */
	private static void setMenuLock() {
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("menu_lock", true).commit();
	}

	private static ListView list(EditListActivity screen) {
		return (ListView) screen.findViewById(R.id.satellite_listview);
	}

	@Test
	public void focusStartsOnChannelEditWrapsAtBothEndsAndEachButtonOpensItsScreen() throws Exception {
		// Focus starts on channel edit and the PID row is hidden; UP wraps to delete all and DOWN
		// wraps back.
		PMActivity pm = start(PMActivity.class);
		assertTrue(pm.findViewById(R.id.channeledit_btn).isFocused());
		assertEquals(View.GONE, pm.findViewById(R.id.chedit_pid_ll).getVisibility());
		press(pm, UP);
		assertTrue(pm.findViewById(R.id.delete_allservice_btn).isFocused());
		press(pm, DOWN);
		assertTrue(pm.findViewById(R.id.channeledit_btn).isFocused());
		press(pm, OK);
		// getNextStartedActivity removes the intent it returns, so each check sees only the screen
		// opened by the press just before.
		assertEquals(ChannelEditActivity.class.getName(), shadowOf(pm).getNextStartedActivity().getComponent().getClassName());
		press(pm, DOWN, OK);
		assertEquals(FavListEdit.class.getName(), shadowOf(pm).getNextStartedActivity().getComponent().getClassName());
		// MENU closes the menu screen.
		press(pm, MENU);
		assertTrue(pm.isFinishing());
	}

	@Test
	public void withTheMenuLockOnEachButtonAsksForThePassword() throws Exception {
		setMenuLock();
		PMActivity pm = start(PMActivity.class);
		// With the lock on, OK on channel edit asks for a password instead of opening the screen.
		press(pm, OK);
		Dialog password = dialog();
		assertTrue(password instanceof PasswordDialog);
		((EditText) password.findViewById(R.id.password_edit)).setText("1234");
		// A wrong password leaves the dialog open with a message, and MENU closes it without
		// starting any screen.
		press(password, OK);
		assertEquals("Wrong password", text(password, R.id.password_info));
		assertTrue(password.isShowing());
		press(password, MENU);
		assertFalse(password.isShowing());
		assertEquals(null, shadowOf(pm).getNextStartedActivity());

		// DOWN then OK on the favourites button ask again, and the password the test enters here
		// is accepted and opens the favourite editor.
		press(pm, DOWN, OK);
		password = dialog();
		((EditText) password.findViewById(R.id.password_edit)).setText("0000");
		press(password, OK);
		assertFalse(password.isShowing());
		assertEquals(FavListEdit.class.getName(), shadowOf(pm).getNextStartedActivity().getComponent().getClassName());

		// The next button down is delete all, which asks for the password before its confirm
		// dialog.
		press(pm, DOWN, OK);
		password = dialog();
		((EditText) password.findViewById(R.id.password_edit)).setText("0000");
		press(password, OK);
		assertEquals("Delete all channels?", text(dialog(), R.id.info_textview));
	}

	@Test
	public void deleteAllStartsOnCancelAndOkDeletesEveryChannel() throws Exception {
		PMActivity pm = start(PMActivity.class);
		// UP wraps to delete all; the confirm dialog starts on cancel, so OK cancels and all five
		// channels remain.
		press(pm, UP, OK);
		Dialog confirm = dialog();
		assertTrue(confirm.findViewById(R.id.dialog_button_cancel).isFocused());
		press(confirm, OK);
		assertFalse(confirm.isShowing());
		assertEquals(5, MW.db_get_service_count());

		press(pm, OK);
		confirm = dialog();
		// Clicking OK hides that button and shows the deleting message while the dialog stays
		// open.
		confirm.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals(View.INVISIBLE, confirm.findViewById(R.id.dialog_button_ok).getVisibility());
		assertEquals("Deleting, please do not power off\u2026", text(confirm, R.id.info_textview));
		// Waits up to about 2 s, 100 rounds of 20 ms each idling the looper, for the dialog to
		// close after the deletion.
		for (int i = 0; i < 100 && confirm.isShowing(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertFalse(confirm.isShowing());
		assertEquals(0, MW.db_get_service_count());
	}

	@Test
	public void channelEditDeletesFavouritesMarkAndPidEditChangesAndEachIsKept() {
		ChannelEditActivity edit = start(ChannelEditActivity.class);
		assertEquals("001 Alpine One TV", rows(list(edit)).get(0));
		// Deletes the second row after confirming, which leaves four rows numbered 001 to 004.
		highlight(list(edit), 1);
		press(edit, DELETE);
		dialog().findViewById(R.id.dialog_button_ok).performClick();
		assertEquals(Arrays.asList("001 Alpine One TV", "002 Alpine Radio Radio", "003 Danube News TV", "004 Danube Jazz Radio"), rows(list(edit)));

		FavListEdit fav = start(FavListEdit.class);
		// OK marks row 2 as a favourite; UP then OK twice marks and unmarks row 1, leaving it
		// unmarked.
		highlight(list(fav), 2);
		press(fav, OK);
		assertEquals("003 Danube News TV *", rows(list(fav)).get(2));
		press(fav, UP, OK, OK);
		assertEquals("002 Alpine Radio Radio", rows(list(fav)).get(1));

		ChannelPidEditActivity pid = start(ChannelPidEditActivity.class);
		// A PID row shows the channel followed by two values separated by " / ".
		assertEquals("001 Alpine One TV 101 / 102", rows(list(pid)).get(0));
		press(pid, OK);
		Dialog pids = dialog();
		((EditText) pids.findViewById(R.id.value_edit1)).setText("");
		pids.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("Invalid value", toast());
		((EditText) pids.findViewById(R.id.value_edit0)).setText("1001");
		((EditText) pids.findViewById(R.id.value_edit1)).setText("1002");
		pids.findViewById(R.id.dialog_button_ok).performClick();
		assertFalse(pids.isShowing());

		// After the app restarts, the new PID values and the favourite mark are read back from
		// what was saved.
		restartApp();
		assertEquals(Arrays.asList("001 Alpine One TV 1001 / 1002", "002 Alpine Radio Radio 0 / 301", "003 Danube News TV 111 / 112",
				"004 Danube Jazz Radio 0 / 311"), rows(list(start(ChannelPidEditActivity.class))));
		assertEquals("003 Danube News TV *", rows(list(start(FavListEdit.class))).get(2));
	}
}
