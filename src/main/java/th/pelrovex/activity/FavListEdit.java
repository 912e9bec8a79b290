/*
 * Channel list with a favourite mark; OK flips the highlighted channel's fav flag, stores it,
 * saves the database and redraws the row.
 */
package th.pelrovex.activity;

import android.view.KeyEvent;

import th.pelrovex.MW;
import th.pelrovex.R;
import th.pelrovex.mw_data;

/**
 * The channel list with a favourite mark; OK marks or unmarks the highlighted channel.
 */
public class FavListEdit extends ChannelEditActivity {

	public FavListEdit() {
		titleRes = R.string.fav_list;
		tipRes = R.string.favourite;
	}

	@Override
	protected boolean isMarked(mw_data.service service) {
		return service.fav;
	}

	@Override
	protected boolean onListKey(int keyCode, int pos) {
		if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER || MW.db_get_service_info(pos, serviceInfo) != 0)
			return false;
		// Toggles the flag, so pressing OK twice restores it.
		serviceInfo.fav = !serviceInfo.fav;
		MW.db_set_service_info(serviceInfo);
		MW.db_dvb_s_save_sat_tp(0);
		refreshList(pos);
		return true;
	}
}
