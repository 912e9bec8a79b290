package th.pelrovex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of all screens. Middleware events reach the Handler given to enableMwMessageCallback as a
 * Message whose what is type<<16|subtype and whose obj is the event's data.
 */
public class DtvBaseActivity extends Activity {
	protected Looper looper = Looper.getMainLooper();

	public void finishMyself() {
		finish();
	}

	/** null stops the events. */
	public void enableMwMessageCallback(Handler handler) {
		MW.set_event_callback(handler);
	}
}
