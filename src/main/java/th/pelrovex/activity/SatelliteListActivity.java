/*
 * Shows the DVB-S satellite records from MW in a custom list, lets the remote toggle whether each
 * one is selected, and opens dialogs to add, edit or delete a satellite. A single shared satInfo
 * record is filled by each lookup: the adapter drawing a row, the selection listener, the key
 * actions and the edit dialog all use it. Its contents therefore belong to whichever satellite was
 * read last. satInfo_item_pos follows the list selection and is the row that toggle, edit and
 * delete act on. SatSelStatus keeps a per-row copy of the selected flags. Changes set
 * fSaveSatTpFlag, and onPause does a single save after moving the current satellite onto a
 * selected one if needed.
 */
package th.pelrovex.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import th.pelrovex.ComboLayout;
import th.pelrovex.CustomListView;
import th.pelrovex.DigitsEditText;
import th.pelrovex.DtvApp;
import th.pelrovex.DtvBaseActivity;
import th.pelrovex.MW;
import th.pelrovex.R;
import th.pelrovex.SETTINGS;
import th.pelrovex.mw_data;

public class SatelliteListActivity extends DtvBaseActivity { 
	/**
	 * Written by the list's scroll callback with the first row on screen; mVisibleItemCount is
	 * overwritten there as well.
	 */
	private int mFirstVisibleItem = 0;
	private int mVisibleItemCount = 8;
	/**
	 * Shared buffer filled by MW lookups and read right after each one. getView also fills it for
	 * every row it draws, so after a redraw it holds the last drawn row rather than the focused
	 * one.
	 */
	mw_data.dvb_s_sat satInfo = new mw_data.dvb_s_sat();
	/**
	 * List position of the currently selected row, set in onItemSelected. It is the index passed
	 * to the toggle, edit and delete paths.
	 */
	private int satInfo_item_pos = 0;
	private CustomListView sate_listView;
	private SateInfoAdapter sateInfoAdapter;
	private TextView select_txt;
	/**
	 * One flag per satellite, indexed by list position. It is kept in step by the toggle, add and
	 * delete paths, and it stays null while no satellite existed at init.
	 */
	ArrayList<Boolean> SatSelStatus = null;
	/**
	 * Marks changes that still need MW.db_dvb_s_save_sat_tp. It is set by a successful toggle,
	 * add, edit or delete and consumed in onPause.
	 */
	boolean fSaveSatTpFlag = false;
	/**
	 * DeleteDia fills this with the deleted positions and then removes the matching SatSelStatus
	 * entries.
	 */
	ArrayList<Integer> SelSatList = new ArrayList<Integer>(); //同时选中的卫星
	ArrayList<Integer> SelTpList = new ArrayList<Integer>(); //同时选中的tp
	/**
	 * Binds the adapter, installs the scroll, selection and key listeners, then moves the
	 * selection to the satellite named by the starting intent.
	 */
	private void initSateListView() {
		sate_listView = (CustomListView) findViewById(R.id.satellite_listview);
		sateInfoAdapter = new SateInfoAdapter(this);
		sate_listView.setAdapter(sateInfoAdapter);
		// The custom list is told to show 11 rows. The field default of 8 is replaced by the
		// scroll callback once the list scrolls.
		sate_listView.setVisibleItemCount(11);
		sate_listView.setCustomScrollListener(new AbsListView.OnScrollListener() {			
			public void onScrollStateChanged(AbsListView view, int scrollState) {}		
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mFirstVisibleItem = firstVisibleItem;
				mVisibleItemCount = visibleItemCount;
				System.out.println("mVisibleItemCount"+ mVisibleItemCount);
			}
		});
		
		// Each time the highlight moves, the row's record is read and the tip names the action the
		// center key would take. A selected satellite gets the unselect prompt and an unselected
		// one gets the select prompt.
		sate_listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {			
				satInfo_item_pos = position;
				
				// The code treats 0 as a successful read. On any other result the tip text keeps
				// its previous wording.
				if(MW.db_dvb_s_get_sat_info(0, position, satInfo) == 0)
				{					
					if (satInfo.selected)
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
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// Key-down events map center to a toggle and 243, 244 and 245 to add, edit and delete.
		// Key-up events for center and DEL are consumed, so they do not reach the default
		// handling. Any other key returns false and goes on to the list and activity.
		sate_listView.setCustomKeyListener(new View.OnKeyListener(){	
            public boolean onKey(View v, int keyCode, KeyEvent event){
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode){ 
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    	// The caller passes satInfo_item_pos, so the pos argument and the field
                    	// read inside DoUnselectedSatellite are the same row.
                    	DoUnselectedSatellite(satInfo_item_pos);	
                    	return true;  
                    	
                    case 243: // add key
                    	AddSatellite();
                    	return true;
                    	
                    case 244: // edit key
                    	EditSatellite();
                    	return true;
                    	
                    case 245: // delete key
                    	DeleteSatellite();
						return true;
						
                    // This code is consumed with no action, so it never reaches the activity's
                    // onKeyDown.
                    case 246:
                    	
						return true;
										
					default:
						break;
                    }
                }
                else
                {
                	 // Any action other than ACTION_DOWN comes here, which in practice means the
                	 // matching key-up.
                	 switch(keyCode)
                     { 
                     case KeyEvent.KEYCODE_DPAD_CENTER:
                     case KeyEvent.KEYCODE_DEL:                    
                    	 return true;
                     }
                }
                return false;
            }
        });
		
