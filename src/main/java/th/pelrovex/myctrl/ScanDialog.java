/*
 * Shows a dialog before a channel scan with three option rows: channel type, service type and scan
 * type. The left and right keys cycle each row's text. Each choice is kept only as the displayed
 * string and compared against string resources. Initial values come from SETTINGS and a system
 * property. On the centre key, the texts are mapped back to integers, two of them are saved to
 * SETTINGS, the scan type goes to the ScanCallBack, and the dialog closes.
 */
package th.pelrovex.myctrl;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import th.pelrovex.R;
import th.pelrovex.SETTINGS;

 /** 
 * ScanDialog  Dialog before  Scan
 * 
 */
public class ScanDialog  extends Dialog {
	
	private TextView channel_type_opt;
	private TextView servicetype_opt;
	private TextView scan_type_opt;
	private LinearLayout nit_search_ll;
	
	
	/**
	 * May be null; the centre key then still saves the settings and closes the dialog, but no scan
	 * is triggered.
	 */
	private ScanCallBack mCb=null;
	private LayoutInflater mInflater = null;
	private Context mContext=null;
	View mLayoutView=null;
		
	/**
	 * @param context
	 * @param theme
	 * @param cb  CallBack
	 */
	public ScanDialog(Context context,int theme,ScanCallBack cb) {
		super(context,theme);
		mContext=context;
		mCb=cb;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	      setContentView(R.layout.satellite_scan_dialog);
	      mInflater = LayoutInflater.from(mContext);
	      mLayoutView = mInflater.inflate(R.layout.satellite_scan_dialog, null);	

	      // The NIT search row is hidden, so only the three option rows are shown.
	      nit_search_ll=(LinearLayout)findViewById(R.id.nit_search_ll);
	      nit_search_ll.setVisibility(View.GONE);
	      
	      channel_type_opt=(TextView)findViewById(R.id.channel_type_opt);
	      servicetype_opt=(TextView)findViewById(R.id.servicetype_opt);
	      scan_type_opt=(TextView)findViewById(R.id.scan_type_opt);
	      
	      
	      // "All" is shown only when the stored service type is 0 and the property is true (it
	      // defaults to true when unset). For example, a stored 0 with the property false shows
	      // FTAOnly, and confirming then saves 1.
	      if ((SETTINGS.get_search_service_type() == 0)
	    		  && (SystemProperties.getBoolean("persist.sys.dtvsearch.all", true)))
	    	  channel_type_opt.setText(mContext.getResources().getString(R.string.All));       
	      else
	    	  channel_type_opt.setText(mContext.getResources().getString(R.string.FTAOnly));
	  	  // Stored values 0, 1 and 2 map to All, TV and Radio; any other value leaves the layout's
	  	  // default text in place.
	  	  if ((SETTINGS.get_search_tv_type() == 0))
	  		  servicetype_opt.setText(mContext.getResources().getString(R.string.All));
	  	  else if (SETTINGS.get_search_tv_type() == 1)
	  		  servicetype_opt.setText(mContext.getResources().getString(R.string.TV)); 
	  	  else if (SETTINGS.get_search_tv_type() == 2)
	  		  servicetype_opt.setText(mContext.getResources().getString(R.string.Radio)); 
	  	  
	  	  // The row has only two values, so left and right both toggle between them.
	  	  channel_type_opt.setOnKeyListener(new View.OnKeyListener(){
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN)
						{
							switch(keyCode)
							{ 
								case KeyEvent.KEYCODE_DPAD_LEFT:
								case KeyEvent.KEYCODE_DPAD_RIGHT:
								{
									if (channel_type_opt.getText().equals(mContext.getResources().getString(R.string.All)))
										channel_type_opt.setText(mContext.getResources().getString(R.string.FTAOnly));
									else
										channel_type_opt.setText(mContext.getResources().getString(R.string.All)); 
									
									return true;
								}
							}
						}
							
						return false;
					}
	  	  });
	  	  
		    // Left cycles All→Radio→TV→All and right cycles All→TV→Radio→All. A text matching none
		    // of the three stays unchanged, but the key is still consumed.
		    servicetype_opt.setOnKeyListener(new View.OnKeyListener(){
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						switch(keyCode)
						{
							case KeyEvent.KEYCODE_DPAD_LEFT:
							{
								if (servicetype_opt.getText().equals(mContext.getResources().getString(R.string.All)))
									servicetype_opt.setText(mContext.getResources().getString(R.string.Radio));
								else if (servicetype_opt.getText().equals(mContext.getResources().getString(R.string.Radio)))
									servicetype_opt.setText(mContext.getResources().getString(R.string.TV));
								else if (servicetype_opt.getText().equals(mContext.getResources().getString(R.string.TV)))
									servicetype_opt.setText(mContext.getResources().getString(R.string.All));
									
								return true;
							}
							case KeyEvent.KEYCODE_DPAD_RIGHT:
							{
								if (servicetype_opt.getText().equals(mContext.getResources().getString(R.string.All)))
									servicetype_opt.setText(mContext.getResources().getString(R.string.TV));
								else if (servicetype_opt.getText().equals(mContext.getResources().getString(R.string.TV)))
									servicetype_opt.setText(mContext.getResources().getString(R.string.Radio));
								else if (servicetype_opt.getText().equals(mContext.getResources().getString(R.string.Radio)))
									servicetype_opt.setText(mContext.getResources().getString(R.string.All));
								
								return true;
							}
						}
					}
						
					return false;
				}
			});
		    
		    // The scan type always starts at manual, whatever was chosen before; with two values,
		    // left and right both toggle.
		    scan_type_opt.setText(mContext.getResources().getString(R.string.manual_scan)); 
		    scan_type_opt.setOnKeyListener(new View.OnKeyListener(){
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						switch(keyCode)
						{
							case KeyEvent.KEYCODE_DPAD_LEFT:
							{
								if (scan_type_opt.getText().equals(mContext.getResources().getString(R.string.manual_scan)))
									scan_type_opt.setText(mContext.getResources().getString(R.string.auto_scan));
								else if (scan_type_opt.getText().equals(mContext.getResources().getString(R.string.auto_scan)))
									scan_type_opt.setText(mContext.getResources().getString(R.string.manual_scan));
									
								return true;
							}
							case KeyEvent.KEYCODE_DPAD_RIGHT:
							{
								if (scan_type_opt.getText().equals(mContext.getResources().getString(R.string.manual_scan)))
									scan_type_opt.setText(mContext.getResources().getString(R.string.auto_scan));
								else if (scan_type_opt.getText().equals(mContext.getResources().getString(R.string.auto_scan)))
									scan_type_opt.setText(mContext.getResources().getString(R.string.manual_scan));
								
								return true;
							}
						}
					}
						
					return false;
				}
			});
	}
	
	/**
	 * Up and down are handled only between the service-type and scan-type rows; any other focus
	 * move falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	    { 
			if (event.getAction() == KeyEvent.ACTION_DOWN) 
			{
				switch (keyCode) 
				{
					case KeyEvent.KEYCODE_DPAD_UP:
					{	// 处理上键
						// If the scan-type row is not focused, break hands the key to super for
						// normal focus search.
						if (scan_type_opt.isFocused())
						{
							servicetype_opt.requestFocus();   	   
					   	    return true;					   
						}
					}
					break;
						
					case KeyEvent.KEYCODE_DPAD_DOWN:
					{	// 处理下键
						if (servicetype_opt.isFocused())
						{
							scan_type_opt.requestFocus();   	   
							return true;				
						}
					}
					break;
						
					// Maps the texts back to codes: a channel text other than All gives 1, and the
					// scan codes 1 (auto) and 2 (manual) match the ScanCallBack contract. Only the
					// first two codes are saved; scantype is only passed to the callback.
					case KeyEvent.KEYCODE_DPAD_CENTER: 
					{	// 处理确定键
						int servicetype = 0;
						int tvtype = 0;
						int scantype = 0;
						// 存储搜索信息
						if(channel_type_opt.getText().toString().equals(mContext.getResources().getString(R.string.All)))
							servicetype=0;
						else
							servicetype=1;					
						if(servicetype_opt.getText().toString().equals(mContext.getResources().getString(R.string.All)))
					  		tvtype=0;
					  	else if(servicetype_opt.getText().toString().equals(mContext.getResources().getString(R.string.TV)))
					  		tvtype=1; 
					  	else if(servicetype_opt.getText().toString().equals(mContext.getResources().getString(R.string.Radio)))
					  		tvtype=2; 
						
					    if(scan_type_opt.getText().toString().equals(mContext.getResources().getString(R.string.auto_scan)))
					    	scantype=1;					
						else if(scan_type_opt.getText().toString().equals(mContext.getResources().getString(R.string.manual_scan)))
							scantype=2; 

						SETTINGS.set_search_service_type(servicetype);
						SETTINGS.set_search_tv_type(tvtype);
						// 调用回调函数，并关闭对话框
						if(mCb!=null) 
						{
							mCb.DoCallBackEvent(scantype);
							Log.e("LEE", "scan call back");
						}
						// The dialog is dismissed after the callback returns, and the event still
						// reaches super.onKeyDown through the break.
						this.dismiss();
					}
					break;
				}
				return super.onKeyDown(keyCode, event);
			}
			else
			{				
				// For any non-DOWN action delivered here, centre and delete are consumed so that
				// they trigger nothing further.
				switch (keyCode) 
				{
					case KeyEvent.KEYCODE_DPAD_CENTER: 
					case KeyEvent.KEYCODE_DEL: 
					{	// 对于确定键和删除键，应当屏蔽其KEYUP事件
						return true;
					}
				
					default: 
						break;
				}
			}					
			
			return super.onKeyDown(keyCode, event);
	    }
	
	 /**
	  * Releases pass to Dialog unchanged; all option handling happens on key down.
	  */
	 @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	    {  	      
		    return super.onKeyUp(keyCode, event);  
	    }

}
