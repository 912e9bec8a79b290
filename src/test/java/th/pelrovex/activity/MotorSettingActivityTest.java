/*
 * Drives the motor setting screen through Remote's keys and checks combo row values, the tuner
 * signal, dialogs and the messages logged under the "MW" tag. Each test first selects satellites
 * in the satellite list, because the screen closes when none is selected. The helpers read a
 * combo's info text, the newest "MW" log message, focus, and the titles of the motor rows that are
 * visible. Focus starts on the satellite row and moves down through transponder and motor type
 * into whichever motor rows are visible, wrapping at both ends.
 */
package th.pelrovex.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import th.pelrovex.ComboLayout;
import th.pelrovex.R;
import th.pelrovex.SETTINGS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.pelrovex.Remote.*;

@RunWith(RobolectricTestRunner.class)
public class MotorSettingActivityTest {

	/**
	 * A ComboLayout's info text is the value shown in the row, such as "001   019.2    E    Astra
	 * 1KR".
	 */
	private static String info(MotorSettingActivity screen, int combo) {
		return ((ComboLayout) screen.findViewById(combo)).getInfoTextView().getText().toString();
	}

	/**
	 * The newest message under "MW"; with none logged, get(-1) throws IndexOutOfBoundsException.
	 */
	private static String lastMotorLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MW");
		return logs.get(logs.size() - 1).msg;
	}

	private static boolean focused(MotorSettingActivity screen, int combo) {
		return screen.findViewById(combo).isFocused();
	}

	/**
	 * Checks the nine motor rows in a fixed order and joins the titles of the visible ones, each
	 * followed by "; ". With no motor type chosen the result is "".
	 */
	private static String visibleRows(MotorSettingActivity screen) {
		String rows = "";
		for (int id : new int[] { R.id.Combo_MoveStep, R.id.Combo_ContinuingMove, R.id.Combo_Limit, R.id.Combo_GOTO, R.id.Combo_location,
				R.id.Combo_Longitude, R.id.Combo_hemisphere, R.id.Combo_Latitude, R.id.Combo_PosCommand })
			if (screen.findViewById(id).getVisibility() == View.VISIBLE)
				rows += ((ComboLayout) screen.findViewById(id)).getTitleTextView().getText() + "; ";
		return rows;
	}

	@Test
	public void withNoSelectedSatelliteTheScreenSaysSoAndCloses() {
		// Nothing has been selected in this test, so the screen shows the toast and finishes.
		MotorSettingActivity screen = start(MotorSettingActivity.class);
		assertEquals("No selected satellite", toast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void opensOnTheCurrentSatelliteLockedWithItsSignalAndLeavingReleasesTheTuner() {
		// Rows 0 and 2 are selected, and the screen opens on the first of them, Astra 1KR,
		// numbered 001.
		selectSatellites(0, 2);
		MotorSettingActivity screen = start(MotorSettingActivity.class);
		assertEquals("001   019.2    E    Astra 1KR", info(screen, R.id.Combo_Satellite));
		// "1 / 3" is the transponder's position and the satellite's transponder count.
		assertEquals("1 / 3    11747   H   27500", info(screen, R.id.Combo_Transponder));
		assertEquals("82%", text(screen, R.id.TextView_TunerStatus_S_Percent));
		assertEquals("74%", text(screen, R.id.TextView_TunerStatus_Q_Percent));
		ProgressBar strength = (ProgressBar) screen.findViewById(R.id.ProgressBar_TunerStatus_S);
		assertEquals(82, strength.getProgress());
		// The drawable resource id tells whether the bar is drawn as locked or unlocked.
		assertEquals(R.drawable.signal_progbar_locked, shadowOf(strength.getProgressDrawable()).getCreatedFromResId());
		assertEquals("panel lock led on", lastMotorLog());

		// DOWN moves to the transponder row, LEFT wraps from 1 / 3 to 3 / 3, and OK tunes it; that
		// transponder gives no lock.
		press(screen, DOWN, LEFT, OK);
		assertEquals("3 / 3    12051   V   27500", info(screen, R.id.Combo_Transponder));
		assertEquals("0%", text(screen, R.id.TextView_TunerStatus_S_Percent));
		assertEquals(R.drawable.signal_progbar_unlock, shadowOf(strength.getProgressDrawable()).getCreatedFromResId());
		assertEquals("panel lock led off", lastMotorLog());

		// Leaving the screen releases the tuner, which shows up as the last log line.
		leave(screen);
		assertEquals("tuner 0 unlock", lastMotorLog());
	}

	@Test
	public void choosingASatelliteRefillsTheTranspondersAndOneWithoutAnyDisablesTheRow() {
		// Rows 2 and 4 are selected; RIGHT then OK on the satellite row switches to Intelsat 20,
		// which makes the transponder row unfocusable.
		selectSatellites(2, 4);
		MotorSettingActivity screen = start(MotorSettingActivity.class);
		assertEquals("Select", text(screen, R.id.tip_ok));
		press(screen, RIGHT);
		assertEquals("1 / 2    03545   V   45000", info(screen, R.id.Combo_Transponder));
		press(screen, OK);
		assertEquals("002   068.5    E    Intelsat 20", info(screen, R.id.Combo_Satellite));
		assertFalse(screen.findViewById(R.id.Combo_Transponder).isFocusable());
		// With the transponder row out of the focus chain, DOWN goes straight from satellite to
		// motor type.
		press(screen, DOWN);
		assertTrue(focused(screen, R.id.Combo_MotorType));
		press(screen, UP);

		// Leaving and starting again twice shows that the chosen satellite stays the current one
		// across repeated starts.
		leave(screen);
		screen = start(MotorSettingActivity.class);
		assertEquals("002   068.5    E    Intelsat 20", info(screen, R.id.Combo_Satellite));
		leave(screen);
		screen = start(MotorSettingActivity.class);
		assertEquals("002   068.5    E    Intelsat 20", info(screen, R.id.Combo_Satellite));

		// RIGHT and OK go back to the other selected satellite, Thaicom 6; DOWN, RIGHT and OK then
		// pick its second transponder.
		press(screen, RIGHT, OK, DOWN, RIGHT, OK);
		assertEquals("2 / 2    03600   H   26666", info(screen, R.id.Combo_Transponder));
		assertEquals("72%", text(screen, R.id.TextView_TunerStatus_S_Percent));
		leave(screen);
		// After another leave and start, both the satellite and the transponder chosen last are
		// shown again.
		screen = start(MotorSettingActivity.class);
		assertEquals("001   078.5    E    Thaicom 6", info(screen, R.id.Combo_Satellite));
		assertEquals("2 / 2    03600   H   26666", info(screen, R.id.Combo_Transponder));
	}

	@Test
	public void eachMotorTypeShowsItsRowsAndUpDownMoveThroughThem() {
		// With only row 0 selected and no motor type chosen, no motor row is visible.
		selectSatellites(0);
		MotorSettingActivity screen = start(MotorSettingActivity.class);
		assertEquals("", visibleRows(screen));
		// Three DOWNs go transponder, motor type, and then wrap back to the satellite row.
		press(screen, DOWN, DOWN, DOWN);
		assertTrue(focused(screen, R.id.Combo_Satellite));

		// DOWN twice reaches motor type; RIGHT then OK chooses the DiSEqC 1.2 type, which shows
		// five rows.
		press(screen, DOWN, DOWN, RIGHT, OK);
		assertEquals("Step Move; Continuous Move; Limit; Position; Position Command; ", visibleRows(screen));
		// Five DOWNs from motor type pass step move, continuous move, limit and position to
		// position command, where OK reads "Start".
		press(screen, DOWN, DOWN, DOWN, DOWN, DOWN);
		assertTrue(focused(screen, R.id.Combo_PosCommand));
		assertEquals("Start", text(screen, R.id.tip_ok));
		// Focus wraps from the last visible row to the satellite row, and UP wraps back.
		press(screen, DOWN);
		assertTrue(focused(screen, R.id.Combo_Satellite));
		press(screen, UP);
		assertTrue(focused(screen, R.id.Combo_PosCommand));

		// Five UPs return to motor type, and RIGHT then OK choose the next type, which swaps in
		// the location rows.
		press(screen, UP, UP, UP, UP, UP, RIGHT, OK);
		assertTrue(focused(screen, R.id.Combo_MotorType));
		assertEquals("Location; Longitude; Hemisphere; Latitude; Position Command; ", visibleRows(screen));
		// DOWN twice goes location, then longitude, whose OK key opens an editor.
		press(screen, DOWN, DOWN);
		assertTrue(focused(screen, R.id.Combo_Longitude));
		assertEquals("Edit", text(screen, R.id.tip_ok));
	}

	@Test
	public void diseqc12CommandsReachTheMotorWithTheirDialogs() {
		selectSatellites(0);
		MotorSettingActivity screen = start(MotorSettingActivity.class);
		// After choosing DiSEqC 1.2, DOWN moves to step move and OK sends one west step with a
		// "Moving..." dialog.
		press(screen, DOWN, DOWN, RIGHT, OK, DOWN, OK);
		assertEquals("diseqc12 move west", lastMotorLog());
		Dialog moving = dialog();
		assertEquals("Moving...", text(moving, R.id.delete_content));
		// idleFor advances the looper clock by 600 ms and runs what falls due; in that time the
		// dialog closes and a halt is sent.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertFalse(moving.isShowing());
		assertEquals("diseqc12 halt", lastMotorLog());

		// DOWN to continuous move, RIGHT then OK moves east with a countdown in the dialog; BACK
		// closes it and halts the motor.
		press(screen, DOWN, RIGHT, OK);
		assertEquals("diseqc12 move east continues", lastMotorLog());
		moving = dialog();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("Moving... 88 s", text(moving, R.id.delete_content));
		press(moving, BACK);
		assertFalse(moving.isShowing());
		assertEquals("diseqc12 halt", lastMotorLog());

		// DOWN to limit, and LEFT then OK sets the east limit, confirmed by a "Done" dialog.
		press(screen, DOWN, LEFT, OK);
		assertEquals("diseqc12 set east limit", lastMotorLog());
		assertEquals("Done", text(dialog(), R.id.delete_content));
		// Advances the clock 600 ms before the next keys.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		// DOWN twice reaches position command; storing is refused while the position is 0.
		press(screen, DOWN, DOWN, RIGHT, OK);
		assertEquals("Please choose a position other than 0", toast());
		// UP to position, two RIGHTs raise it from 0 to 2, then DOWN, RIGHT and OK store position
		// 2.
		press(screen, UP, RIGHT, RIGHT, OK, DOWN, RIGHT, OK);
		assertEquals("diseqc12 store position 2", lastMotorLog());
		leave(screen);

		// On the next start the stored type and position are read back, and the motor is sent to
		// position 2 before the tuner locks.
		screen = start(MotorSettingActivity.class);
		assertEquals("DiSEqc 1.2", info(screen, R.id.Combo_MotorType));
		assertEquals("2", info(screen, R.id.Combo_GOTO));
		String logs = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MW"))
			logs += item.msg + "; ";
		// endsWith is used because the earlier messages from this test are still in the log.
		assertTrue(logs.endsWith("diseqc12 goto position 2; tuner 0 lock sat 0 tp 0: locked; panel lock led on; diseqc12 halt; "));
	}

	@Test
	public void afterGoingToTheReferenceALockShowsTheSignalAgain() {
		selectSatellites(0);
		MotorSettingActivity screen = start(MotorSettingActivity.class);
		// Chooses DiSEqC 1.2, goes five rows down to position command, and OK sends the motor to
		// its reference.
		press(screen, DOWN, DOWN, RIGHT, OK, DOWN, DOWN, DOWN, DOWN, DOWN, OK);
		assertEquals("diseqc12 goto reference", lastMotorLog());
		press(dialog(), BACK);
		// DOWN twice wraps to the transponder row; LEFT then OK tunes 3 / 3, which has no lock.
		press(screen, DOWN, DOWN, LEFT, OK);
		assertEquals("0%", text(screen, R.id.TextView_TunerStatus_S_Percent));
		// RIGHT then OK return to 1 / 3, and its signal is shown again.
		press(screen, RIGHT, OK);
		assertEquals("82%", text(screen, R.id.TextView_TunerStatus_S_Percent));
	}

	@Test
	public void usalsPlaceIsStoredAndTheLongitudeAndLatitudeEditsKeepToTheirRanges() {
		selectSatellites(0);
		MotorSettingActivity screen = start(MotorSettingActivity.class);
		// LEFT then OK on motor type give the location rows; DOWN, RIGHT and OK set location to 1,
		// and DOWN then OK open the longitude editor.
		press(screen, DOWN, DOWN, LEFT, OK, DOWN, RIGHT, OK, DOWN, OK);
		assertEquals(1, SETTINGS.get_location_value());
		Dialog edit = dialog();
		// Longitude is edited as whole degrees and hundredths in two fields.
		EditText degrees = (EditText) edit.findViewById(R.id.longitude_edittext0);
		EditText hundredths = (EditText) edit.findViewById(R.id.longitude_edittext1);
		assertEquals("0", degrees.getText().toString());
		// An empty hundredths field is refused with a toast and the editor stays open.
		hundredths.setText("");
		edit.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("Invalid input", toast());
		assertTrue(edit.isShowing());
		// 100 is out of range for hundredths, so the editor stays open.
		hundredths.setText("100");
		edit.findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(edit.isShowing());
		// 180.01 exceeds 180 degrees and is refused.
		degrees.setText("180");
		hundredths.setText("1");
		edit.findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(edit.isShowing());
		// 12 and 5 are accepted as 12.05, stored as 12 × 100 + 5 = 1205.
		degrees.setText("12");
		hundredths.setText("5");
		edit.findViewById(R.id.dialog_button_ok).performClick();
		assertFalse(edit.isShowing());
		assertEquals("12.05", info(screen, R.id.Combo_Longitude));
		assertEquals(1205, SETTINGS.get_longitude_value());

		// DOWN, RIGHT and OK set hemisphere to 1; DOWN then OK open the latitude editor, which
		// uses the same fields.
		press(screen, DOWN, RIGHT, OK, DOWN, OK);
		assertEquals(1, SETTINGS.get_hemisphere_value());
		edit = dialog();
		((EditText) edit.findViewById(R.id.longitude_edittext0)).setText("90");
		((EditText) edit.findViewById(R.id.longitude_edittext1)).setText("1");
		edit.findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(edit.isShowing());
		((EditText) edit.findViewById(R.id.longitude_edittext1)).setText("0");
		edit.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("90.00", info(screen, R.id.Combo_Latitude));

		// DOWN to position command, then RIGHT and OK send the USALS command for satellite 0.
		press(screen, DOWN, RIGHT, OK);
		assertEquals("usals goto satellite 0", lastMotorLog());
	}

	@Test
	public void scanKeyOpensTheScanOptions() {
		selectSatellites(0);
		MotorSettingActivity screen = start(MotorSettingActivity.class);
		// SCAN on the motor screen opens the scan options set to manual scan.
		press(screen, SCAN);
		assertEquals("Manual Scan", text(dialog(), R.id.scan_type_opt));
	}
}