		// Uses the "selected_sat_index" extra, or 0 when it is absent, as a position to read. The
		// list then jumps to the sat_index field of that record rather than to the extra itself.
		// If the read fails, the list keeps its default selection.
		int sat_index =  getIntent().getIntExtra("selected_sat_index", 0);
		if(MW.db_dvb_s_get_sat_info(0, sat_index, satInfo) == 0)
		{
			sate_listView.setCustomSelection(satInfo.sat_index);
		}
	}
	
	/**
	 * Flips the selected flag of the focused satellite, writes it back to MW, mirrors the flip in
	 * SatSelStatus and updates the tip. It then redraws the rows without moving the highlighted
	 * row on screen.
	 */
	private void RefreshSatSelectImage()
	{
		// The flag is flipped on a fresh copy of the focused record, so the write below carries
		// only that change.
		if(MW.db_dvb_s_get_sat_info(0, satInfo_item_pos, satInfo) == 0)
		{
			satInfo.selected = !satInfo.selected;
		}

		// A return of 0 from the write is the only case that marks the data for saving in onPause.
		if (MW.db_dvb_s_set_sat_info(0, satInfo) == 0)
		{
	 		fSaveSatTpFlag=true; 
		}
		
		// SatSelStatus is null when there were no satellites at init. Its entries start from the
		// stored selections in initData and are flipped here on each toggle.
		if(SatSelStatus != null)
		{
			// The mirror is flipped on its own, whatever the write returned. After the flip, a
			// now-unselected row shows the select prompt and a now-selected row shows the unselect
			// prompt.
			if(SatSelStatus.get(satInfo_item_pos)==true)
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
		
		// Passing the selected row's current top offset keeps that row at the same height on
		// screen when the list relayouts. This relies on the list having a selected view at this
		// point.
		sate_listView.setSelectionFromTop(satInfo_item_pos, sate_listView.getSelectedView().getTop());
		sateInfoAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows text in a toast built from the custom toast_main layout. A duration_mode of 0 gives
	 * LENGTH_SHORT and 1 gives LENGTH_LONG; any other value leaves the duration unset. The toast
	 * is centered and shifted 70 pixels up.
	 */
	void ShowToastInformation(String text,int duration_mode)
	{
		LinearLayout toast_view = (LinearLayout) LayoutInflater.from(SatelliteListActivity.this).inflate(R.layout.toast_main,null);
        TextView toast_tv = (TextView) toast_view.findViewById(R.id.toast_text);
        toast_tv.setText(text);
        Toast toast = new Toast(this);
        if(duration_mode == 0)
        {
        	toast.setDuration(Toast.LENGTH_SHORT);
        }
        else if(duration_mode == 1)
        {
        	toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(toast_view);
        toast.setGravity(Gravity.CENTER, 0, -70);
        toast.show();
	}
	
	private void AddSatellite()
	{
		// When show runs, the dialog's own onCreate sets the same layout again, and the dialog's
		// views are looked up from that copy.
		AddDialog addDialog = new AddDialog(SatelliteListActivity.this,R.style.MyDialog);
		addDialog.setContentView(R.layout.dvbs_sat_edit_custom_dia);
		addDialog.show();
		// The dim flag is added after show, once the dialog window exists.
		addDialog.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	private void EditSatellite()
	{
		// An edit needs a non-empty list and a readable record at the focused row. That read also
		// loads satInfo, which EditDialog uses to prefill its fields. Otherwise a short toast asks
		// the user to pick a satellite.
		if(MW.db_dvb_s_get_sat_count(0) != 0 && MW.db_dvb_s_get_sat_info(0, satInfo_item_pos, satInfo) == 0)
		{
			final EditDialog editDialog = new EditDialog(SatelliteListActivity.this,R.style.MyDialog);			
			editDialog.setContentView(R.layout.dvbs_sat_edit_custom_dia);		
			editDialog.show();
			editDialog.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		else
		{ 
			ShowToastInformation(getResources().getString(R.string.tip_select_sat), 0);
		}
	
		
	}
	
	private void DeleteSatellite()
	{	
		// Uses the same guard as EditSatellite, so the delete dialog only opens for a row whose
		// record can be read.
		if(MW.db_dvb_s_get_sat_count(0) != 0 && MW.db_dvb_s_get_sat_info(0, satInfo_item_pos, satInfo) == 0)
		{
			DeleteDia deleteDialog = new DeleteDia(SatelliteListActivity.this,R.style.MyDialog);
			deleteDialog.show();
		}
		else
		{ 
			ShowToastInformation(getResources().getString(R.string.tip_select_sat), 0);
		}
		
	}

	/**
	 * Builds the selection mirror, then the list and its listeners, then looks up the tip view.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DtvApp.getInstance().addActivity(this);
		setContentView(R.layout.satellite_list_activity);
	
		initData();
		initSateListView();
		initTipView();
	}
	
	private void initTipView(){
		select_txt=(TextView)findViewById(R.id.select_txt);
	}
	
	private void ShowSelectTipsView(){
		select_txt.setText(getResources().getString(R.string.SelectSat));
	}
	
	private void ShowUnSelectTipsView(){
		select_txt.setText(getResources().getString(R.string.UnSelectSat));
	}
	
	/**
	 * Builds one entry per satellite, its stored selection. With no satellites the list is left
	 * null, and callers check for that.
	 */
	private void initData(){
		int count = MW.db_dvb_s_get_sat_count(0);
		if (count>0)
		{
			SatSelStatus = new ArrayList<Boolean>();
			for (int i = 0; i < count; i++) 
			{
				// A row whose record cannot be read is entered as false, so the list still gets
				// one entry per counted satellite.
				SatSelStatus.add(i, MW.db_dvb_s_get_sat_info(0, i, satInfo) == 0 && satInfo.selected); 
			}
		}
		else
			SatSelStatus=null;
	}

	/**
	 * The add key is handled here too, so it works when the list's own key listener does not
	 * receive it. Every other key goes to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch (keyCode) {  
	        	case 243: // add key
	        		AddSatellite();
	        		consumed = true;
					return consumed;
	        	
	        	default:
	        		break;
			}
		}		
		else
		{		
			// Center and DEL are consumed in this branch, matching the list listener.
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_DEL:
					consumed = true;
					return consumed;		
					
				default:
	        		break;
			}	
		}
	

		consumed = super.onKeyDown(keyCode, event);	
		return consumed;
	}
	
	/**
	 * Releasing MENU closes the activity. Every other key-up goes to the base class.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
  
        	finish();
            consumed = true;
            break;
		}
		if(!consumed)
			consumed = super.onKeyUp(keyCode, event);
		return consumed;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
    	// Passes this fixed label to SETTINGS.send_led_msg each time the screen resumes.
    	SETTINGS.send_led_msg("NENU");
		
		// When MW reports no selected satellites, a short warning is shown.
		if((MW.db_dvb_s_get_selected_sat_count(0))<=0){
			SETTINGS.makeText(this, R.string.no_selected_satellite, Toast.LENGTH_SHORT);
		}		
	}
	
	/**
	 * If the current satellite is no longer selected, it is replaced by the first selected one,
	 * with 0 as the last argument. With no selected satellites, it is reset to 0, 0. Example:
	 * current satellite unselected and selected satellites with sat_index 4 and 7:
	 * get_selected_sat_info(0, 0, ...) returns index 4, so set_current_sat_tp(0, 4, 0) is called.
	 * Pending changes are then saved.
	 */
	protected void onPause() {
		
		// If the current satellite cannot be read, the current choice is left unchanged.
		if (MW.db_dvb_s_get_current_sat_info(0, satInfo) == 0)
		{
			System.out.println("Current satellite info :"+satInfo.sat_index);
			if(!satInfo.selected){
				if(MW.db_dvb_s_get_selected_sat_count(0) > 0){
					if(MW.db_dvb_s_get_selected_sat_info(0, 0, satInfo) == 0){
						MW.db_dvb_s_set_current_sat_tp(0, satInfo.sat_index, 0);
					}
				}else{
					MW.db_dvb_s_set_current_sat_tp(0, 0, 0);
				}
			}
		}
		
		// The flag is set by a successful set_sat_info in RefreshSatSelectImage and by an add,
		// edit or delete. It is cleared before saving, so one pause saves once. The save runs
		// before super.onPause.
		if (fSaveSatTpFlag)
		{
			fSaveSatTpFlag=false;
    		MW.db_dvb_s_save_sat_tp(0);
		}	
		
		super.onPause();	
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Toggles the focused satellite in either direction. When MW.db_dvb_s_check_sat_has_service
	 * reports services on it, a confirmation dialog runs the toggle instead, whether the toggle
	 * would select or unselect.
	 */
	private void DoUnselectedSatellite(int pos)
	{
		// Uses the same guard as edit and delete: an empty list or an unreadable row only shows
		// the pick-a-satellite toast.
		if(MW.db_dvb_s_get_sat_count(0) != 0 && MW.db_dvb_s_get_sat_info(0, satInfo_item_pos, satInfo) == 0)
		{
			// ask before unselecting a satellite that still has services
			if(MW.db_dvb_s_check_sat_has_service(pos))
			{
				DYWTUNSELECT dialog = new DYWTUNSELECT(SatelliteListActivity.this,R.style.MyDialog);
				dialog.show();
			}
			else
			{
				RefreshSatSelectImage();
			}
		}
		else
		{
			ShowToastInformation(getResources().getString(R.string.tip_select_sat), 0);
		}
	}
	
	
	/**
	 * Reads everything from MW on demand and keeps no copy. Row count comes from the satellite
	 * count, and each row is drawn by reading its record into the shared satInfo.
	 */
	private class SateInfoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;	
		private Context mcontext;
		public SateInfoAdapter(Context context) {
			this.mcontext = context;
			this.mInflater = LayoutInflater.from(context);
			
		}

		/**
		 * Because the count is asked for live, notifyDataSetChanged after an add or delete picks
		 * up the new number of rows.
		 */
		public int getCount() {
			return MW.db_dvb_s_get_sat_count(0);
		}

		/**
		 * Items are identified only by position; getItem returns the boxed position and getItemId
		 * returns the same number.
		 */
		public Object getItem(int pos) {
			return pos;
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder localViewHolder=null;
			System.out.println("SateInfoAdapter pos = " + pos);
			// A new row view is inflated only when there is none to recycle. Its child views are
			// cached in a ViewHolder tag so recycled rows skip the findViewById calls.
			if (convertView==null){
				convertView=mInflater.inflate(R.layout.satellite_list_item, null);
				localViewHolder=new ViewHolder();
				localViewHolder.sate_no=(TextView)convertView.findViewById(R.id.sate_no);
				localViewHolder.sate_select_img=(ImageView)convertView.findViewById(R.id.sate_select_img);
				localViewHolder.sate_name=(TextView)convertView.findViewById(R.id.sate_name);
				localViewHolder.sate_longitude=(TextView)convertView.findViewById(R.id.sate_longitude);
				convertView.setTag(localViewHolder);
			}
			else{
				localViewHolder=(ViewHolder)convertView.getTag();
			}
			
			// The row number is 1-based and zero-padded to three digits. For example, position 4
			// shows "005".
			localViewHolder.sate_no.setText(String.format("%03d", pos+1));

			if(MW.db_dvb_s_get_sat_info(0, pos, satInfo) == 0)
			{			
				if(satInfo.selected)
				{
					localViewHolder.sate_select_img.setVisibility(View.VISIBLE);
				}
				else
				{
					localViewHolder.sate_select_img.setVisibility(View.INVISIBLE);
				}
				localViewHolder.sate_name.setText(satInfo.sat_name);
				// The longitude is shown as whole degrees, a dot, the tenths digit and the side.
				// For example, dec 19, point 2 and position 0 give "19.2 E"; any non-zero position
				// shows W.
				localViewHolder.sate_longitude.setText(String.format("%d.%d %s", satInfo.sat_degree_dec, satInfo.sat_degree_point, (satInfo.sat_position==0)?"E":"W" ));
			}
			else
			{
				// If a row cannot be read, its name and longitude are blanked and its mark is
				// hidden, so a recycled view never keeps text from another satellite.
				System.out.println("db_dvb_s_get_sat_info  failed");
				localViewHolder.sate_name.setText("");
				localViewHolder.sate_longitude.setText("");
				localViewHolder.sate_select_img.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
		class ViewHolder{
			TextView sate_no;
			ImageView sate_select_img;
			TextView  sate_name;
			TextView  sate_longitude;
		}

	}
    
    /**
     * Form for changing the name, side and longitude of the satellite at satInfo_item_pos. It is
     * prefilled from satInfo as loaded by EditSatellite, and OK writes the result back through
     * MW.db_dvb_s_update_sat.
     */
    public class EditDialog extends Dialog{

    	private LayoutInflater mInflater = null;
    	private Context mContext = null;
    	View mLayoutView = null;
    	TextView mFrequency = null;
    	TextView mSymbol = null;
    	TextView mPolarity = null;
    	Button mBtnStart = null;     
    	Button mBtnCancel = null;
    	String mode_str = "default";
    	EditText edittext_sat_name = null;
    	int temp_sat_position = 0;
    	ComboLayout combo_direction = null;
    	DigitsEditText edittext_angle0 = null;
    	DigitsEditText edittext_angle1 = null;
    	
    	public EditDialog(Context context, int theme) {
    		super(context, theme);
    		this.mContext = context;
        }
    	

    	@Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
           	setContentView(R.layout.dvbs_sat_edit_custom_dia);
           	mInflater = LayoutInflater.from(mContext);
           	
           	mBtnStart = (Button)findViewById(R.id.dialog_button_ok);
           	mBtnCancel = (Button)findViewById(R.id.dialog_button_cancel);
           	edittext_sat_name=(EditText)findViewById(R.id.edittext_sat_name);
           	combo_direction=(ComboLayout)findViewById(R.id.combo_direction);
           	edittext_angle0=(DigitsEditText)findViewById(R.id.angle0);
           	edittext_angle0.setBackgroundResource(android.R.drawable.editbox_background_normal);
           	// The degree field takes at most three characters and the tenths field one. This caps
           	// the typed value at 999.9 before the 180.0 check.
           	edittext_angle0.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
           	edittext_angle1=(DigitsEditText)findViewById(R.id.angle1);
           	edittext_angle1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
           	edittext_angle1.setBackgroundResource(android.R.drawable.editbox_background_normal);
           	TextView sat_no=(TextView)findViewById(R.id.item_no);
           	// Shown as 1-based to match the list's row numbers.
           	Integer item_no=satInfo_item_pos+1;
		    sat_no.setText(item_no.toString());
		    edittext_sat_name.setText(satInfo.sat_name);
		    // The whole name starts selected, so typing replaces it.
		    edittext_sat_name.setSelection(0,satInfo.sat_name.length());
		    edittext_angle0.setDigitsText(String.valueOf(satInfo.sat_degree_dec));
		    edittext_angle1.setDigitsText(String.valueOf(satInfo.sat_degree_point));	 
		    ArrayList<String> items = new ArrayList<String>();
		    items.clear();
		 	// The combo order matters: East is index 0 and West is index 1. This matches
		 	// sat_position, where 0 is drawn as E.
		 	items.add(getResources().getString(R.string.East));
		 	items.add(getResources().getString(R.string.West));
		 	// The combo starts on the stored direction, and so does temp_sat_position; it changes
		 	// only when an item is clicked, and OK copies it into sat_position.
		 	temp_sat_position = satInfo.sat_position;
		 	combo_direction.initView(R.string.Position, items, satInfo.sat_position, new AdapterView.OnItemClickListener() {
		
				@Override
				public void onItemClick(AdapterView parent, View v, int position,
						long id) {
					temp_sat_position=position;
				}
		 	});
		 	
			// Both widths are scaled from a 1280-pixel-wide design. On a 1920-wide window, the
			// title gets 240 and the info text 180.
			combo_direction.getTitleTextView().setLayoutParams(new LinearLayout.LayoutParams((SETTINGS.getWindowWidth()*160)/1280, ViewGroup.LayoutParams.WRAP_CONTENT));			
			combo_direction.getInfoTextView().setLayoutParams(new LinearLayout.LayoutParams((SETTINGS.getWindowWidth()*120)/1280, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			mBtnCancel.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v) {
                		dismiss(); 
                }                       	
                               
            });
			
			// OK requires a non-empty name and a longitude from 0.1 to 180.0 degrees. Only then
			// does it call MW.db_dvb_s_update_sat. On success it marks a save, redraws and closes;
			// otherwise the dialog stays open.
			mBtnStart.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                		// The chosen side is written into the shared satInfo before any check
                		// runs.
                		satInfo.sat_position=temp_sat_position; 
                		if( edittext_sat_name.getText().toString().length()<1)
                		{
                			ShowToastInformation(getString(R.string.sat_name_null), 0);
                			edittext_sat_name.requestFocus();
                			edittext_sat_name.selectAll();
                		}
                		else{
                		    satInfo.sat_name=edittext_sat_name.getText().toString();                		    

                		    // The two fields are combined into tenths of a degree. An empty field
                		    // counts as 0, so "12" and "5" give 125, meaning 12.5.
                		    int value_dec=0;
                    		int value_point=0;
                    		int value=0;
                    		if(!edittext_angle0.getText().toString().equals(""))
                    			value_dec=Integer.parseInt(edittext_angle0.getText().toString());
                    		if(!edittext_angle1.getText().toString().equals(""))
                    			value_point=Integer.parseInt(edittext_angle1.getText().toString());
                    		value=(value_dec*10)+value_point;	
                           	
                    		// Anything over 1800 (180.0 degrees) is refused. When the degrees are
                    		// exactly 180, only the tenths digit can be at fault, as in 180.5
                    		// giving 1805, so focus goes to that field; otherwise it goes to the
                    		// degree field.
                    		if(value>1800)
                    		{
                   				ShowToastInformation(getString(R.string.invalid_value), 0);
                   				if(value_dec==180)
                   				{
                   					edittext_angle1.requestFocus();                   			                          					
                   					edittext_angle1.selectAll();
                   				}
                   				else
                   				{
                   					edittext_angle0.requestFocus();                   			                          					
                   					edittext_angle0.selectAll();
                   				}                   				                   			                   				                   				
                   			}
                   			else if(value==0)
                   			{
                   				ShowToastInformation(getString(R.string.Satellite_type), 0);
                   				edittext_angle0.requestFocus();                   			                          					
                   			}
                   			else
                   			{
                   				satInfo.sat_degree_dec=value_dec;
                   				satInfo.sat_degree_point=value_point;
                   				// The code treats 0 as success and 9 as a duplicate satellite with
                   				// its own message. Any other code leaves the dialog open without a
                   				// message.
                   				int Ret = MW.db_dvb_s_update_sat(satInfo_item_pos, satInfo.sat_name, satInfo.sat_position,
                   						satInfo.sat_degree_dec, satInfo.sat_degree_point);
                   				if (Ret==0)
                   				{
                   					System.out.println("save edit data ");
                   					fSaveSatTpFlag = true;
		                			
		                			sateInfoAdapter.notifyDataSetChanged();
		                			
		            				dismiss();	
                   				}
                   				else if (Ret==9)
                   				{
                   					//show DVB_S_SAT_EXIST
                   					ShowToastInformation(getString(R.string.Satellite_exist), 0);
                   					edittext_angle0.requestFocus();                   			                          					
                   					edittext_angle0.selectAll();
                   				}
                   			}		                		                		   
                		    

                		}                	
                }                       	               
            });                     
    	} 
    	
    	/**
    	 * UP and DOWN only recolor the combo's value text and then go on to normal focus handling.
    	 * It turns yellow when UP is pressed from either angle field or DOWN from the name field,
    	 * and white otherwise.
    	 */
    	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

    		switch(keyCode){ 
	            case KeyEvent.KEYCODE_DPAD_UP:
	            	if(edittext_angle0.isFocused() || edittext_angle1.isFocused())
	            	{
	            		combo_direction.getInfoTextView().setTextColor(getResources().getColor(R.color.yellow));
	            	}
	            	else
	            	{
	            		combo_direction.getInfoTextView().setTextColor(getResources().getColor(R.color.white));
	            	}
	            	break;                   		     
	           	case KeyEvent.KEYCODE_DPAD_DOWN:
	           		if(edittext_sat_name.isFocused())
	           	 	{   
	           			combo_direction.getInfoTextView().setTextColor(getResources().getColor(R.color.yellow));	         
	           	 	}
	           		else
	           		{
	           			combo_direction.getInfoTextView().setTextColor(getResources().getColor(R.color.white));	                 
	           		}
	           		break;
	            // LEFT and RIGHT pass through only on the buttons, LEFT from the tenths field and
	            // RIGHT from the degree field. In every other case they are swallowed, so for
	            // example RIGHT in the name field does nothing.
	            case KeyEvent.KEYCODE_DPAD_LEFT:
	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	            	if(mBtnStart.isFocused() 
	            		|| mBtnCancel.isFocused() 
	            		|| (edittext_angle1.isFocused()&&keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
	            		|| (edittext_angle0.isFocused()&&keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
	            		break;
	            	return true;
            	default:
            		break;
    		}           
    		return super.onKeyDown(keyCode, event);
		}
    	
    	@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
    		return super.onKeyUp(keyCode, event);
		}
    }

    /**
     * Same form as EditDialog, but for a new satellite. It starts with blank angles, East as the
     * side and a default name ending in the next row number. It works on its own satInfo_temp, so
     * the shared satInfo is not written by this dialog.
     */
    public class AddDialog extends Dialog{

    	private LayoutInflater mInflater = null;
    	private Context mContext = null;
    	View mLayoutView = null;
    	TextView mFrequency = null;
    	TextView mSymbol = null;
    	TextView mTitle = null;
    	TextView mPolarity = null;
    	Button mBtnStart = null;     
    	Button mBtnCancel = null;
    	String mode_str = "default";
    	mw_data.dvb_s_sat satInfo_temp = new mw_data.dvb_s_sat();
    	int temp_sat_position = 0;
    	ComboLayout combo_direction = null;
    	EditText edittext_sat_name = null;
    	DigitsEditText edittext_angle0 = null;
    	DigitsEditText edittext_angle1 = null;
    	
    	public AddDialog(Context context, int theme) {
    		super(context, theme);
    		this.mContext = context;
        }
    	

    	@Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
           	setContentView(R.layout.dvbs_sat_edit_custom_dia);
           	mInflater = LayoutInflater.from(mContext);
           	
           	mBtnStart = (Button)findViewById(R.id.dialog_button_ok);
           	mBtnCancel = (Button)findViewById(R.id.dialog_button_cancel);
           	mTitle=(TextView)findViewById(R.id.title);
           	edittext_sat_name=(EditText)findViewById(R.id.edittext_sat_name);
           	combo_direction=(ComboLayout)findViewById(R.id.combo_direction);
           	edittext_angle0=(DigitsEditText)findViewById(R.id.angle0);
           	edittext_angle0.setBackgroundResource(android.R.drawable.editbox_background_normal);
           	edittext_angle0.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
           	edittext_angle1=(DigitsEditText)findViewById(R.id.angle1);
           	edittext_angle1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
           	edittext_angle1.setBackgroundResource(android.R.drawable.editbox_background_normal);
           	
           	mTitle.setText(R.string.add);
           	TextView sat_no=(TextView)findViewById(R.id.item_no);
           	// The new satellite will be the row after the current last one, so it shows count + 1.
           	Integer item_no=MW.db_dvb_s_get_sat_count(0) + 1;
		    sat_no.setText(item_no.toString());
		    edittext_sat_name.setText(getResources().getString(R.string.new_sat)+String.valueOf(MW.db_dvb_s_get_sat_count(0) + 1));
		    edittext_sat_name.setSelection(0, edittext_sat_name.length());
		    edittext_angle0.setDigitsText("");
		    edittext_angle1.setDigitsText("");		  
	        ArrayList<String> items = new ArrayList<String>();
	        items.clear();
	     	items.add(getResources().getString(R.string.East));
	     	items.add(getResources().getString(R.string.West));
	     	// The combo starts on East, index 0, which matches temp_sat_position's starting value.
	     	int position=0;
	     	combo_direction.initView(R.string.Position, items, position, new AdapterView.OnItemClickListener() {
	
	    			@Override
	    			public void onItemClick(AdapterView parent, View v, int position,
	    					long id) {
	    				temp_sat_position=position;
	    			}
	     	});
	     	combo_direction.getTitleTextView().setLayoutParams(new LinearLayout.LayoutParams((SETTINGS.getWindowWidth()*160)/1280, ViewGroup.LayoutParams.WRAP_CONTENT));
			combo_direction.getInfoTextView().setLayoutParams(new LinearLayout.LayoutParams((SETTINGS.getWindowWidth()*120)/1280, ViewGroup.LayoutParams.WRAP_CONTENT));
           	
           	mBtnCancel.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v) {
                		dismiss(); 
                }                       	
                               
            });
           	
			mBtnStart.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                	// Taken from the count before the add, so it is the new satellite's 1-based
                	// row number. After a successful add, index - 1 is the position where its
                	// false flag is inserted, which is the end of SatSelStatus. For example, with
                	// 5 satellites it is 6 and the flag goes in at 5.
                	satInfo_temp.sat_index=MW.db_dvb_s_get_sat_count(0)+1;
                	satInfo_temp.sat_position=temp_sat_position;
                	if(edittext_sat_name.getText().toString().length()<1)
            		{
                		ShowToastInformation(getString(R.string.sat_name_null), 0);
                		edittext_sat_name.requestFocus(); 
                    					
                	}
                	else
                	{
                		satInfo_temp.sat_name=edittext_sat_name.getText().toString();
                		int value_dec=0;
                		int value_point=0;
                		int value=0;
         	
                		if(!edittext_angle0.getText().toString().equals(""))
                			value_dec=Integer.parseInt(edittext_angle0.getText().toString());
                		if(!edittext_angle1.getText().toString().equals(""))
                			value_point=Integer.parseInt(edittext_angle1.getText().toString());
                		value=(value_dec*10)+value_point;	
                    		
                		// Uses the same 0.1 to 180.0 degree range as the edit form, with the same
                		// choice of which field gets focus.
                		if(value>1800)
                		{
                			ShowToastInformation(getString(R.string.invalid_value), 0);
                			if(value_dec==180)
                			{
                				edittext_angle1.requestFocus();                   			                          					
                				edittext_angle1.selectAll();	                   					                				                				
                			}
                			else
                			{
                				edittext_angle0.requestFocus();                   			                          					
                				edittext_angle0.selectAll();	                   					                				                				
                			}                   				                   			                   				                   				
                		}
                		else if(value==0)
                		{
                			ShowToastInformation(getString(R.string.Satellite_type), 0);
                			edittext_angle0.requestFocus();                   			                          					
                			edittext_angle0.selectAll();	                   					                				                				
                		}
                		else
                		{
                			satInfo_temp.sat_degree_dec=value_dec;
                			satInfo_temp.sat_degree_point=value_point;                		
                			// As with update, the code treats 0 as success and 9 as an existing
                			// satellite. Any other code leaves the dialog open.
                			int Ret = MW.db_dvb_s_add_sat(satInfo_temp.sat_name, satInfo_temp.sat_position, 
                					satInfo_temp.sat_degree_dec, satInfo_temp.sat_degree_point);
                			if (Ret==0)
                			{
                				System.out.println("save add data ");
                				fSaveSatTpFlag = true;
		            			// A new satellite starts unselected.
		            			if(SatSelStatus==null)
		            				initData();
		            			else
		            				SatSelStatus.add(satInfo_temp.sat_index-1, false);
		            			sateInfoAdapter.notifyDataSetChanged();
		            			// getCount reads the count after the add, so this highlights the
		            			// new last row.
		            			sate_listView.setCustomSelection(sate_listView.getCount()-1);
		        				dismiss();	
			        							            					
                			}
                			else if (Ret==9)
                			{
                				
                				//show DVB_S_SAT_EXIST
                				ShowToastInformation(getString(R.string.Satellite_exist), 0);
                				edittext_angle0.requestFocus();                   			                          					
                				edittext_angle0.selectAll();	                   					                				                				
                			}	            						
                		}
                	}                	
                }                       	               
            });
    	} 
    	
    	@Override
    	public boolean onKeyDown(int keyCode, KeyEvent event) {

    		switch(keyCode){ 
	            case KeyEvent.KEYCODE_DPAD_UP:
	            	if(edittext_angle0.isFocused() || edittext_angle1.isFocused())
	            	{
	            		combo_direction.getInfoTextView().setTextColor(getResources().getColor(R.color.yellow));
	            	}
	            	else
	            	{
	            		combo_direction.getInfoTextView().setTextColor(getResources().getColor(R.color.white));
	            	}
	            	break;                   		     
	           	case KeyEvent.KEYCODE_DPAD_DOWN:
	           		if(edittext_sat_name.isFocused())
	           	 	{   
	           			combo_direction.getInfoTextView().setTextColor(getResources().getColor(R.color.yellow));	         
	           	 	}
	           		else
	           		{
	           			combo_direction.getInfoTextView().setTextColor(getResources().getColor(R.color.white));	                 
	           		}
	           		break;
	            case KeyEvent.KEYCODE_DPAD_LEFT:
	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	            	if(mBtnStart.isFocused() 
	            		|| mBtnCancel.isFocused() 
	            		|| (edittext_angle1.isFocused()&&keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
	            		|| (edittext_angle0.isFocused()&&keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
	            		break;
	            	return true;
            	default:
            		break;
    		}           
    		return super.onKeyDown(keyCode, event);
    	}
    	@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
    		
    		return super.onKeyUp(keyCode, event);	
		}
    }
    
    /**
     * Confirms deleting the satellite at satInfo_item_pos. Focus starts on Cancel, so pressing
     * center straight away only closes the dialog.
     */
    public class DeleteDia extends Dialog{

    	private LayoutInflater mInflater = null;
    	private Context mContext = null;
    	View mLayoutView = null;
    	Button mBtnStart = null;     
    	Button mBtnCancel = null;
    	
    	public DeleteDia(Context context, int theme) {
    		super(context, theme);
    		this.mContext = context;
        }
    	

    	@Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
           	setContentView(R.layout.sate_delete_dialog);
           	mInflater = LayoutInflater.from(mContext);
           	// The buttons are looked up from the content set by setContentView, not from this
           	// separately inflated copy.
           	mLayoutView = mInflater.inflate(R.layout.sate_delete_dialog, null);
           	
           	mBtnStart = (Button)findViewById(R.id.dialog_button_ok);
           	mBtnCancel = (Button)findViewById(R.id.dialog_button_cancel);
           	
           	mBtnCancel.requestFocus();
           	mBtnCancel.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v) {
                		dismiss(); 
                }                       	
                               
            });
           	
			mBtnStart.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) { 
                    	// MW.db_dvb_s_delete_sat takes an array of positions; here it holds only
                    	// the focused row.
                    	int search_sat_index_list[]={satInfo_item_pos};
                    	int Ret=MW.db_dvb_s_delete_sat(search_sat_index_list);
                    	if(Ret==0)
                    	{
                    		System.out.println("save delete data ");
                    		fSaveSatTpFlag = true;
                    		SelSatList.clear();
                    		SelSatList.add(satInfo_item_pos);
                    		// Each removal shifts later entries left by one, so the i-th position
                    		// in ascending order is reduced by i. For example, positions 2 and 5
                    		// remove index 2 and then index 4. With the single entry used here,
                    		// this removes satInfo_item_pos.
                    		for(int i=0;i<SelSatList.size();i++)
                    		{
                    			int temp=SelSatList.get(i);
            					SatSelStatus.remove(temp-i);
                    		}
                    		sateInfoAdapter.notifyDataSetChanged();
                    		dismiss();	                    			
                    	}
                    	else
                		{
                			ShowToastInformation(getResources().getString(R.string.delete_fail), 0);
                		}                                     
                }                       	               
            });

    	} 
    	
    	@Override
    	public boolean onKeyUp(int keyCode, KeyEvent event) {
    		return super.onKeyUp(keyCode, event);	
		}
    	
    }
    
    /**
     * Confirmation shown before toggling a satellite that still has services. It reuses the delete
     * dialog layout with a blank title and the dywtunselect text.
     */
    public class DYWTUNSELECT extends Dialog{

    	private LayoutInflater mInflater = null;
    	private Context mContext = null;
    	View mLayoutView = null;
    	Button mBtnStart = null;     
    	Button mBtnCancel = null;
    	TextView mTitle = null;
    	TextView mContent=null;
    	
    	public DYWTUNSELECT(Context context, int theme) {
    		super(context, theme);
    		this.mContext = context;
        }
    	

    	@Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
           	setContentView(R.layout.sate_delete_dialog);
           	mInflater = LayoutInflater.from(mContext);
           	mLayoutView = mInflater.inflate(R.layout.sate_delete_dialog, null);
           	
           	mBtnStart = (Button)findViewById(R.id.dialog_button_ok);
           	mBtnCancel = (Button)findViewById(R.id.dialog_button_cancel);
           	
           	mTitle=(TextView)findViewById(R.id.deldia_title);
           	mTitle.setText("");
           	mContent=(TextView)findViewById(R.id.delete_content);
           	mContent.setText(getResources().getString(R.string.dywtunselect));
           	
           	// Focus starts on Cancel, so pressing center straight away leaves the selection
           	// unchanged.
           	mBtnCancel.requestFocus();
           	mBtnCancel.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v) {
                		dismiss(); 
                }                       	
                               
            });
           	
			mBtnStart.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View arg0) { 
                    
                	// The toggle runs first, so MW already holds the new selection state when
                	// MW.db_dvb_s_delete_unselect_service is called.
                	RefreshSatSelectImage();     
                	MW.db_dvb_s_delete_unselect_service();
                	
                	dismiss();            
                }                       	               
            });
			
    	} 
    	
    	@Override
    	public boolean onKeyUp(int keyCode, KeyEvent event) {
    		return super.onKeyUp(keyCode, event);	
		}
    	
    }

}
