/*
 * Lists the satellites held in the middleware's selected-satellite table and lets the user mark
 * any number of them with the center key before a scan. SatSelStatus holds one flag per list
 * position, and satInfo_item_pos tracks the highlighted row; the adapter, the key handlers and the
 * tip text all read these two. Key code 246 opens ScanActionDig. On confirm, that dialog writes
 * the chosen options to SETTINGS, turns the marked positions into database satellite indices
 * through getSelSatData, and starts ChannelSearchActivity with them. onCreate must run initData
 * before the list is built so that each row shows its flag.
 */
package th.pelrovex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import th.pelrovex.ChannelSearchActivity;
import th.pelrovex.CustomListView;
import th.pelrovex.DtvApp;
import th.pelrovex.DtvBaseActivity;
import th.pelrovex.MW;
import th.pelrovex.R;
import th.pelrovex.SETTINGS;
import th.pelrovex.mw_data;

public class SelectedSatelliteListActivity extends DtvBaseActivity{
	
	private SateInfoAdapter sateInfoAdapter;
	private int mFirstVisibleItem = 0,mVisibleItemCount = 8;
	/**
	 * Shared scratch record that MW.db_dvb_s_get_selected_sat_info fills in place;
	 * initSateListView and every getView call overwrite it, so it only holds the last row looked
	 * up.
	 */
	mw_data.dvb_s_sat satInfo = new mw_data.dvb_s_sat();
	private CustomListView sate_listView;
	/**
	 * Position of the highlighted row, set by onItemSelected; the center key toggles this row, and
	 * getSelSatData falls back to it when nothing is marked.
	 */
	private int satInfo_item_pos = 0;

	/**
	 * One flag per list position, all false at start. It is null only when initData found no
	 * selected satellites, which is why every reader checks for null first.
	 */
	ArrayList<Boolean> SatSelStatus = null;
	/**
	 * Holds database sat_index values, not list positions, and is sent to the search screen as
	 * "search_sat_index".
	 */
	ArrayList<Integer> SelSatList = new ArrayList<Integer>();
	/**
	 * Rebuilt by getSelTpData just before each launch; sent as "search_tp_index".
	 */
	ArrayList<Integer> SelTpList = new ArrayList<Integer>();
	private TextView select_txt;
	
