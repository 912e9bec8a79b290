package th.pelrovex;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The box's settings, kept in the app's SharedPreferences. The setters that take a flag write at
 * once when it is true and in the background otherwise.
 */
public class SETTINGS {

	private static SharedPreferences prefs() {
		return DtvApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	private static int getInt(String key) {
		return prefs().getInt(key, 0);
	}

	private static void putInt(String key, int value, boolean save) {
		SharedPreferences.Editor editor = prefs().edit().putInt(key, value);
		if (save)
			editor.commit();
		else
			editor.apply();
	}

	public static boolean get_menu_lock_onff() {
		return prefs().getBoolean("menu_lock", false);
	}

	public static String get_password() {
		return prefs().getString("password", "0000");
	}

	/** 0 All, 1 FTA only. */
	public static int get_search_service_type() {
		return getInt("search_service_type");
	}

	public static void set_search_service_type(int value) {
		putInt("search_service_type", value, true);
	}

	/** 0 All, 1 TV, 2 Radio. */
	public static int get_search_tv_type() {
		return getInt("search_tv_type");
	}

	public static void set_search_tv_type(int value) {
		putInt("search_tv_type", value, true);
	}

	public static boolean get_search_nit() {
		return prefs().getBoolean("search_nit", false);
	}

	public static void set_search_nit(boolean value) {
		prefs().edit().putBoolean("search_nit", value).commit();
	}

	/** 0 East, 1 West. */
	public static int get_location_value() {
		return getInt("location");
	}

	public static void set_location_value(int value, boolean save) {
		putInt("location", value, save);
	}

	/** Hundredths of a degree, up to 18000. */
	public static int get_longitude_value() {
		return getInt("longitude");
	}

	public static void set_longitude_value(int value, boolean save) {
		putInt("longitude", value, save);
	}

	/** 0 South, 1 North. */
	public static int get_hemisphere_value() {
		return getInt("hemisphere");
	}

	public static void set_hemisphere_value(int value, boolean save) {
		putInt("hemisphere", value, save);
	}

	/** Hundredths of a degree, up to 9000. */
	public static int get_latitude_value() {
		return getInt("latitude");
	}

	public static void set_latitude_value(int value, boolean save) {
		putInt("latitude", value, save);
	}

	/** A toast in the toast_main layout, centred and 70 px above the middle. */
	public static void makeText(Context context, int resId, int duration) {
		View layout = LayoutInflater.from(context).inflate(R.layout.toast_main, null);
		((TextView) layout.findViewById(R.id.toast_text)).setText(resId);
		Toast toast = new Toast(context);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, -70);
		toast.show();
	}

	public static int getWindowWidth() {
		return DtvApp.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight() {
		return DtvApp.getInstance().getResources().getDisplayMetrics().heightPixels;
	}

	/** Text on the front panel. */
	public static void send_led_msg(String text) {
		MW.panel_display_string(text);
	}

	/** The front panel's lock lamp. */
	public static void set_green_led(boolean on) {
		MW.panel_set_lock_led(on);
	}
}
