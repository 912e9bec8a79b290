package th.pelrovex.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import th.pelrovex.DtvApp;
import th.pelrovex.DtvBaseActivity;
import th.pelrovex.MW;
import th.pelrovex.R;

/**
 * The smart-card screen: the reader's state as the middleware reports it.
 */
public class TestActivity extends DtvBaseActivity {
	/** Reader state of a card that answers. */
	private static final int CARD_READY = 1;

	/** Passes only while the reader holds a card that answers. */
	public static boolean ns_check_status() {
		return MW.smartcard_get_status(0) == CARD_READY;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DtvApp.getInstance().addActivity(this);
		setContentView(R.layout.test_activity);
		((TextView) findViewById(R.id.card_status)).setText(ns_check_status() ? R.string.card_inserted : R.string.no_card);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
