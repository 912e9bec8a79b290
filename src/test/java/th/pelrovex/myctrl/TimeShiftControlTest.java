/*
 * Checks the time-shift bar: it gets a parent view on show and loses it on dismiss. In between it
 * shows channel, speed and times with a play-state icon, and hides its info bar after the given
 * delay.
 */
package th.pelrovex.myctrl;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import th.pelrovex.R;
import th.pelrovex.activity.SmartManagerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static th.pelrovex.Remote.*;

@RunWith(RobolectricTestRunner.class)
public class TimeShiftControlTest {

	@Test
	public void barShowsOverTheScreenWithChannelTimesAndPlayStateAndHidesAfterTheDelay() {
		TimeShiftControl bar = new TimeShiftControl(start(SmartManagerActivity.class));
		bar.show();
		assertNotNull(bar.getParent());
		bar.setChannelNum(12);
		bar.setChannelName("Alpine One");
		bar.setCurrentTime("00:10:00");
		bar.setDuration("01:00:00");
		bar.setSeekBarMax(60);
		bar.setSeekBarProgress(10);
		// State 2 with speed 4 is expected to show the forward icon and the text X4.
		bar.showPlayStatusAndSpeed(2, 4);
		assertEquals("12 Alpine One X4 00:10:00 01:00:00", text(bar));
		assertEquals(10, ((SeekBar) bar.findViewById(R.id.play_bottom_seekbar)).getProgress());
		ImageView status = (ImageView) bar.findViewById(R.id.play_status_img);
		assertEquals(R.drawable.osd_forward_hl, shadowOf(status.getDrawable()).getCreatedFromResId());

		// With speed 0 no speed text is shown, only the pause icon.
		bar.showPlayStatusAndSpeed(3, 0);
		assertEquals(R.drawable.osd_pause_hl, shadowOf(status.getDrawable()).getCreatedFromResId());
		assertEquals("12 Alpine One 00:10:00 01:00:00", text(bar));
		// After state 0, state 3 must make the icon visible again.
		bar.showPlayStatusAndSpeed(0, 0);
		bar.showPlayStatusAndSpeed(3, 0);
		assertEquals(View.VISIBLE, status.getVisibility());

		bar.hideTimeshiftInfoView(3000);
		// idleFor moves the paused main-looper clock on and runs whatever falls due. At 2999 ms
		// the bar must still show, and 1 ms later, at exactly 3000 ms, it must be hidden.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
		assertTrue(bar.isTimeshiftInfoBarShow());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(bar.isTimeshiftInfoBarShow());

		bar.dismiss();
		assertNull(bar.getParent());
	}
}
