/*
 * Shows every channel in the middleware database, with the kind as row info and an optional mark.
 * Subclasses reuse the list by changing titleRes and tipRes in their constructors and overriding
 * getRowInfo, isMarked or onListKey. Here, key 245 deletes the highlighted channel after
 * confirmation, saves the database and refreshes the list.
 */
package th.pelrovex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import th.pelrovex.MW;
import th.pelrovex.R;
import th.pelrovex.mw_data;

/**
 * The channels of the middleware's database; 245 deletes the highlighted one after a confirm
 * dialog. FavListEdit and ChannelPidEditActivity show the same list with their own action.
 */
public class ChannelEditActivity extends EditListActivity {
	/**
	 * Shared holder filled by fillRow and by subclasses' key handlers alike, so its contents
	 * belong to whichever call read it last.
	 */
	protected mw_data.service serviceInfo = new mw_data.service();
	protected int titleRes = R.string.channel_edit;
	protected int tipRes = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclass constructors have already set titleRes and tipRes by the time this runs.
		initList(titleRes, tipRes, 0);
	}

	@Override
	protected int getItemCount() {
		return MW.db_get_service_count();
	}

	@Override
	protected void fillRow(int pos, TextView name, TextView info, ImageView mark) {
		if (MW.db_get_service_info(pos, serviceInfo) == 0) {
			name.setText(serviceInfo.service_name);
			info.setText(getRowInfo(serviceInfo));
			// INVISIBLE rather than GONE keeps the mark's space, so rows stay aligned.
			mark.setVisibility(isMarked(serviceInfo) ? View.VISIBLE : View.INVISIBLE);
		}
	}

	protected String getRowInfo(mw_data.service service) {
		return getString(service.is_tv ? R.string.TV : R.string.Radio);
	}

	protected boolean isMarked(mw_data.service service) {
		return false;
	}

	@Override
	protected boolean onListKey(int keyCode, final int pos) {
		// Any other key, or no highlighted row, is passed on.
		if (keyCode != 245 || pos < 0)
			return false;
		confirm(R.string.delete_channel, new Runnable() {
			public void run() {
				MW.db_delete_service(pos);
				MW.db_dvb_s_save_sat_tp(0);
				// Moves the cursor to the row that took the deleted one's place, or to the new
				// last row.
				refreshList(Math.min(pos, getItemCount() - 1));
			}
		});
		return true;
	}
}
