/*
 * Lists the middleware's BISS keys, one row per key, showing frequency, service id and key. Key
 * 243 opens a three-field value dialog and adds a validated key. Key 245 asks for confirmation and
 * deletes the highlighted key. Both changes save the database and refresh the list.
 */
package th.pelrovex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import th.pelrovex.MW;
import th.pelrovex.R;
import th.pelrovex.util.BissDataInfo;

/**
 * The BISS keys the middleware's descrambler uses; 243 adds one, 245 deletes the highlighted one.
 */
public class BissActivity extends EditListActivity {
	/**
	 * One holder reused for every row, filled by biss_get_key.
	 */
	private BissDataInfo keyInfo = new BissDataInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList(R.string.Biss, 0, 0);
	}

	@Override
	protected int getItemCount() {
		return MW.biss_get_key_count();
	}

	@Override
	protected void fillRow(int pos, TextView name, TextView info, ImageView mark) {
		mark.setVisibility(View.GONE);
		// Only a 0 result fills the row; otherwise its texts are left as they were.
		if (MW.biss_get_key(pos, keyInfo) == 0) {
			name.setText(String.valueOf(keyInfo.freq));
			info.setText(keyInfo.ssid + "  " + keyInfo.key);
		}
	}

	@Override
	protected boolean onListKey(int keyCode, final int pos) {
		if (keyCode == 243) {
			editValues(R.string.add, new int[] { R.string.frequency, R.string.service_id, R.string.biss_key }, new String[] { "", "", "" }, 0,
					null, new ValueCheck() {
						public boolean onValues(String[] texts, int comboIndex) {
							// All three fields are required.
							if (texts[0].length() == 0 || texts[1].length() == 0 || texts[2].length() == 0) {
								showTip(R.string.invalid_value);
								return false;
							}
							// The key must be exactly 16 hex digits and is stored upper-cased,
							// e.g. "0a1b2c3d4e5f6a7b" becomes "0A1B2C3D4E5F6A7B".
							if (!texts[2].matches("[0-9A-Fa-f]{16}")) {
								showTip(R.string.biss_key_invalid);
								return false;
							}
							BissDataInfo key = new BissDataInfo();
							key.freq = Integer.parseInt(texts[0]);
							key.ssid = texts[1];
							key.key = texts[2].toUpperCase();
							MW.biss_add_key(key);
							MW.db_dvb_s_save_sat_tp(0);
							// The cursor moves to the last row.
							refreshList(getItemCount() - 1);
							return true;
						}
					});
			return true;
		}
		// pos is -1 when no row is highlighted, and then there is nothing to delete.
		if (keyCode == 245 && pos >= 0) {
			confirm(R.string.delete_key, new Runnable() {
				public void run() {
					MW.biss_delete_key(pos);
					MW.db_dvb_s_save_sat_tp(0);
					// Keeps the cursor in range, e.g. deleting row 4 of 5 leaves 4 rows and the
					// cursor goes to min(4, 3) = 3.
					refreshList(Math.min(pos, getItemCount() - 1));
				}
			});
			return true;
		}
		return false;
	}
}