	private void initSateListView()
	{
		sate_listView = (CustomListView)findViewById(R.id.satellite_listview);

		sateInfoAdapter = new SateInfoAdapter(this);
		sate_listView.setAdapter(sateInfoAdapter);
		sate_listView.setVisibleItemCount(11);
		sate_listView.setCustomScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				mFirstVisibleItem = firstVisibleItem;
				mVisibleItemCount = visibleItemCount;
				System.out.println("mVisibleItemCount" + mVisibleItemCount);
			}
			
		});
		sate_listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) 
			{
				// Stored so that a later center key press toggles the row the user is on.
				satInfo_item_pos = position;

				// The tip names the action the center key would take next: a marked row shows the
				// unselect prompt and an unmarked row shows the select prompt.
				if (SatSelStatus != null)
				{
					if (SatSelStatus.get(satInfo_item_pos))
					{
						ShowUnSelectTipsView();
					}
					else
					{
						ShowSelectTipsView();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{	
			}	
		});
		sate_listView.setCustomKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View view, int KeyCodde, KeyEvent keyEvent) 
			{
				// On key down, 246 opens the scan dialog, center toggles the mark, and 243 to 245
				// are swallowed. Returning false for every other key leaves list navigation to the
				// default handling. On other actions only DEL and center are swallowed.
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
				{
					switch (KeyCodde)
					{
					case 246:
						ScanAction();
						break;
					case KeyEvent.KEYCODE_DPAD_CENTER:
						RefreshSatSelectImage();
						break;
					// consumed without action
					case 243:
					case 244:
					case 245:
						break;
					default:
						return false;
					}
				}
				else
				{
					switch (KeyCodde)
					{
					case KeyEvent.KEYCODE_DEL:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						break;
					default:
						return false;
					}
				}
				return true;
				
			}
		});

		// The caller may pass a row to preselect, defaulting to 0. The selection only moves when
		// the middleware lookup returns 0, so an index it rejects leaves the list where it was.
		int sat_index = getIntent().getIntExtra("selected_sat_index", 0); 
		if (MW.db_dvb_s_get_selected_sat_info(0, sat_index, satInfo) == 0)
		{
			sate_listView.setCustomSelection(sat_index);
		}
	}

	/**
	 * Flips the highlighted row's flag, then shows the reverse action as the tip; for example,
	 * marking row 3 switches the tip to the unselect prompt.
	 */
	private void RefreshSatSelectImage()
	{
		if (SatSelStatus != null)
		{
			if (SatSelStatus.get(satInfo_item_pos))
			{
				SatSelStatus.set(satInfo_item_pos, false);
				ShowSelectTipsView();
			}
			else
			{
				SatSelStatus.set(satInfo_item_pos, true);
				ShowUnSelectTipsView();
			}
		}		
		// Re-selects the same row at its current pixel offset so the redraw from
		// notifyDataSetChanged does not scroll the list.
		sate_listView.setSelectionFromTop(satInfo_item_pos, sate_listView.getSelectedView().getTop());
		sateInfoAdapter.notifyDataSetChanged();
	}
	
	/**
	 * nDurationMode 0 gives a short toast and 1 a long one; any other value sets no duration on
	 * the toast.
	 */
	void ShowToastInformation(String tips, int nDurationMode)
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.toast_main, null); 
		TextView txt = (TextView) layout.findViewById(R.id.toast_text);
		txt.setText(tips);		
		Toast toast = new Toast(this);
		
		if (nDurationMode == 0)
		{
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		else if (nDurationMode == 1)
		{
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.setView(layout);
		// Centered on screen and lifted 70 pixels above the center.
		toast.setGravity(Gravity.CENTER, 0, -70);
		toast.show();
	}
	
	/**
	 * Holds no data of its own: the count is read from the middleware on every call, and each row
	 * is fetched by position when it is drawn.
	 */
	private class SateInfoAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private Context mcontext;
		
		public SateInfoAdapter(Context context)
		{
			this.mcontext = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() 
		{
			return MW.db_dvb_s_get_selected_sat_count(0);
		}

		@Override
		public Object getItem(int pos)
		{
			// Item and id are both just the position, because the row data is looked up again by
			// position in getView.
			return pos;
		}

		@Override
		public long getItemId(int pos) 
		{
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) 
		{			
			ViewHolder localViewHolder;
			
			System.out.println("SateInfoAdapter pos = " + pos);

			// A new row is inflated only when no recycled view is offered; the holder stored in
			// the tag saves repeating the findViewById lookups on reuse.
			if (convertView == null)
			{	
				convertView = mInflater.inflate(R.layout.selected_satellite_list_item, null);
				
				localViewHolder = new ViewHolder();
				localViewHolder.sate_no = (TextView) convertView.findViewById(R.id.sate_no);
				localViewHolder.sate_select_img = (ImageView) convertView.findViewById(R.id.sate_select_img);
				localViewHolder.sate_name = (TextView) convertView.findViewById(R.id.sate_name);
				localViewHolder.sate_longitude = (TextView) convertView.findViewById(R.id.sate_longitude);
				
				convertView.setTag(localViewHolder);
			}
			else
			{
				localViewHolder = (ViewHolder)convertView.getTag();
			}
			// One-based and zero-padded to three digits: position 0 shows "001" and position 41
			// shows "042".
			localViewHolder.sate_no.setText(String.format("%03d", pos + 1));
			// The check mark is drawn only when SatSelStatus exists; otherwise the image keeps
			// whatever visibility the recycled view had.
			if (MW.db_dvb_s_get_selected_sat_info(0, pos, satInfo) == 0)
			{
				if (SatSelStatus != null)
				{
					if (SatSelStatus.get(pos))
					{
						localViewHolder.sate_select_img.setVisibility(View.VISIBLE);
					}
					else
					{
						localViewHolder.sate_select_img.setVisibility(View.INVISIBLE);
					}
				}
				localViewHolder.sate_name.setText(satInfo.sat_name);				
				// Builds the longitude from its whole and fractional fields, with sat_position 0
				// meaning east. For example, degree 19, point 2 and position 0 give "19.2 E"; a
				// nonzero position gives "W".
				localViewHolder.sate_longitude.setText(String.format("%d.%d %s", satInfo.sat_degree_dec, satInfo.sat_degree_point, satInfo.sat_position == 0 ? "E" : "W"));
			}
			else
			{
				// The fields are blanked so that a recycled row does not keep the previous
				// satellite's name, longitude or mark.
				System.out.println("db_dvb_s_get_sat_info  failed");
				localViewHolder.sate_name.setText("");
				localViewHolder.sate_longitude.setText("");
				localViewHolder.sate_select_img.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder
		{
			TextView  sate_no;
			ImageView sate_select_img;
			TextView  sate_name;
			TextView  sate_longitude;
		}
	}

	/**
	 * Builds SelSatList from the marked rows in list order. It uses a local record so the shared
	 * satInfo is left untouched. For example, marks on rows 0 and 2 add whatever sat_index the
	 * middleware reports for those two rows.
	 */
	private void getSelSatData()
	{
		SelSatList.clear();
		mw_data.dvb_s_sat satInfo = new mw_data.dvb_s_sat();

		// The middleware count is read again on each pass. A row whose lookup fails is skipped
		// without error.
		for(int i = 0;i< MW.db_dvb_s_get_selected_sat_count(0);i++)
		{
			if ((SatSelStatus != null) && SatSelStatus.get(i)) 
			{
				if (MW.db_dvb_s_get_selected_sat_info(0, i, satInfo) == 0)
				{
					SelSatList.add(satInfo.sat_index);
					System.out.println("i  :::::"+" "+satInfo.sat_index);
				}
			}
			
		}

		// nothing marked: fall back to the currently highlighted satellite
		if ((SelSatList.size() == 0) && (sate_listView != null) && (sate_listView.getCount() != -1))
		{
			// This ensures a scan started with no marks still covers the one satellite the user is
			// on.
			if (MW.db_dvb_s_get_selected_sat_info(0, satInfo_item_pos, satInfo) == 0)
			{
				SelSatList.add(satInfo.sat_index);
			}
		}

	}
	/**
	 * Always a single entry, 0, regardless of which satellites are marked.
	 */
	private void getSelTpData()
	{
		SelTpList.clear();
		SelTpList.add(0);
	}
	/**
	 * Builds the scan-options dialog with the MyDialog style. The dim flag is added after show(),
	 * once the dialog window is in use.
	 */
	private void ScanAction()
	{
		//       						"onScreen Satellite Scan Dialog" start
		Dialog SatelliteScanDig = new ScanActionDig(SelectedSatelliteListActivity.this,R.style.MyDialog);
        SatelliteScanDig.setContentView(R.layout.satellite_scan_dialog);         
        SatelliteScanDig.show();
        SatelliteScanDig.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //       						"onScreen Satellite Scan Dialog" end
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Registers the activity with DtvApp before anything else, so the app object knows about
		// it even when the screen closes at once.
		super.onCreate(savedInstanceState);
		DtvApp.getInstance().addActivity(this);
		setContentView(R.layout.selected_satellite_list_activity);

		int sat_count = MW.db_dvb_s_get_selected_sat_count(0);
		// With no selected satellites there is nothing to list, so a toast is shown and the screen
		// leaves through finishMyself without building any views.
		if(sat_count == 0)
		{
			ShowToastInformation(getResources().getString(R.string.no_selected_satellite), 0);
			finishMyself();
		}
		else
		{
			// initData must come first so that rows drawn when the adapter is attached already
			// have flags; initTipView then binds the tip label used by the selection listener.
			initData();
			initSateListView();
			initTipView();
		}
	}

	private void initTipView()
	{
		select_txt = (TextView)findViewById(R.id.select_txt);
	}

	private void ShowSelectTipsView()
	{
		select_txt.setText(getResources().getString(R.string.SelectSat));
	}

	private void ShowUnSelectTipsView()
	{
		select_txt.setText(getResources().getString(R.string.UnSelectSat));
	}

	/**
	 * Sizes the flag list from the current middleware count and starts every flag unmarked, so a
	 * fresh visit never remembers earlier marks.
	 */
	private void initData()
	{
		int sat_count = MW.db_dvb_s_get_selected_sat_count(0);
		
		if (sat_count > 0)
		{
			SatSelStatus = new ArrayList<Boolean>();
			
			for (int i = 0; i < sat_count; i++)
			{
				SatSelStatus.add(i,false);
			}
		}
		else
		{
			SatSelStatus = null;
		}
	}

	/**
	 * DEL and center share the default branch, so on key down only 243 is swallowed here. On other
	 * actions DEL and center are swallowed and everything else goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode) 
			{
			case 243:
				break;
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			default:
				return super.onKeyDown(keyCode, event);
			}
		}
		else
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_DEL:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				break;
			default:
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;			
	}
	/**
	 * Releasing the menu key closes this screen; every other release goes to the base class.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			finish();
			break;
		default:
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	/**
	 * Four option rows (channel type, service type, scan type, NIT search) whose values live only
	 * as displayed text. Left and right rewrite that text, up and down move focus, and center
	 * reads the text back into numeric codes and starts the search.
	 */
	public class ScanActionDig extends Dialog
	{
		private LayoutInflater mInflater = null;
		private Context mContext = null;
		View mLayoutView = null;
		public ScanActionDig(Context context, int theme)
		{
			super(context, theme);
			mContext = context;
		}
		private LinearLayout  channel_type_ll,service_type_ll,scan_type_ll,nit_search_ll;
		private TextView channel_type_opt,servicetype_opt,scan_type_opt,nit_search_opt;
		
		/**
		 * Paints the focused option's row with the focus background and the other rows as normal.
		 * It then reapplies the NIT row's state, because the branches above would otherwise give a
		 * disabled NIT row a normal background.
		 */
		private void RefreshBg()
		{
			if (channel_type_opt.isFocused())
			{
				channel_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_foc);
				service_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
				scan_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
				nit_search_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
			}
			else if (servicetype_opt.isFocused())
			{
				channel_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
				service_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_foc);
				scan_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
				nit_search_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
			}
			else if (scan_type_opt.isFocused())
			{
				channel_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
				service_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
				scan_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_foc);
				nit_search_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
			}
			else if (nit_search_opt.isFocused())
			{
				channel_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
				service_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
				scan_type_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
				nit_search_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_foc);
			}
			RefreshNitSearchBg(nit_search_opt.isFocusable());
		}
		/**
		 * Enabled and focusable change together. A disabled NIT row gets its own background and
		 * cannot take focus, so the up and down chains skip it.
		 */
		private void RefreshNitSearchBg(boolean isFocusable)
		{
			if(isFocusable)
			{
				nit_search_opt.setEnabled(true);	
				nit_search_opt.setFocusable(true);			
				if (nit_search_opt.isFocused())
				{
					nit_search_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_foc);
				}
				else
				{
					nit_search_ll.setBackgroundResource(R.drawable.live_channel_list_item_bg_nor);
				}
			}
			else
			{
				nit_search_opt.setEnabled(false);
				nit_search_opt.setFocusable(false);
				nit_search_ll.setBackgroundResource(R.drawable.epg_channel_list_item_selected);
			}
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.satellite_scan_dialog);  
			
			mInflater = LayoutInflater.from(mContext);
			mLayoutView = mInflater.inflate(R.layout.satellite_scan_dialog, null);
			
			channel_type_ll = (LinearLayout)findViewById(R.id.channel_type_ll);
			service_type_ll = (LinearLayout)findViewById(R.id.service_type_ll);
			scan_type_ll = (LinearLayout)findViewById(R.id.scan_type_ll);
			nit_search_ll = (LinearLayout)findViewById(R.id.nit_search_ll);
			
			channel_type_opt = (TextView)findViewById(R.id.channel_type_opt);
			servicetype_opt  = (TextView)findViewById(R.id.servicetype_opt);
			scan_type_opt    = (TextView)findViewById(R.id.scan_type_opt);
			nit_search_opt    = (TextView)findViewById(R.id.nit_search_opt);
			
			// Each option starts from the value stored in SETTINGS; the scan type has no stored
			// value and keeps the layout's text.
			if (SETTINGS.get_search_nit())
			{
				nit_search_opt.setText(getResources().getString(R.string.on));
			}
			else
			{
				nit_search_opt.setText(getResources().getString(R.string.off));
			}
			
			// Service type 0 shows All and any other value shows FTA only.
			if (SETTINGS.get_search_service_type() == 0)
			{
				channel_type_opt.setText(getResources().getString(R.string.All));
			}
			else
			{
				channel_type_opt.setText(getResources().getString(R.string.FTAOnly));
			}
			
			// TV type 0, 1 and 2 map to All, TV and Radio; any other value leaves the layout's
			// text in place.
			if (SETTINGS.get_search_tv_type() == 0)
			{
				servicetype_opt.setText(getResources().getString(R.string.All));
			}
			else if(SETTINGS.get_search_tv_type() == 1)
			{
				servicetype_opt.setText(getResources().getString(R.string.TV));
			}
			else if(SETTINGS.get_search_tv_type() == 2)
			{
				servicetype_opt.setText(getResources().getString(R.string.Radio));
			}
			nit_search_opt.setOnKeyListener(new View.OnKeyListener(){

				@Override
				public boolean onKey(View v, int KeyCode, KeyEvent event)
				{
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						switch (KeyCode)
						{
						case KeyEvent.KEYCODE_DPAD_LEFT:
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							// Both arrows flip between on and off by comparing the shown text with
							// the string resource.
							if (nit_search_opt.getText().equals(getResources().getString(R.string.on)))
							{
								nit_search_opt.setText(getResources().getString(R.string.off));
							}
				    		else
				    		{
				    			nit_search_opt.setText(getResources().getString(R.string.on));
				    		}
							
							return true;
						default:
							break;	
						}
					}
					return false;
				
				}			
			});

			channel_type_opt.setOnKeyListener(new View.OnKeyListener(){

				@Override
				public boolean onKey(View v, int KeyCode, KeyEvent event)
				{
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						switch (KeyCode)
						{
						case KeyEvent.KEYCODE_DPAD_LEFT:
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							if (channel_type_opt.getText().equals(getResources().getString(R.string.All)))
							{
								channel_type_opt.setText(getResources().getString(R.string.FTAOnly));
							}
				    		else
				    		{
				    			channel_type_opt.setText(getResources().getString(R.string.All));
				    		}
							
							return true;
						default:
							break;	
						}
					}
					return false;
				
				}			
			});
			servicetype_opt.setOnKeyListener(new View.OnKeyListener(){

				@Override
				public boolean onKey(View v, int KeyCode, KeyEvent event)
				{
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						switch (KeyCode)
						{
						// Right cycles All to TV to Radio and back to All; left runs the other
						// way. If the text matches none of the three it stays unchanged, but the
						// key is still consumed.
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							if (servicetype_opt.getText().equals(getResources().getString(R.string.All)))
							{
								servicetype_opt.setText(getResources().getString(R.string.TV));
							}
							else if(servicetype_opt.getText().equals(getResources().getString(R.string.TV)))
							{
								servicetype_opt.setText(getResources().getString(R.string.Radio));
							}
							else if(servicetype_opt.getText().equals(getResources().getString(R.string.Radio)))
							{
								servicetype_opt.setText(getResources().getString(R.string.All));
							}
							return true;
						case KeyEvent.KEYCODE_DPAD_LEFT:
							if (servicetype_opt.getText().equals(getResources().getString(R.string.All)))
							{
								servicetype_opt.setText(getResources().getString(R.string.Radio));
							}
							else if(servicetype_opt.getText().equals(getResources().getString(R.string.Radio)))
							{
								servicetype_opt.setText(getResources().getString(R.string.TV));
							}
							else if(servicetype_opt.getText().equals(getResources().getString(R.string.TV)))
							{
								servicetype_opt.setText(getResources().getString(R.string.All));
							}
							return true;
						default:
							break;	
						}
					}
					return false;
				
				}			
			});

			scan_type_opt.setOnKeyListener(new View.OnKeyListener(){

				@Override
				public boolean onKey(View v, int KeyCode, KeyEvent event)
				{
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						switch (KeyCode)
						{
						case KeyEvent.KEYCODE_DPAD_LEFT:
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							// Blind scan disables the NIT row and auto scan enables it again, so
							// NIT search is only offered with auto scan.
							if (scan_type_opt.getText().equals(getResources().getString(R.string.auto_scan)))
							{
								scan_type_opt.setText(getResources().getString(R.string.blind_scan));
								RefreshNitSearchBg(false);
							}
				    		else
				    		{
				    			scan_type_opt.setText(getResources().getString(R.string.auto_scan));
				    			RefreshNitSearchBg(true);
				    		}
							
							return true;
						default:
							break;	
						}
					}
					return false;
				
				}			
			});
			// Focus starts on the scan type row, and RefreshBg paints the backgrounds and applies
			// the NIT row's starting enabled state.
			scan_type_opt.requestFocus();
			RefreshBg();
		}
		/**
		 * Down moves scan type to NIT (or to channel type when NIT is disabled), then to channel
		 * type, service type and back to scan type; up walks the same ring in reverse.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				switch (keyCode) 
				{
				case KeyEvent.KEYCODE_DPAD_UP:
					if (nit_search_opt.isFocused())
					{
						scan_type_opt.requestFocus();
						RefreshBg();
					}
					else if (channel_type_opt.isFocused())
					{
						if (nit_search_opt.isEnabled())
						{
							nit_search_opt.requestFocus();
						}else{
							scan_type_opt.requestFocus();
						}
						RefreshBg();
					}
					else if (servicetype_opt.isFocused())
					{
						channel_type_opt.requestFocus();
						RefreshBg();
					}
					else if (scan_type_opt.isFocused())
					{
						servicetype_opt.requestFocus();
						RefreshBg();
					}
					else
					{
						// With no option focused the key is not consumed here and goes on to the
						// base dialog.
						break;
					}
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (scan_type_opt.isFocused())
					{
						if (nit_search_opt.isEnabled())
						{
							nit_search_opt.requestFocus();
						}else{
							channel_type_opt.requestFocus();
						}
						RefreshBg();
					}
					else if (nit_search_opt.isFocused())
					{
						channel_type_opt.requestFocus();
						RefreshBg();
					}
					else if (channel_type_opt.isFocused())
					{
						servicetype_opt.requestFocus();
						RefreshBg();
					}
					else if (servicetype_opt.isFocused())
					{
						scan_type_opt.requestFocus();
						RefreshBg();
					}
					else
					{
						break;
					}
					return true;
				case KeyEvent.KEYCODE_DPAD_CENTER:
					{
						boolean run_nit_search       = false;
						int service_type         = 0;
						int tv_type              = 0;
						int scan_type 			 = 0;
						
						// A disabled NIT row always counts as off, so a blind scan stores false
						// even if the row still reads on.
						if (nit_search_opt.isEnabled() && nit_search_opt.getText().toString().equals(getResources().getString(R.string.on)))
						{
							run_nit_search = true;
						}

						if (channel_type_opt.getText().toString().equals(getResources().getString(R.string.All)))
						{
							service_type = 0;
						}
						else
						{
							service_type = 1;
						}

						if (servicetype_opt.getText().toString().equals(getResources().getString(R.string.All)))
						{
							tv_type = 0;
						}
						else if (servicetype_opt.getText().toString().equals(getResources().getString(R.string.TV)))
						{
							tv_type = 1;
						}
						else if (servicetype_opt.getText().toString().equals(getResources().getString(R.string.Radio)))
						{
							tv_type = 2;
						}

						// Auto scan is sent as search type 1, and anything else, such as blind
						// scan, as 0.
						if (scan_type_opt.getText().toString().equals(getResources().getString(R.string.auto_scan)))
						{
							scan_type = 1;
						}
						else
						{
							scan_type = 0;
						}

						// Saved before launching so the next opening of this dialog shows the same
						// choices; the scan type is passed only in the intent.
						SETTINGS.set_search_service_type(service_type);
						SETTINGS.set_search_tv_type(tv_type);
						SETTINGS.set_search_nit(run_nit_search);
						
						// Both lists are rebuilt at this moment, so marks made after the dialog
						// opened still count.
						getSelSatData();
						getSelTpData();
						
						Intent in = new Intent();
						// System type 0 is sent with the scan type and both index lists; CLEAR_TOP
						// is set on the launch intent.
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						in.setClass(SelectedSatelliteListActivity.this, ChannelSearchActivity.class);
						in.putExtra("system_type", 0);
						in.putExtra("search_type", scan_type);
						in.putIntegerArrayListExtra("search_sat_index", SelSatList);
						in.putIntegerArrayListExtra("search_tp_index", SelTpList);						
						startActivity(in);

						// The dialog is closed after the search screen is started, and the key
						// then also reaches the base dialog through the break below.
						this.dismiss();
						
					}
					break;
				default:
					break;
				}
			}
			else
			{
				// On non-down actions, DEL and center are swallowed.
				switch (keyCode) 
				{
				case KeyEvent.KEYCODE_DEL:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					return true;
				default:
					break;
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		@Override
		public boolean onKeyUp(int keyCode,KeyEvent event)
		{
			return super.onKeyUp(keyCode, event);
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// A fixed message is sent through SETTINGS.send_led_msg every time the screen resumes.
		SETTINGS.send_led_msg("NENU");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
