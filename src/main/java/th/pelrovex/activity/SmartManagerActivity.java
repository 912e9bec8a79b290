/*
 * Shows a menu with two buttons, each starting TestActivity or BissActivity with CLEAR_TOP. When
 * TestActivity.ns_check_status() returns false, the title and both button labels get " *"
 * appended. initView fills the button fields before SetupControl attaches listeners to them.
 */
package th.pelrovex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import th.pelrovex.DtvBaseActivity;
import th.pelrovex.R;

public class SmartManagerActivity extends DtvBaseActivity {

    private Button smartcard_btn;
    private Button biss_btn;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.smart_manager_activity);
        initView();
        
        // The status check runs once in onCreate, so the marker does not change while this screen
        // stays open.
        if(TestActivity.ns_check_status() == false)
        {
        	((TextView)findViewById(R.id.TextView_Title)).setText(getResources().getString(R.string.sm_manager_name)+" *");
            
            
            ((Button)findViewById(R.id.smartcard_btn)).setText(getResources().getString(R.string.smartCard)+" *");
            ((Button)findViewById(R.id.biss_btn)).setText(getResources().getString(R.string.Biss)+ " *");
        }
        
        // Must follow initView; otherwise the listener setup would dereference null button fields.
        SetupControl();
    }
    
    private void SetupControl()
    {
    	smartcard_btn.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent();
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.setClass(SmartManagerActivity.this,TestActivity.class);
    			startActivity(in);
			}
    	});
    	biss_btn.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent();
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.setClass(SmartManagerActivity.this,BissActivity.class);
    			startActivity(in);
			}
    	});
    }
    
    
    private void initView()
    {
    	this.smartcard_btn = (Button)findViewById(R.id.smartcard_btn);
    	this.biss_btn = (Button)findViewById(R.id.biss_btn);
    	
    }
    
}
