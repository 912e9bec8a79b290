/*
 * Covers channel searching: the selected satellite list with its marks and scan options, scans
 * started from the motor screen, search filters and duplicates, unselecting a satellite that has
 * channels, and adding a transponder. search sets the scan choices in SETTINGS and starts the
 * search screen with the same intent extras the scan dialogs send. The tests read the results
 * right after start returns, so by then the search has finished. found joins the TV and radio
 * result texts with " | ".
 */
package th.pelrovex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import th.pelrovex.ChannelSearchActivity;
import th.pelrovex.MW;
import th.pelrovex.R;
import th.pelrovex.SETTINGS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static th.pelrovex.Remote.*;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/** Starts the search as the scan dialogs do, after SETTINGS holds the choices. */
	static ChannelSearchActivity search(int searchType, int serviceType, int tvType, boolean nit, Integer[] sats, Integer[] tps) {
		SETTINGS.set_search_service_type(serviceType);
		SETTINGS.set_search_tv_type(tvType);
		SETTINGS.set_search_nit(nit);
		Intent intent = new Intent().putExtra("system_type", 0).putExtra("search_type", searchType)
				.putIntegerArrayListExtra("search_sat_index", new ArrayList<Integer>(Arrays.asList(sats)))
				.putIntegerArrayListExtra("search_tp_index", new ArrayList<Integer>(Arrays.asList(tps)));
		return start(ChannelSearchActivity.class, intent);
	}

	/**
	 * For example, "TV (2) Alpine One Alpine Movies | Radio (1) Alpine Radio".
	 */
	private static String found(ChannelSearchActivity screen) {
		return text(screen, R.id.search_tv) + " | " + text(screen, R.id.search_radio);
	}

	@Test
	public void selectedListMarksRowsAndItsScanOptionsStartTheSearchOnTheMarkedSatellites() throws Exception {
		// Only the three selected satellites appear in this list.
		selectSatellites(0, 1, 2);
		SelectedSatelliteListActivity screen = start(SelectedSatelliteListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.satellite_listview);
		assertEquals(Arrays.asList("001 Astra 1KR 19.2 E", "002 Hot Bird 13E 13.0 E", "003 Thaicom 6 78.5 E"), rows(list));
		highlight(list, 1);
		// OK marks the highlighted row, and the label then reads "Unselect" for that marked row.
		press(screen, OK);
		assertEquals("002 Hot Bird 13E 13.0 E *", rows(list).get(1));
		assertEquals("Unselect", text(screen, R.id.select_txt));
		// OK unmarks row 1, UP then OK mark row 0, and two DOWNs then OK mark row 2, leaving rows
		// 0 and 2 marked.
		press(screen, OK, UP, OK, DOWN, DOWN, OK);
		assertEquals("Unselect", text(screen, R.id.select_txt));
		assertEquals(Arrays.asList("001 Astra 1KR 19.2 E *", "002 Hot Bird 13E 13.0 E", "003 Thaicom 6 78.5 E *"), rows(list));

		press(screen, SCAN);
		Dialog options = dialog();
		assertEquals("Auto Scan", text(options, R.id.scan_type_opt));
		// Blind scan disables the NIT option.
		press(options, RIGHT);
		assertEquals("Blind Scan", text(options, R.id.scan_type_opt));
		assertFalse(options.findViewById(R.id.nit_search_opt).isEnabled());
		press(options, DOWN, LEFT, DOWN, RIGHT, DOWN, LEFT, DOWN, RIGHT);
		assertEquals("FTA Only", text(options, R.id.channel_type_opt));
		assertEquals("TV", text(options, R.id.servicetype_opt));
		assertEquals("Auto Scan", text(options, R.id.scan_type_opt));
		assertEquals("On", text(options, R.id.nit_search_opt));
		// OK writes the choices into SETTINGS and starts the search.
		press(options, OK);
		assertEquals(1, SETTINGS.get_search_service_type());
		assertEquals(1, SETTINGS.get_search_tv_type());
		assertTrue(SETTINGS.get_search_nit());

		ChannelSearchActivity search = (ChannelSearchActivity) next(screen);
		assertEquals(1, search.getIntent().getIntExtra("search_type", -1));
		// Only the marked satellites, indices 0 and 2, are searched.
		assertEquals(Arrays.asList(0, 2), search.getIntent().getIntegerArrayListExtra("search_sat_index"));
		assertEquals("Searching: 03640 H 28066", text(search, R.id.search_tp));
		// Six TV channels and no radio were found with the TV choice.
		assertEquals("TV (6) Alpine One Danube News Rhine Sport Chao Phraya TV Mekong Kids Andaman Travel | Radio (0)", found(search));
		assertEquals("Search done: 6 channels are saved in the database", text(search, R.id.search_status));
	}

	@Test
	public void withNothingMarkedTheHighlightedSatelliteIsSearchedAndWithNoneSelectedTheListCloses() throws Exception {
		// With no satellite selected, this list also reports it and closes.
		Activity screen = start(SelectedSatelliteListActivity.class);
		assertEquals("No selected satellite", toast());
		assertTrue(screen.isFinishing());

		// With only Hot Bird selected and no row marked, the highlighted satellite, index 1, is
		// searched.
		selectSatellites(1);
		screen = start(SelectedSatelliteListActivity.class);
		press(screen, SCAN);
		press(dialog(), OK);
		Activity search = next(screen);
		assertEquals(Arrays.asList(1), search.getIntent().getIntegerArrayListExtra("search_sat_index"));
		assertEquals("TV (2) Laguna TV Laguna Cinema | Radio (1) Laguna Radio", found((ChannelSearchActivity) search));
	}

	@Test
	public void motorScreenSearchesItsCurrentTransponderManuallyAndASatelliteWithoutTranspondersBlind() throws Exception {
		selectSatellites(0, 4);
		MotorSettingActivity motor = start(MotorSettingActivity.class);
		// DOWN, RIGHT and OK choose the second transponder, so SCAN offers a manual scan of
		// transponder index 1.
		press(motor, DOWN, RIGHT, OK, SCAN);
		assertEquals("Manual Scan", text(dialog(), R.id.scan_type_opt));
		press(dialog(), OK);
		ChannelSearchActivity search = (ChannelSearchActivity) next(motor);
		assertEquals(2, search.getIntent().getIntExtra("search_type", -1));
		assertEquals(Arrays.asList(1), search.getIntent().getIntegerArrayListExtra("search_tp_index"));
		assertEquals("TV (1) Danube News | Radio (1) Danube Jazz", found(search));

		// UP, RIGHT and OK switch to satellite index 4, which has no transponders, so the scan
		// dialog starts on blind scan.
		press(motor, UP, RIGHT, OK, SCAN);
		assertEquals("Blind Scan", text(dialog(), R.id.scan_type_opt));
		press(dialog(), LEFT, OK);
		search = (ChannelSearchActivity) next(motor);
		assertEquals(0, search.getIntent().getIntExtra("search_type", -1));
		assertEquals("TV (1) Savanna One | Radio (1) Savanna FM", found(search));
		// The search stored one transponder for satellite 4.
		assertEquals(1, MW.db_dvb_s_get_tp_count(0, 4));
	}

	@Test
	public void searchKeepsToTheChosenKindsAndStoresEachChannelOnce() {
		Integer[] astra = { 0 };
		// Search type 2 on transponder 0 finds three channels; search type 1 finds five, two of
		// them new.
		assertEquals("TV (2) Alpine One Alpine Movies | Radio (1) Alpine Radio", found(search(2, 0, 0, false, astra, new Integer[] { 0 })));
		assertEquals("TV (3) Alpine One Alpine Movies Danube News | Radio (2) Alpine Radio Danube Jazz",
				found(search(1, 0, 0, false, astra, astra)));
		// Still five channels, so a repeated search stores each channel only once.
		assertEquals(5, MW.db_get_service_count());
		// Service type 1 leaves out Alpine Movies and Danube Jazz, and TV type 2 keeps only radio
		// channels.
		assertEquals("TV (2) Alpine One Danube News | Radio (1) Alpine Radio", found(search(1, 1, 0, false, astra, astra)));
		assertEquals("TV (0) | Radio (2) Alpine Radio Danube Jazz", found(search(1, 0, 2, false, astra, astra)));
		assertEquals(5, MW.db_get_service_count());
		// None of these searches added a transponder, so satellite 0 keeps three.
		assertEquals(3, MW.db_dvb_s_get_tp_count(0, 0));

		// With NIT on, a fourth transponder is added and with it two more channels, seven in all.
		assertEquals("TV (3) Alpine One Danube News Rhine Sport | Radio (2) Alpine Radio Rhine Classic", found(search(2, 1, 0, true, astra, astra)));
		assertEquals(4, MW.db_dvb_s_get_tp_count(0, 0));
		assertEquals(7, MW.db_get_service_count());
		// Transponder index 2 gives nothing under these settings.
		assertEquals("TV (0) | Radio (0)", found(search(2, 0, 0, false, astra, new Integer[] { 2 })));
	}

	@Test
	public void aSatelliteWithChannelsAsksBeforeItIsUnselectedAndLosesThem() {
		selectSatellites(0, 1);
		// The search stores five channels for satellite 0.
		search(1, 0, 0, false, new Integer[] { 0 }, new Integer[] { 0 });
		SatelliteListActivity list = start(SatelliteListActivity.class);
		// OK on the first row, Astra 1KR, asks before it is unselected because it has channels.
		press(list, OK);
		Dialog ask = dialog();
		assertEquals("This satellite has channels. Do you want to unselect it and delete its channels?", text(ask, R.id.delete_content));
		// Confirming unselects the satellite and deletes all its channels.
		ask.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("001 Astra 1KR 19.2 E", rows((ListView) list.findViewById(R.id.satellite_listview)).get(0));
		assertEquals(0, MW.db_get_service_count());
	}

	@Test
	public void transponderListShowsTheSatellitesTranspondersAndAddsOne() {
		// Satellite index 3 has one transponder, shown as "03920 H 30000" with the frequency
		// padded to five digits.
		TpListActivity screen = start(TpListActivity.class, new Intent().putExtra("selected_sat_index", 3).putExtra("selected_tp_index", 0));
		ListView list = (ListView) screen.findViewById(R.id.satellite_listview);
		assertEquals(Arrays.asList("001 03920 H 30000"), rows(list));
		press(screen, ADD);
		Dialog add = dialog();
		EditText frequency = (EditText) add.findViewById(R.id.value_edit0);
		EditText symbolRate = (EditText) add.findViewById(R.id.value_edit1);
		// Empty fields and a symbol rate of 0 are both refused.
		add.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("Invalid value", toast());
		frequency.setText("3920");
		symbolRate.setText("0");
		add.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("Invalid value", toast());
		symbolRate.setText("30000");
		add.findViewById(R.id.value_combo).requestFocus();
		// After RIGHT the entry equals the existing 3920 H 30000 and is refused as a duplicate.
		press(add, RIGHT);
		add.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("The satellite already has this transponder", toast());
		// LEFT gives V again; the new row shows 04000 V, and after a restart satellite 3 has two
		// transponders.
		press(add, LEFT);
		frequency.setText("4000");
		add.findViewById(R.id.dialog_button_ok).performClick();
		assertFalse(add.isShowing());
		assertEquals(Arrays.asList("001 03920 H 30000", "002 04000 V 30000"), rows(list));
		restartApp();
		assertEquals(2, MW.db_dvb_s_get_tp_count(0, 3));
	}
}
