/*
 * Runs a satellite channel search in the middleware and shows its progress live. onCreate passes
 * the intent extras and the search settings to dvb_s_search_start, and the middleware then posts
 * events to SearchMessageHandler on the main looper. The handler shows the transponder being
 * scanned and adds each found service to the TV or radio tally. When the search ends it saves the
 * database and shows the total. onPause unregisters the event type and clears the callback, so no
 * further events reach this screen.
 */
package th.pelrovex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Channel search. Hands the extras (system_type, search_type 0 blind / 1 auto / 2 manual,
 * search_sat_index, search_tp_index) and the SETTINGS choices to the middleware's search, and
 * shows its events: the transponder being searched and the TV and radio channels found. At the
 * end the found channels are saved in the database.
 */
public class ChannelSearchActivity extends DtvBaseActivity {
	private TextView search_tp;
	private TextView search_tv;
	private TextView search_radio;
	private TextView search_status;
	/**
	 * Found names, each put on its own line, are shown under the count in showCounts.
	 */
	private StringBuilder tvNames = new StringBuilder();
	private StringBuilder radioNames = new StringBuilder();
	/**
	 * Running totals. They are never reset, so they cover everything found since this screen was
	 * created.
	 */
	private int tvCount = 0;
	private int radioCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DtvApp.getInstance().addActivity(this);
		setContentView(R.layout.channel_search_activity);
		search_tp = (TextView) findViewById(R.id.search_tp);
		search_tv = (TextView) findViewById(R.id.search_tv);
		search_radio = (TextView) findViewById(R.id.search_radio);
		search_status = (TextView) findViewById(R.id.search_status);
		showCounts();

		// The handler is installed before the event type is registered and the search is started,
		// so the first search events already have a receiver.
		enableMwMessageCallback(new SearchMessageHandler());
		MW.register_event_type(MW.EVENT_SEARCH, true);
		// When extras are missing the defaults are system_type 0 and search_type 1 (auto).
		MW.dvb_s_search_start(getIntent().getIntExtra("system_type", 0), getIntent().getIntExtra("search_type", 1),
				getIntent().getIntegerArrayListExtra("search_sat_index"), getIntent().getIntegerArrayListExtra("search_tp_index"),
				SETTINGS.get_search_service_type(), SETTINGS.get_search_tv_type(), SETTINGS.get_search_nit());
	}

	/**
	 * Rewrites both labels from scratch each time, e.g. two TV finds "A" and "B" give the TV
	 * label, then " (2)", then "\nA\nB".
	 */
	private void showCounts() {
		search_tv.setText(getString(R.string.TV) + " (" + tvCount + ")" + tvNames);
		search_radio.setText(getString(R.string.Radio) + " (" + radioCount + ")" + radioNames);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SETTINGS.send_led_msg("SRCH");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops search events before the callback is dropped.
		MW.register_event_type(MW.EVENT_SEARCH, false);
		enableMwMessageCallback(null);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	class SearchMessageHandler extends Handler {
		public SearchMessageHandler() {
			// Bound to the base screen's looper, the main one, so handleMessage may touch the
			// views directly.
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The top 16 bits of what carry the event type, e.g. 0x00030002 gives type 3. Events
			// of other types are ignored.
			if (((msg.what >> 16) & 0xFFFF) != MW.EVENT_SEARCH)
				return;
			// The low 16 bits carry the subtype, 2 in that example.
			switch (msg.what & 0xFFFF) {
			case MW.SEARCH_TP:
				mw_data.dvb_s_tp tp = (mw_data.dvb_s_tp) msg.obj;
				// Frequency and symbol rate are padded to five digits, and pol 0 shows V while any
				// other value shows H, e.g. "11954   H   27500".
				search_tp.setText(getString(R.string.searching, String.format("%05d   %s   %05d", tp.frq, (tp.pol == 0 ? "V" : "H"), tp.sym)));
				break;
			case MW.SEARCH_SERVICE:
				mw_data.service service = (mw_data.service) msg.obj;
				// A service that is not TV counts as radio.
				if (service.is_tv) {
					tvCount++;
					tvNames.append("\n").append(service.service_name);
				} else {
					radioCount++;
					radioNames.append("\n").append(service.service_name);
				}
				showCounts();
				break;
			case MW.SEARCH_DONE:
				// Found channels are written to the database before the total is shown.
				MW.db_dvb_s_save_sat_tp(0);
				search_status.setText(getString(R.string.search_done, tvCount + radioCount));
				break;
			default:
				break;
			}
		}
	}
}
