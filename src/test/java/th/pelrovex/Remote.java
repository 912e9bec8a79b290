/*
 * Drives screens under test the way the box's host would, through static helpers that share one
 * map of activity controllers. start builds and sets up an activity, records its controller and
 * idles the main looper; leave later takes that controller and runs pause, stop and destroy. So an
 * activity must come from start before it is passed to leave. press gives the window focus and
 * then sends each key as a down and an up event through its ViewRootImpl, idling between keys.
 * text, rows and toast read what a screen shows back as plain strings for assertions.
 */
package th.pelrovex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.ArrayList;
import java.util.HashMap;

import th.pelrovex.activity.SatelliteListActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The box's remote control and screen as the tests use them: keys reach a window as the host
 * delivers them (focus moves included), screens start and stop as the host runs them.
 */
public class Remote {
	/**
	 * ADD, EDIT, DELETE and SCAN are given as plain key code numbers, and press sends them exactly
	 * like the named KeyEvent codes.
	 */
	public static final int OK = KeyEvent.KEYCODE_DPAD_CENTER, UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, MENU = KeyEvent.KEYCODE_MENU,
			BACK = KeyEvent.KEYCODE_BACK, ADD = 243, EDIT = 244, DELETE = 245, SCAN = 246;
	/**
	 * Holds only activities opened through start, and entries are removed only by leave; leave on
	 * any other activity gets null from remove and throws NullPointerException.
	 */
	private static HashMap<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();

	/**
	 * Runs every task queued on the main looper that is due at the current clock time, without
	 * moving the clock forward.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first so layout and focus work still queued from earlier steps is done before the keys
	 * arrive.
	 */
	public static void press(View window, int... keys) {
		idle();
		// Keys go in at the view root, as input events from the host do, rather than to a single
		// view, so focus moves between views happen as on the device.
		ViewRootImpl root = window.getRootView().getViewRootImpl();
		((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
		for (int key : keys) {
			// Each key is a down followed by an up, so handlers acting on either one see it; the
			// idle after each key lets its posted work finish first. For example, press(screen,
			// DOWN, OK) moves focus and then OK acts on the newly focused row.
			root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
			idle();
		}
	}

	/**
	 * Sends the keys to the activity window's decor view, which the overload above climbs to its
	 * root.
	 */
	public static void press(Activity activity, int... keys) {
		press(activity.getWindow().getDecorView(), keys);
	}

	/**
	 * Same as for an activity, but into the dialog's own window.
	 */
	public static void press(Dialog dialog, int... keys) {
		press(dialog.getWindow().getDecorView(), keys);
	}

	/**
	 * setup takes the activity through its start-up lifecycle; the controller is stored so leave
	 * can finish the lifecycle later.
	 */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.put(controller.get(), controller);
		// Runs work posted during start-up, so toasts and finish() calls can be checked right
		// after start returns.
		idle();
		return controller.get();
	}

	public static <T extends Activity> T start(Class<T> cls) {
		// The default intent has no extras.
		return start(cls, new Intent());
	}

	/** Starts the screen that activity asked for last. */
	public static Activity next(Activity activity) throws Exception {
		// getNextStartedActivity takes the intent out of the recorded list and is null when
		// nothing was started, which makes the next line throw.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The host's part when a screen closes or another covers it. */
	public static void leave(Activity activity) {
		// Runs the host's order of pause, stop and destroy; since the entry is removed, calling
		// leave twice on the same activity throws.
		controllers.remove(activity).pause().stop().destroy();
		idle();
	}

	/** The app starts again over what it saved. */
	public static void restartApp() {
		((DtvApp) RuntimeEnvironment.getApplication()).onCreate();
	}

	/**
	 * Gives the most recently created dialog, so after a key that opens none it is still an
	 * earlier dialog.
	 */
	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String toast() {
		// Reads the text from the R.id.toast_text view inside the toast's own view; throws if no
		// toast was shown.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	public static String text(View view) {
		// An invisible view counts as empty, so hidden rows and labels add nothing to a parent's
		// text.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText().toString().replaceAll("\\s+", " ");
		// Children are joined with a leading space each and then trimmed and collapsed. For
		// example, children "001", "" and "Astra 1KR" give " 001  Astra 1KR", which becomes "001
		// Astra 1KR".
		String text = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text += " " + text(((ViewGroup) view).getChildAt(i));
		return text.trim().replaceAll(" +", " ");
	}

	/**
	 * findViewById returns null for an id the layout lacks, and text then throws
	 * NullPointerException.
	 */
	public static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	public static String text(Dialog dialog, int id) {
		return text(dialog.findViewById(id));
	}

	/** Each row's texts, a selected row's mark as "*". */
	public static ArrayList<String> rows(ListView list) {
		ArrayList<String> rows = new ArrayList<String>();
		// getView with a null convertView builds a fresh row from the adapter's data at the time
		// of the call, not the row currently on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row layout has to contain R.id.sate_select_img, otherwise the visibility check
			// throws.
			View mark = row.findViewById(R.id.sate_select_img);
			// For example, a selected Hot Bird row reads "002 Hot Bird 13E 13.0 E *".
			rows.add(text(row) + (mark.getVisibility() == View.VISIBLE ? " *" : ""));
		}
		return rows;
	}

	public static void highlight(ListView list, int row) {
		// The idle lets the work posted by the selection change run before the next key press.
		list.setSelection(row);
		idle();
	}

	/** Selects the satellites in the satellite list, then leaves it. */
	public static void selectSatellites(int... rows) {
		// Started through start so that leave can close it afterwards, which stores the selection
		// as the host would on leaving.
		SatelliteListActivity list = start(SatelliteListActivity.class);
		for (int row : rows) {
			highlight((ListView) list.findViewById(R.id.satellite_listview), row);
			press(list, OK);
		}
		// The list is left after the last OK so later screens and restarts see the new selection.
		leave(list);
	}
}
