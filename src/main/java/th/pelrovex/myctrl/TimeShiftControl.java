/*
 * Builds a bottom-anchored overlay window that shows timeshift playback info: channel number and
 * name, current time, duration, a seek bar, and a status icon with speed text. The constructor
 * inflates the layout into this view and prepares the window parameters. show() and dismiss()
 * attach or detach the whole view through the WindowManager, while showTimeshiftInfoView and
 * hideTimeshiftInfoView only toggle the inner panel. A delayed hide is a Handler message with what
 * 0 that calls back into hideTimeshiftInfoView(0).
 */
package th.pelrovex.myctrl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import th.pelrovex.R;

public class TimeShiftControl extends LinearLayout {
	private Context mContext = null;
	private boolean bShow = false;
	private ImageView play_status_img = null; // play /pause/seek status
	private TextView play_speed = null; // play seek speed
	private TextView play_bottom_videoNum = null; // channel num
	private TextView play_bottom_videoName = null; // channel name
	private TextView play_bottom_current_time = null; // channel current time
	private TextView play_bottom_duration = null; // channel duration
	private SeekBar play_bottom_seekbar = null; // channel seek progress
	
	 private RelativeLayout RL_RecordPlay = null;
	 private Handler localMsgHandler = null;
	 
	 private WindowManager.LayoutParams mDecorLayoutParams;
	 private WindowManager wm; 

