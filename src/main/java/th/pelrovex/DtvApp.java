package th.pelrovex;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

/**
 * The application: starts the middleware and keeps the screens it runs.
 */
public class DtvApp extends Application {
	private static DtvApp instance = null;
	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static DtvApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		MW.mw_init(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
