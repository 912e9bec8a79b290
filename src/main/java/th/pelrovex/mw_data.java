package th.pelrovex;

/**
 * Plain holders the middleware fills and reads. Public fields only.
 */
public class mw_data {

	public static class dvb_s_sat {
		public int sat_index;
		public String sat_name;
		public int sat_position;		// 0 East, 1 West
		public int sat_degree_dec;
		public int sat_degree_point;
		public boolean selected;
		public int tp_count;
		public int motor_type;			// 0 off, 1 DiSEqC 1.2, 2 USALS
		public int diseqc12_position;	// 0 - 64
	}

	public static class dvb_s_tp {
		public int sat_index;
		public int sat_pos;				// place of the satellite in the selected list
		public int tp_index;
		public int frq;					// MHz
		public int sym;					// kS/s
		public int pol;					// 0 V, 1 H
	}

	public static class tuner_signal_status {
		public boolean locked;
		public boolean error;
		public int strength;			// %
		public int quality;				// %
	}

	public static class service {
		public int service_index;
		public int sat_index;
		public int tp_index;
		public String service_name;
		public boolean is_tv;			// false: radio
		public boolean scrambled;
		public int video_pid;
		public int audio_pid;
		public boolean fav;
	}
}
