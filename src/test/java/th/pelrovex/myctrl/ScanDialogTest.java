/*
 * Checks that the scan dialog takes its starting options from SETTINGS and changes them with the
 * remote keys. On OK it must close, write the chosen options back to SETTINGS and pass the scan
 * type to its callback.
 */
package th.pelrovex.myctrl;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import th.pelrovex.R;
import th.pelrovex.SETTINGS;
import th.pelrovex.activity.SmartManagerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static th.pelrovex.Remote.*;

@RunWith(RobolectricTestRunner.class)
public class ScanDialogTest {

	@Test
	public void optionsStartFromSettingsChangeWithLeftRightAndOkStoresThemAndCallsBack() {
		SETTINGS.set_search_service_type(1);
		SETTINGS.set_search_tv_type(2);
		Activity screen = start(SmartManagerActivity.class);
		// A one-element array lets the anonymous callback store its argument; -1 fails the check
		// below if the callback is never called.
		final int[] scanType = { -1 };
		ScanDialog dialog = new ScanDialog(screen, R.style.MyDialog, new ScanCallBack() {
			public void DoCallBackEvent(int params) {
				scanType[0] = params;
			}
		});
		dialog.show();
		assertEquals("FTA Only", text(dialog, R.id.channel_type_opt));
		assertEquals("Radio", text(dialog, R.id.servicetype_opt));
		assertEquals("Manual Scan", text(dialog, R.id.scan_type_opt));

		dialog.findViewById(R.id.scan_type_opt).requestFocus();
		// LEFT turns Manual Scan to Auto Scan, UP moves to the service-type row, RIGHT takes Radio
		// to All, UP moves to the channel-type row, and LEFT takes FTA Only to All.
		press(dialog, LEFT, UP, RIGHT, UP, LEFT);
		assertEquals("Auto Scan", text(dialog, R.id.scan_type_opt));
		assertEquals("All", text(dialog, R.id.servicetype_opt));
		assertEquals("All", text(dialog, R.id.channel_type_opt));

		press(dialog, OK);
		assertFalse(dialog.isShowing());
		assertEquals(1, scanType[0]);
		assertEquals(0, SETTINGS.get_search_service_type());
		assertEquals(0, SETTINGS.get_search_tv_type());
	}
}