	public TimeShiftControl(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	/**
	 * Reports only the inner panel's visibility, not whether the view is attached to a window;
	 * INVISIBLE and GONE both give false.
	 */
	public boolean isTimeshiftInfoBarShow() {
		if (RL_RecordPlay.getVisibility() == View.VISIBLE)
			return true;
		else
			return false;
	}

	public void showTimeshiftInfoView() {
		RL_RecordPlay.setVisibility(View.VISIBLE);
	}

	/**
	 * Any pending hide is cancelled first, so each call restarts the timer: calling with 3000 and
	 * again with 3000 one second later hides the panel about 4000 ms after the first call. A delay
	 * of zero or less hides it at once.
	 */
	public void hideTimeshiftInfoView(int delayMS) {
		System.out.println("hideTimeshiftInfoView === info");
		localMsgHandler.removeMessages(0);

		if (delayMS > 0) {
			localMsgHandler.sendMessageDelayed(localMsgHandler.obtainMessage(0), delayMS);
		} else {
			RL_RecordPlay.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The window sits at the bottom of the screen at content height, translucent, and can take
	 * neither focus nor touches, so input goes to the windows beneath it.
	 */
	private void initFloatingWindowLayout() {
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mDecorLayoutParams = new WindowManager.LayoutParams();
		WindowManager.LayoutParams p = mDecorLayoutParams;

		p.gravity = Gravity.BOTTOM;
		p.height = LayoutParams.WRAP_CONTENT;

		p.format = PixelFormat.TRANSLUCENT;
		p.dimAmount = 0.0f; 

		p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE; 
		p.windowAnimations = android.R.style.Animation_Toast; 
	}

	private void init() {

		initFloatingWindowLayout();
		
		// With this as the root, the layout's views become children of this LinearLayout, so v is
		// this view and the lookups below search its subtree.
		View v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timeshift, this);
		play_status_img = (ImageView) v.findViewById(R.id.play_status_img);
		play_bottom_videoNum = (TextView) v.findViewById(R.id.play_bottom_videoNum);
		play_bottom_videoName = (TextView) v.findViewById(R.id.play_bottom_videoName);
		play_bottom_current_time = (TextView) v.findViewById(R.id.play_bottom_current_time);
		play_bottom_duration = (TextView) v.findViewById(R.id.play_bottom_duration);
		play_bottom_seekbar = (SeekBar) v.findViewById(R.id.play_bottom_seekbar);
		play_speed = (TextView) v.findViewById(R.id.play_speed);	
		RL_RecordPlay = (RelativeLayout) v.findViewById(R.id.RL_RecordPlay);		
		
		play_bottom_current_time.setText("00:00:00");
		play_bottom_duration.setText("00:00:00");
		play_bottom_seekbar.setProgress(0);
		play_status_img.setVisibility(View.INVISIBLE);
		play_speed.setVisibility(View.INVISIBLE);
		
		// The Handler is built on the constructing thread, so delayed hides run on that thread's
		// Looper.
		localMsgHandler = new LOCALMessageHandler();
	}

	/**
	 * The view is added only when it has no parent, so repeated calls don't add it twice; if
	 * addView throws, the error is printed and bShow stays false.
	 */
	public void show() {
		if (getParent() == null) {
			try {
				wm.addView(this, mDecorLayoutParams);
				bShow = true;
			} catch (Exception e) {
				e.printStackTrace();
				bShow = false;
			}
		}
	}

	public void dismiss() {
		if (getParent() != null) {
			wm.removeView(this);
			bShow = false;
		}
	}

	/**
	 * Negative numbers are ignored; 12 is shown as "12 " with a trailing space.
	 */
	public void setChannelNum(int num) {
		if (null != play_bottom_videoNum) {
			if (num >= 0) {
				play_bottom_videoNum.setText(num + " ");
			}
		}
	}

	public void setChannelName(String name) {
		if (null != play_bottom_videoName) {
			if (null != name) {
				play_bottom_videoName.setText(name);
			}
		}
	}

	public void setCurrentTime(String time) {
		if (null != play_bottom_current_time) {
			if (null != time) {
				play_bottom_current_time.setText(time);
			}
		}
	}

	public void setDuration(String time) {
		if (null != play_bottom_duration) {
			if (null != time) {
				play_bottom_duration.setText(time);
			}
		}
	}

	/**
	 * A negative value is ignored and the bar keeps its previous progress; the two setters below
	 * follow the same rule.
	 */
	public void setSeekBarProgress(int progress) {
		if (null != play_bottom_seekbar) {
			if (progress >= 0) {
				play_bottom_seekbar.setProgress(progress);
			}
		}
	}

	public void setSeekBarSecondProgress(int progress) {
		if (null != play_bottom_seekbar) {
			if (progress >= 0) {
				play_bottom_seekbar.setSecondaryProgress(progress);
			}
		}
	}

	public void setSeekBarMax(int max) {
		if (null != play_bottom_seekbar) {
			if (max >= 0) {
				play_bottom_seekbar.setMax(max);
			}
		}
	}

	public void showTimeShiftLogo() {
		if (null != play_status_img) {
			play_speed.setVisibility(View.INVISIBLE);
			play_status_img.setImageResource(R.drawable.record);
			play_status_img.setVisibility(View.VISIBLE);
		}
	}

	// status: 1 rewind, 2 forward, 3 pause, 4 record logo, other hides both
	public void showPlayStatusAndSpeed(int playerDirection, int speed) {
		// A negative speed leaves both views as they were, even for pause or the record logo. For
		// direction 2 and speed 4, the forward icon appears with the text "X4".
		if (null != play_speed) {
			if (speed >= 0) {
				if (playerDirection == 1) {
					play_status_img.setImageResource(R.drawable.osd_rewind_hl);
					play_status_img.setVisibility(View.VISIBLE);
					play_speed.setText("X" + speed);
					play_speed.setVisibility(View.VISIBLE);
				} else if (playerDirection == 2) {
					play_status_img.setImageResource(R.drawable.osd_forward_hl);
					play_status_img.setVisibility(View.VISIBLE);
					play_speed.setText("X" + speed);
					play_speed.setVisibility(View.VISIBLE);
				} else if (playerDirection == 3) {
					play_status_img.setImageResource(R.drawable.osd_pause_hl);
					play_status_img.setVisibility(View.VISIBLE);
					play_speed.setVisibility(View.INVISIBLE);
				} else if (playerDirection == 4) {
					play_status_img.setImageResource(R.drawable.record);
					play_status_img.setVisibility(View.VISIBLE);
					play_speed.setVisibility(View.INVISIBLE);
				} else {
					play_status_img.setVisibility(View.INVISIBLE);
					play_speed.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Handles only message 0, which hideTimeshiftInfoView sends with a delay; other codes are
	 * ignored.
	 */
	class LOCALMessageHandler extends Handler {
		public LOCALMessageHandler() {

		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideTimeshiftInfoView(0);
				break;
			default:
				break;
			}
		}
	}
	
}
