/*
 * Channel list whose rows add the video and audio PIDs. OK on a readable channel opens a two-field
 * dialog prefilled with both PIDs. A non-empty pair is written back to the database, which is then
 * saved.
 */
package th.pelrovex.activity;

import android.view.KeyEvent;

import th.pelrovex.MW;
import th.pelrovex.R;
import th.pelrovex.mw_data;

/**
 * The channel list with the video and audio PIDs; OK edits them.
 */
public class ChannelPidEditActivity extends ChannelEditActivity {

	/**
	 * Runs before onCreate, so initList uses this title and tip.
	 */
	public ChannelPidEditActivity() {
		titleRes = R.string.channel_pid_edit;
		tipRes = R.string.edit;
	}

	@Override
	protected String getRowInfo(mw_data.service service) {
		// Gives e.g. the TV label followed by "   512 / 650".
		return super.getRowInfo(service) + "   " + service.video_pid + " / " + service.audio_pid;
	}

	@Override
	protected boolean onListKey(int keyCode, final int pos) {
		// The channel is read first to prefill the dialog. Other keys, or a read that fails, are
		// passed on.
		if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER || MW.db_get_service_info(pos, serviceInfo) != 0)
			return false;
		editValues(R.string.edit, new int[] { R.string.video_pid, R.string.audio_pid },
				new String[] { "" + serviceInfo.video_pid, "" + serviceInfo.audio_pid }, 0, null, new ValueCheck() {
					public boolean onValues(String[] texts, int comboIndex) {
						if (texts[0].length() == 0 || texts[1].length() == 0) {
							showTip(R.string.invalid_value);
							return false;
						}
						// The shared holder may have been overwritten by fillRow while the dialog
						// was open, so the channel is read again before it is changed.
						MW.db_get_service_info(pos, serviceInfo);
						serviceInfo.video_pid = Integer.parseInt(texts[0]);
						serviceInfo.audio_pid = Integer.parseInt(texts[1]);
						MW.db_set_service_info(serviceInfo);
						MW.db_dvb_s_save_sat_tp(0);
						refreshList(pos);
						return true;
					}
				});
		return true;
	}
}
