/*
 * Lists the transponders of the satellite given by selected_sat_index, starting on
 * selected_tp_index, as frequency, polarity and symbol rate. Key 243 opens a dialog with
 * frequency, symbol rate and a V/H combo. It adds the transponder unless the middleware refuses
 * it, then saves the database and moves to the last row.
 */
package th.pelrovex.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import java.util.ArrayList;

import th.pelrovex.MW;
import th.pelrovex.R;
import th.pelrovex.mw_data;

/**
 * The transponders of one satellite (extras selected_sat_index, selected_tp_index); 243 adds one.
 */
public class TpListActivity extends EditListActivity {
	/**
	 * Must be set before initList, since the adapter's count and rows read it.
	 */
	private int satIndex = 0;
	private mw_data.dvb_s_tp tpInfo = new mw_data.dvb_s_tp();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		satIndex = getIntent().getIntExtra("selected_sat_index", 0);
		initList(R.string.Transponder, 0, getIntent().getIntExtra("selected_tp_index", 0));
	}

	@Override
	protected int getItemCount() {
		return MW.db_dvb_s_get_tp_count(0, satIndex);
	}

	@Override
	protected void fillRow(int pos, TextView name, TextView info, ImageView mark) {
		mark.setVisibility(View.GONE);
		if (MW.db_dvb_s_get_tp_info(0, satIndex, pos, tpInfo) == 0) {
			// E.g. frq 3840 is shown as "03840".
			name.setText(String.format("%05d", tpInfo.frq));
			info.setText(String.format("%s  %05d", (tpInfo.pol == 0 ? "V" : "H"), tpInfo.sym));
		}
	}

	@Override
	protected boolean onListKey(int keyCode, int pos) {
		if (keyCode != 243)
			return false;
		ArrayList<String> pols = new ArrayList<String>();
		// The list order makes the combo index equal pol: 0 for V, 1 for H.
		pols.add("V");
		pols.add("H");
		editValues(R.string.add, new int[] { R.string.frequency, R.string.symbol_rate }, new String[] { "", "" }, R.string.polarity, pols,
				new ValueCheck() {
					public boolean onValues(String[] texts, int pol) {
						// Both fields are required and neither may be 0.
						if (texts[0].length() == 0 || texts[1].length() == 0 || Integer.parseInt(texts[0]) == 0
								|| Integer.parseInt(texts[1]) == 0) {
							showTip(R.string.invalid_value);
							return false;
						}
						// A nonzero result is shown as an existing transponder, and the dialog
						// stays open.
						if (MW.db_dvb_s_add_tp(satIndex, Integer.parseInt(texts[0]), Integer.parseInt(texts[1]), pol) != 0) {
							showTip(R.string.tp_exist);
							return false;
						}
						MW.db_dvb_s_save_sat_tp(0);
						// The cursor moves to the last row.
						refreshList(getItemCount() - 1);
						return true;
					}
				});
		return true;
	}
}
