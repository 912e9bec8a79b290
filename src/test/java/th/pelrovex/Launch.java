/*
 * Builds a launcher intent for the activity class named by the system property "screen" under
 * th.pelrovex.activity, then creates and sets up that activity through Robolectric. It drains the
 * main looper so posted work runs first, then prints the screen name and every non-empty text in
 * the window's visible views, followed by those of the latest toast. The screen name is also
 * marked " (closed)" when the activity has already finished. print walks the view tree depth
 * first, so texts come out in layout order.
 */
package th.pelrovex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one screen as the box's launcher would (-Dscreen=SatelliteListActivity) and prints the
 * texts it shows. Left out of the normal test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		// With no -Dscreen given, the satellite list is launched.
		String screen = System.getProperty("screen", "SatelliteListActivity");
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName("th.pelrovex", "th.pelrovex.activity." + screen));
		// Class.forName resolves the class from the component name; asSubclass throws
		// ClassCastException when it is not an Activity, and setup drives the activity through its
		// start-up lifecycle.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		// Runs work the screen posted during start-up, such as a toast or a finish, so it is
		// visible in what gets printed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("== " + screen + (activity.isFinishing() ? " (closed)" : ""));
		print(activity.getWindow().getDecorView());
		// getLatestToast is null when no toast was shown, so the toast is printed only if one
		// exists.
		if (ShadowToast.getLatestToast() != null)
			print(ShadowToast.getLatestToast().getView());
	}

	private static void print(View view) {
		// A view that is not VISIBLE hides its whole subtree, so none of its children are printed
		// either.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons and edit fields are TextView subclasses and are printed too; empty texts are
		// skipped to keep blank lines out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
