/*
 * Stand-in for the box's middleware, a native library bound to the tuner, the DiSEqC motor, the
 * smart-card reader and the front panel, none of which can be had here.
 * The channel database is kept for real: in memory, written by db_dvb_s_save_sat_tp to a file of
 * the app and read back by mw_init when the app starts. A first start loads the factory list from
 * mw_factory.txt beside this file, which also says what is on air at each orbital position: the
 * carriers the tuner locks on, with their levels, and the channels a search finds on them.
 * The devices are plain: motor and panel commands are logged under the tag "MW", and the
 * smart-card reader reports no card.
 */
package th.pelrovex;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import th.pelrovex.util.BissDataInfo;

public class MW {
	private static final String TAG = "MW";
	private static final int EVENT_TUNER = 2;
	public static final int EVENT_SEARCH = 3;
	public static final int SEARCH_TP = 1, SEARCH_SERVICE = 2, SEARCH_DONE = 3;

	private static class Tp {
		int frq, sym, pol;
	}

	private static class Sat {
		mw_data.dvb_s_sat info = new mw_data.dvb_s_sat();
		ArrayList<Tp> tps = new ArrayList<Tp>();
	}

	private static class Service {
		Sat sat;
		Tp tp;
		mw_data.service info = new mw_data.service();
	}

	/** A carrier on air at an orbital position (tenths of a degree, West negative). */
	private static class Carrier {
		int longitude, frq, pol, sym, strength, quality;
		ArrayList<mw_data.service> programs = new ArrayList<mw_data.service>();
	}

	private static File dbFile;
	private static final ArrayList<Sat> sats = new ArrayList<Sat>();
	private static final ArrayList<Service> services = new ArrayList<Service>();
	private static final ArrayList<BissDataInfo> bissKeys = new ArrayList<BissDataInfo>();
	private static final ArrayList<Carrier> onAir = new ArrayList<Carrier>();
	private static int currentSat = 0, currentTp = 0;
	private static Handler eventHandler = null;
	private static final boolean[] eventTypes = new boolean[8];

	/** Starts the middleware: what is on air, then the saved database or the factory one. */
	public static synchronized void mw_init(Context context) {
		dbFile = new File(context.getFilesDir(), "mw_database.txt");
		sats.clear();
		services.clear();
		bissKeys.clear();
		onAir.clear();
		currentSat = currentTp = 0;
		eventHandler = null;
		try {
			boolean saved = dbFile.exists();
			load(MW.class.getResourceAsStream("mw_factory.txt"), !saved, true);
			if (saved)
				load(new FileInputStream(dbFile), true, false);
		} catch (IOException e) {
			Log.e(TAG, "database not loaded", e);
		}
	}

	private static void load(InputStream in, boolean database, boolean air) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		Sat sat = null;
		Carrier carrier = null;
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.length() < 2 || line.charAt(1) != '|')
				continue;
			String[] f = line.split("\\|", 9);
			switch (line.charAt(0)) {
			case 'S':
				sat = new Sat();
				sat.info.sat_position = f[1].equals("E") ? 0 : 1;
				sat.info.sat_degree_dec = Integer.parseInt(f[2]);
				sat.info.sat_degree_point = Integer.parseInt(f[3]);
				sat.info.selected = f[4].equals("1");
				sat.info.motor_type = Integer.parseInt(f[5]);
				sat.info.diseqc12_position = Integer.parseInt(f[6]);
				sat.info.sat_name = f[7];
				if (database)
					sats.add(sat);
				break;
			case 'T':
				if (database)
					sat.tps.add(newTp(Integer.parseInt(f[1]), f[2].equals("H") ? 1 : 0, Integer.parseInt(f[3])));
				break;
			case 'A':
				if (air) {
					carrier = new Carrier();
					carrier.longitude = longitude(sat.info);
					carrier.frq = Integer.parseInt(f[1]);
					carrier.pol = f[2].equals("H") ? 1 : 0;
					carrier.sym = Integer.parseInt(f[3]);
					carrier.strength = Integer.parseInt(f[4]);
					carrier.quality = Integer.parseInt(f[5]);
					onAir.add(carrier);
				}
				break;
			case 'P':
				if (carrier != null) {
					mw_data.service p = new mw_data.service();
					p.is_tv = f[1].equals("TV");
					p.scrambled = f[2].equals("CA");
					p.video_pid = Integer.parseInt(f[3]);
					p.audio_pid = Integer.parseInt(f[4]);
					p.service_name = f[5];
					carrier.programs.add(p);
				}
				break;
			case 'V':
				Service s = new Service();
				s.sat = sats.get(Integer.parseInt(f[1]));
				s.tp = s.sat.tps.get(Integer.parseInt(f[2]));
				s.info.is_tv = f[3].equals("TV");
				s.info.scrambled = f[4].equals("CA");
				s.info.video_pid = Integer.parseInt(f[5]);
				s.info.audio_pid = Integer.parseInt(f[6]);
				s.info.fav = f[7].equals("1");
				s.info.service_name = f[8];
				services.add(s);
				break;
			case 'K':
				BissDataInfo key = new BissDataInfo();
				key.freq = Integer.parseInt(f[1]);
				key.ssid = f[2];
				key.key = f[3];
				bissKeys.add(key);
				break;
			case 'C':
				currentSat = Integer.parseInt(f[1]);
				currentTp = Integer.parseInt(f[2]);
				break;
			default:
				break;
			}
		}
		reader.close();
	}

	private static Tp newTp(int frq, int pol, int sym) {
		Tp tp = new Tp();
		tp.frq = frq;
		tp.pol = pol;
		tp.sym = sym;
		return tp;
	}

	private static int longitude(mw_data.dvb_s_sat sat) {
		int value = sat.sat_degree_dec * 10 + sat.sat_degree_point;
		return sat.sat_position == 0 ? value : -value;
	}

	private static boolean validSat(int sat_index) {
		return sat_index >= 0 && sat_index < sats.size();
	}

	private static void copySat(int sat_index, mw_data.dvb_s_sat out) {
		copySatFields(sats.get(sat_index).info, out);
		out.sat_index = sat_index;
		out.tp_count = sats.get(sat_index).tps.size();
	}

	private static void copySatFields(mw_data.dvb_s_sat from, mw_data.dvb_s_sat to) {
		to.sat_name = from.sat_name;
		to.sat_position = from.sat_position;
		to.sat_degree_dec = from.sat_degree_dec;
		to.sat_degree_point = from.sat_degree_point;
		to.selected = from.selected;
		to.motor_type = from.motor_type;
		to.diseqc12_position = from.diseqc12_position;
	}

	private static int selectedPos(int sat_index) {
		int pos = 0;
		for (int i = 0; i < sat_index; i++)
			if (sats.get(i).info.selected)
				pos++;
		return pos;
	}

	private static int longitudeTaken(int except, int position, int dec, int point) {
		for (int i = 0; i < sats.size(); i++) {
			mw_data.dvb_s_sat s = sats.get(i).info;
			if (i != except && s.sat_position == position && s.sat_degree_dec == dec && s.sat_degree_point == point)
				return 9;
		}
		return 0;
	}

	public static synchronized int db_dvb_s_get_sat_count(int sys) {
		return sats.size();
	}

	public static synchronized int db_dvb_s_get_sat_info(int sys, int sat_index, mw_data.dvb_s_sat out) {
		if (!validSat(sat_index))
			return 1;
		copySat(sat_index, out);
		return 0;
	}

	public static synchronized int db_dvb_s_set_sat_info(int sys, mw_data.dvb_s_sat sat) {
		if (!validSat(sat.sat_index))
			return 1;
		copySatFields(sat, sats.get(sat.sat_index).info);
		return 0;
	}

	/** 0 done, 9 when another satellite stands at that longitude. */
	public static synchronized int db_dvb_s_add_sat(String name, int position, int dec, int point) {
		if (longitudeTaken(-1, position, dec, point) != 0)
			return 9;
		Sat sat = new Sat();
		sat.info.sat_name = name;
		sat.info.sat_position = position;
		sat.info.sat_degree_dec = dec;
		sat.info.sat_degree_point = point;
		sats.add(sat);
		return 0;
	}

	public static synchronized int db_dvb_s_update_sat(int sat_index, String name, int position, int dec, int point) {
		if (!validSat(sat_index))
			return 1;
		if (longitudeTaken(sat_index, position, dec, point) != 0)
			return 9;
		mw_data.dvb_s_sat info = sats.get(sat_index).info;
		info.sat_name = name;
		info.sat_position = position;
		info.sat_degree_dec = dec;
		info.sat_degree_point = point;
		return 0;
	}

	/** Deletes the listed satellites with their services; later indexes close up. */
	public static synchronized int db_dvb_s_delete_sat(int[] sat_index_list) {
		ArrayList<Sat> gone = new ArrayList<Sat>();
		for (int sat_index : sat_index_list) {
			if (!validSat(sat_index))
				return 1;
			gone.add(sats.get(sat_index));
		}
		Sat current = validSat(currentSat) ? sats.get(currentSat) : null;
		sats.removeAll(gone);
		for (int i = services.size() - 1; i >= 0; i--)
			if (gone.contains(services.get(i).sat))
				services.remove(i);
		if (current == null || gone.contains(current))
			currentSat = currentTp = 0;
		else
			currentSat = sats.indexOf(current);
		return 0;
	}

	public static synchronized int db_dvb_s_get_selected_sat_count(int sys) {
		return selectedPos(sats.size());
	}

	public static synchronized int db_dvb_s_get_selected_sat_info(int sys, int pos, mw_data.dvb_s_sat out) {
		for (int i = 0; i < sats.size(); i++) {
			if (sats.get(i).info.selected && pos-- == 0) {
				copySat(i, out);
				return 0;
			}
		}
		return 1;
	}

	public static synchronized int db_dvb_s_get_current_sat_info(int sys, mw_data.dvb_s_sat out) {
		return db_dvb_s_get_sat_info(sys, currentSat, out);
	}

	public static synchronized int db_dvb_s_get_current_tp_info(int sys, mw_data.dvb_s_tp out) {
		return db_dvb_s_get_tp_info(sys, currentSat, currentTp, out);
	}

	public static synchronized int db_dvb_s_set_current_sat_tp(int sys, int sat_index, int tp_index) {
		currentSat = sat_index;
		currentTp = tp_index;
		return 0;
	}

	public static synchronized int db_dvb_s_get_tp_count(int sys, int sat_index) {
		return validSat(sat_index) ? sats.get(sat_index).tps.size() : 0;
	}

	public static synchronized int db_dvb_s_get_tp_info(int sys, int sat_index, int tp_index, mw_data.dvb_s_tp out) {
		if (!validSat(sat_index) || tp_index < 0 || tp_index >= sats.get(sat_index).tps.size())
			return 1;
		Tp tp = sats.get(sat_index).tps.get(tp_index);
		out.sat_index = sat_index;
		out.sat_pos = selectedPos(sat_index);
		out.tp_index = tp_index;
		out.frq = tp.frq;
		out.sym = tp.sym;
		out.pol = tp.pol;
		return 0;
	}

	/** 0 added, 9 when the satellite already has that frequency and polarity. */
	public static synchronized int db_dvb_s_add_tp(int sat_index, int frq, int sym, int pol) {
		if (!validSat(sat_index))
			return 1;
		if (findTp(sats.get(sat_index), frq, pol) != null)
			return 9;
		sats.get(sat_index).tps.add(newTp(frq, pol, sym));
		return 0;
	}

	private static Tp findTp(Sat sat, int frq, int pol) {
		for (Tp tp : sat.tps)
			if (tp.frq == frq && tp.pol == pol)
				return tp;
		return null;
	}

	public static synchronized boolean db_dvb_s_check_sat_has_service(int sat_index) {
		if (!validSat(sat_index))
			return false;
		for (Service s : services)
			if (s.sat == sats.get(sat_index))
				return true;
		return false;
	}

	public static synchronized int db_dvb_s_delete_unselect_service() {
		for (int i = services.size() - 1; i >= 0; i--)
			if (!services.get(i).sat.info.selected)
				services.remove(i);
		return 0;
	}

	/** Clears every channel and writes the database at once. */
	public static synchronized int db_delete_all_service() {
		services.clear();
		return db_dvb_s_save_sat_tp(0);
	}

	public static synchronized int db_get_service_count() {
		return services.size();
	}

	public static synchronized int db_get_service_info(int service_index, mw_data.service out) {
		if (service_index < 0 || service_index >= services.size())
			return 1;
		Service s = services.get(service_index);
		copyService(s.info, out);
		out.service_index = service_index;
		out.sat_index = sats.indexOf(s.sat);
		out.tp_index = s.sat.tps.indexOf(s.tp);
		return 0;
	}

	/** Writes the favourite mark and the PIDs of a channel. */
	public static synchronized int db_set_service_info(mw_data.service service) {
		if (service.service_index < 0 || service.service_index >= services.size())
			return 1;
		mw_data.service info = services.get(service.service_index).info;
		info.fav = service.fav;
		info.video_pid = service.video_pid;
		info.audio_pid = service.audio_pid;
		return 0;
	}

	public static synchronized int db_delete_service(int service_index) {
		return removeAt(services, service_index);
	}

	private static int removeAt(ArrayList<?> list, int index) {
		if (index < 0 || index >= list.size())
			return 1;
		list.remove(index);
		return 0;
	}

	private static void copyService(mw_data.service from, mw_data.service out) {
		out.service_name = from.service_name;
		out.is_tv = from.is_tv;
		out.scrambled = from.scrambled;
		out.video_pid = from.video_pid;
		out.audio_pid = from.audio_pid;
		out.fav = from.fav;
	}

	/** Writes the whole database (satellites, transponders, channels, BISS keys, current one). */
	public static synchronized int db_dvb_s_save_sat_tp(int sys) {
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(dbFile), "UTF-8");
			for (Sat sat : sats) {
				mw_data.dvb_s_sat s = sat.info;
				w.write("S|" + (s.sat_position == 0 ? "E" : "W") + "|" + s.sat_degree_dec + "|" + s.sat_degree_point + "|"
						+ (s.selected ? 1 : 0) + "|" + s.motor_type + "|" + s.diseqc12_position + "|" + s.sat_name + "\n");
				for (Tp tp : sat.tps)
					w.write("T|" + tp.frq + "|" + (tp.pol == 1 ? "H" : "V") + "|" + tp.sym + "\n");
			}
			for (Service s : services) {
				mw_data.service i = s.info;
				w.write("V|" + sats.indexOf(s.sat) + "|" + s.sat.tps.indexOf(s.tp) + "|" + (i.is_tv ? "TV" : "R") + "|"
						+ (i.scrambled ? "CA" : "FTA") + "|" + i.video_pid + "|" + i.audio_pid + "|" + (i.fav ? 1 : 0) + "|" + i.service_name + "\n");
			}
			for (BissDataInfo key : bissKeys)
				w.write("K|" + key.freq + "|" + key.ssid + "|" + key.key + "\n");
			w.write("C|" + currentSat + "|" + currentTp + "\n");
			w.close();
			return 0;
		} catch (IOException e) {
			Log.e(TAG, "database not saved", e);
			return 1;
		}
	}

	// ---- events ----

	/** The Handler that middleware events reach; null stops them. */
	public static synchronized void set_event_callback(Handler handler) {
		eventHandler = handler;
	}

	public static synchronized void register_event_type(int type, boolean enable) {
		eventTypes[type] = enable;
	}

	private static void postEvent(int type, int subtype, Object obj) {
		if (eventHandler != null && eventTypes[type])
			eventHandler.obtainMessage(type << 16 | subtype, obj).sendToTarget();
	}

	// ---- tuner ----

	private static Carrier findCarrier(Sat sat, Tp tp) {
		for (Carrier c : onAir)
			if (c.longitude == longitude(sat.info) && c.frq == tp.frq && c.pol == tp.pol)
				return c;
		return null;
	}

	public static synchronized int tuner_dvb_s_lock_tp(int tuner, int sat_index, int tp_index, boolean wait) {
		if (!validSat(sat_index) || tp_index < 0 || tp_index >= sats.get(sat_index).tps.size())
			return 1;
		Carrier c = findCarrier(sats.get(sat_index), sats.get(sat_index).tps.get(tp_index));
		mw_data.tuner_signal_status status = new mw_data.tuner_signal_status();
		if (c != null) {
			status.locked = true;
			status.strength = c.strength;
			status.quality = c.quality;
		}
		Log.i(TAG, "tuner " + tuner + " lock sat " + sat_index + " tp " + tp_index + (status.locked ? ": locked" : ": no signal"));
		postEvent(EVENT_TUNER, 1, status);
		return 0;
	}

	public static synchronized int tuner_unlock_tp(int tuner, int param, boolean wait) {
		Log.i(TAG, "tuner " + tuner + " unlock");
		return 0;
	}

	// ---- channel search ----

	/**
	 * Searches the given satellites: search_type 0 blind (every carrier on air there, added as a
	 * transponder where the database lacks it), 1 auto (every transponder), 2 manual (the
	 * transponder of tp_list at the satellite's place). With nit, an auto or manual search also
	 * adds and searches the satellite's other carriers on air. service_type 1 keeps free channels
	 * only; tv_type 1 keeps TV, 2 radio. New channels are stored once each. Reports each
	 * transponder and channel, then the end, as EVENT_SEARCH events.
	 */
	public static synchronized int dvb_s_search_start(int system_type, int search_type, ArrayList<Integer> sat_list,
			ArrayList<Integer> tp_list, int service_type, int tv_type, boolean nit) {
		for (int i = 0; i < sat_list.size(); i++) {
			if (!validSat(sat_list.get(i)))
				continue;
			Sat sat = sats.get(sat_list.get(i));
			ArrayList<Tp> tps = new ArrayList<Tp>();
			if (search_type == 1)
				tps.addAll(sat.tps);
			else if (search_type == 2 && i < tp_list.size() && tp_list.get(i) >= 0 && tp_list.get(i) < sat.tps.size())
				tps.add(sat.tps.get(tp_list.get(i)));
			if (search_type == 0 || nit) {
				for (Carrier c : onAir) {
					if (c.longitude != longitude(sat.info))
						continue;
					Tp tp = findTp(sat, c.frq, c.pol);
					if (tp == null) {
						tp = newTp(c.frq, c.pol, c.sym);
						sat.tps.add(tp);
					}
					if (!tps.contains(tp))
						tps.add(tp);
				}
			}
			for (Tp tp : tps)
				searchTp(sat, tp, service_type, tv_type);
		}
		postEvent(EVENT_SEARCH, SEARCH_DONE, null);
		return 0;
	}

	private static void searchTp(Sat sat, Tp tp, int service_type, int tv_type) {
		mw_data.dvb_s_tp tpInfo = new mw_data.dvb_s_tp();
		db_dvb_s_get_tp_info(0, sats.indexOf(sat), sat.tps.indexOf(tp), tpInfo);
		postEvent(EVENT_SEARCH, SEARCH_TP, tpInfo);
		Carrier c = findCarrier(sat, tp);
		if (c == null)
			return;
		for (mw_data.service p : c.programs) {
			if ((service_type == 1 && p.scrambled) || (tv_type == 1 && !p.is_tv) || (tv_type == 2 && p.is_tv))
				continue;
			Service found = null;
			for (Service s : services)
				if (s.tp == tp && s.info.service_name.equals(p.service_name))
					found = s;
			if (found == null) {
				found = new Service();
				found.sat = sat;
				found.tp = tp;
				copyService(p, found.info);
				services.add(found);
			}
			mw_data.service out = new mw_data.service();
			db_get_service_info(services.indexOf(found), out);
			postEvent(EVENT_SEARCH, SEARCH_SERVICE, out);
		}
	}

	// ---- BISS keys, used by the descrambler ----

	public static synchronized int biss_get_key_count() {
		return bissKeys.size();
	}

	public static synchronized int biss_get_key(int index, BissDataInfo out) {
		if (index < 0 || index >= bissKeys.size())
			return 1;
		BissDataInfo key = bissKeys.get(index);
		out.index = index;
		out.freq = key.freq;
		out.ssid = key.ssid;
		out.key = key.key;
		return 0;
	}

	public static synchronized int biss_add_key(BissDataInfo key) {
		BissDataInfo copy = new BissDataInfo();
		copy.freq = key.freq;
		copy.ssid = key.ssid;
		copy.key = key.key;
		bissKeys.add(copy);
		return 0;
	}

	public static synchronized int biss_delete_key(int index) {
		return removeAt(bissKeys, index);
	}

	// ---- devices ----

	/** The smart-card reader: 0 no card, 1 a card that answers. Nothing sets it here. */
	public static int smartcard_get_status(int slot) {
		return 0;
	}

	private static void device(String command) {
		Log.i(TAG, command);
	}

	public static void panel_display_string(String text) {
		device("panel text " + text);
	}

	public static void panel_set_lock_led(boolean on) {
		device("panel lock led " + (on ? "on" : "off"));
	}

	public static void diseqc_motor_enable_auto_moving(boolean enable) {
		device("motor auto moving " + (enable ? "on" : "off"));
	}

	public static void diseqc12_move_west() {
		device("diseqc12 move west");
	}

	public static void diseqc12_move_east() {
		device("diseqc12 move east");
	}

	public static void diseqc12_move_west_continues() {
		device("diseqc12 move west continues");
	}

	public static void diseqc12_move_east_continues() {
		device("diseqc12 move east continues");
	}

	public static void diseqc12_halt() {
		device("diseqc12 halt");
	}

	public static void diseqc12_disable_limit() {
		device("diseqc12 disable limit");
	}

	public static void diseqc12_set_west_limit() {
		device("diseqc12 set west limit");
	}

	public static void diseqc12_set_east_limit() {
		device("diseqc12 set east limit");
	}

	public static void diseqc12_goto_reference() {
		device("diseqc12 goto reference");
	}

	public static void diseqc12_goto_position(int position) {
		device("diseqc12 goto position " + position);
	}

	public static void diseqc12_recalculate(int position) {
		device("diseqc12 recalculate " + position);
	}

	public static void diseqc12_store_position(int position) {
		device("diseqc12 store position " + position);
	}

	/** USALS: turns the dish to the satellite, from the place stored in SETTINGS. */
	public static void diseqc13_goto_position(int sat_index) {
		device("usals goto satellite " + sat_index);
	}
}
