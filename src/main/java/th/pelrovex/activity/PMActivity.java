/*
 * Provides a program-management menu with buttons for channel edit, channel PID edit, favourite
 * list and delete-all-channels. Each click reads SETTINGS.get_menu_lock_onff(). When it is false,
 * the action runs at once. Otherwise a PasswordDialog is shown, and its PswdCB callback runs the
 * same action. Delete-all always goes through ConfirmCustomDialog, whose OK button wipes the
 * channel database on a background thread. The single dlg field is shared by all four handlers,
 * and the dialog's key listener closes whatever dialog it currently holds.
 */
package th.pelrovex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import th.pelrovex.DtvApp;
import th.pelrovex.DtvBaseActivity;
import th.pelrovex.MW;
import th.pelrovex.PasswordDialog;
import th.pelrovex.R;
import th.pelrovex.SETTINGS;

/**
 * The up and down keys wrap focus between the first and last buttons; the MENU key release closes
 * the screen.
 */
public class PMActivity extends DtvBaseActivity 
{
	private Button channeledit_btn;			// 频道编辑按钮对象
	private Button channelpideidt_btn;			// 频道PID编辑按钮对象
	private Button delete_all_channel_btn;	// 清除所有频道对象
	private Button fav_list_btn;	
	/**
	 * Each locked-branch click overwrites this field just before showing the new dialog, so the
	 * BACK/MENU listeners dismiss the dialog that is currently on screen.
	 */
	private Dialog dlg = null;				// 密码输入对话框对象

	@Override
	// 按键按压事件处理 
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    { 
		boolean ret = true;
		// Only ACTION_DOWN events are eligible for the focus wrap; every other action goes
		// straight to the base class.
		if (event.getAction() == KeyEvent.ACTION_DOWN) 
		{
    		switch (keyCode) 
			{
    			case KeyEvent.KEYCODE_DPAD_UP: 					
    			{
    				// UP on the top button (channel edit) jumps to the bottom button (delete all)
    				// instead of stopping, so handled cases return true without calling super.
    				if (channeledit_btn.hasFocus()) 
    				{	//处理方向键上
    					delete_all_channel_btn.requestFocus();
    				}
    				else
    					ret = super.onKeyDown(keyCode, event);
    				break;
    			}
    			
    			case KeyEvent.KEYCODE_DPAD_DOWN: 
    			{	//处理方向键下
    				// DOWN on the bottom button wraps back to the top; any other focus movement is
    				// left to the default handling in super.
    				if (delete_all_channel_btn.hasFocus()) 
    					channeledit_btn.requestFocus();
    				else
    					ret = super.onKeyDown(keyCode, event);
    				break;
    			}
    			
    			default:
    				ret = super.onKeyDown(keyCode, event);
    		}
        }
		else
			ret = super.onKeyDown(keyCode, event);
		
        return ret;
    }
	
	@Override
	// 按键弹起事件处理 
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    { 
		boolean ret = true;

		switch (keyCode)
		{
			// MENU is consumed on release and finishes this screen without passing the event to
			// the base class.
			case KeyEvent.KEYCODE_MENU:
			{	//处理菜单键
				this.finish();
				break;
			}

			default:
				ret = super.onKeyUp(keyCode, event);
		}
        return ret;
    }
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DtvApp.getInstance().addActivity(this);
        this.setContentView(R.layout.programmanage_activity);

        // initView must run first, because initListener attaches listeners to the button fields it
        // fills; reversing the order would dereference null.
        this.initView();
        this.initListener();
    }
    
  
	//监听设置
	private void initListener()
	{
		// 频道编辑按钮
		channeledit_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// The lock flag is read on every click, so toggling the menu lock elsewhere takes
				// effect without recreating this screen.
				if (!SETTINGS.get_menu_lock_onff())
				{
					Intent in_channeledit=new Intent();
					// With CLEAR_TOP, if the editor is already in the task, the activities above
					// it are finished and that instance is reused instead of a second copy being
					// stacked.
					in_channeledit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			in_channeledit.setClass(PMActivity.this,ChannelEditActivity.class);
	    			startActivity(in_channeledit);
				}
				else
				{
					// 创建密码输入对话框对象
					dlg = new PasswordDialog(PMActivity.this,
								R.style.MyDialog,
								new View.OnKeyListener() {
								public boolean onKey(View v, int keyCode, KeyEvent event)
								{
									boolean ret = false;
									// Only the release of BACK or MENU closes the dialog;
									// returning false for other keys leaves them to the dialog's
									// own handling.
									if ((event.getAction()==KeyEvent.ACTION_UP)
										&&((keyCode == KeyEvent.KEYCODE_BACK)
												||(keyCode == KeyEvent.KEYCODE_MENU)))
									{	// 按下CANCEL或者MENU键，关闭对话框
										dlg.dismiss();
										ret = true;
									}
									return ret;
								}
							},
							new PswdCB() {
								// Repeats the unlocked branch's launch, so a locked and an
								// unlocked user reach the same editor.
								public void DoCallBackEvent() {
									Intent in_channeledit=new Intent();
									in_channeledit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    			in_channeledit.setClass(PMActivity.this,ChannelEditActivity.class);
					    			startActivity(in_channeledit);

								}
				   			});
					// dlg is typed as Dialog, so the cast is needed to reach setHandleUpDown,
					// which is called once the dialog has been shown.
					dlg.show();
					((PasswordDialog)dlg).setHandleUpDown(true); // 让密码输入对话框支持上下键的功能
				}
    		}
		});
		
		// 频道PID编辑按钮
		channelpideidt_btn.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v) {
						if (!SETTINGS.get_menu_lock_onff())
						{
							Intent in_pidedit=new Intent();
							in_pidedit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    			in_pidedit.setClass(PMActivity.this,ChannelPidEditActivity.class);
			    			startActivity(in_pidedit);
						}
						else
						{
							// 创建密码输入对话框对象
							dlg = new PasswordDialog(PMActivity.this,
										R.style.MyDialog,
										new View.OnKeyListener() {
										public boolean onKey(View v, int keyCode, KeyEvent event)
										{
											boolean ret = false;
											if ((event.getAction()==KeyEvent.ACTION_UP)
												&&((keyCode == KeyEvent.KEYCODE_BACK)
														||(keyCode == KeyEvent.KEYCODE_MENU)))
											{	// 按下CANCEL或者MENU键，关闭对话框
												dlg.dismiss();
												ret = true;
											}
											return ret;
										}
									},
									new PswdCB() {
										public void DoCallBackEvent() {
											Intent in_pidedit=new Intent();
											in_pidedit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							    			in_pidedit.setClass(PMActivity.this,ChannelPidEditActivity.class);
							    			startActivity(in_pidedit);

										}
						   			});
							dlg.show();
							((PasswordDialog)dlg).setHandleUpDown(true); // 让密码输入对话框支持上下键的功能
						}
		    		}
				});
		// Follows the same lock/password pattern as the two buttons above, targeting FavListEdit.
		fav_list_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (!SETTINGS.get_menu_lock_onff())
				{
					Intent in_favlist=new Intent();
					in_favlist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			in_favlist.setClass(PMActivity.this,FavListEdit.class);
	    			startActivity(in_favlist);
				}
				else
				{
					// 创建密码输入对话框对象
					dlg = new PasswordDialog(PMActivity.this,
								R.style.MyDialog,
								new View.OnKeyListener() {
								public boolean onKey(View v, int keyCode, KeyEvent event)
								{
									boolean ret = false;
									if ((event.getAction()==KeyEvent.ACTION_UP)
										&&((keyCode == KeyEvent.KEYCODE_BACK)
												||(keyCode == KeyEvent.KEYCODE_MENU)))
									{	// 按下CANCEL或者MENU键，关闭对话框
										dlg.dismiss();
										ret = true;
									}
									return ret;
								}
							},
							new PswdCB() {
								public void DoCallBackEvent() {
									Intent in_favlist=new Intent();
									in_favlist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    			in_favlist.setClass(PMActivity.this,FavListEdit.class);
					    			startActivity(in_favlist);

								}
				   			});
					dlg.show();
					((PasswordDialog)dlg).setHandleUpDown(true); // 让密码输入对话框支持上下键的功能
				}
			}
		});
		// 清除所有频道
		delete_all_channel_btn.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v) {
						// Even without the lock, deletion needs the confirm dialog; with the lock,
						// the user passes the password dialog first and then the confirm dialog.
						if (!SETTINGS.get_menu_lock_onff())
							DelAllChannelConfrim();
						else
						{	//频道清除前锁定
							// 创建密码输入对话框对象
							dlg = new PasswordDialog(PMActivity.this,
										R.style.MyDialog,
										new View.OnKeyListener() {
										public boolean onKey(View v, int keyCode, KeyEvent event)
										{
											boolean ret = false;
											if ((event.getAction()==KeyEvent.ACTION_UP)
												&&((keyCode == KeyEvent.KEYCODE_BACK)
														||(keyCode == KeyEvent.KEYCODE_MENU)))
											{	// 按下CANCEL或者MENU键，关闭对话框
												dlg.dismiss();
												ret = true;
											}
											return ret;
										}
									},
									new PswdCB() {
										public void DoCallBackEvent() {
											// 正确输入密码，执行频道清除
											DelAllChannelConfrim();
										}
						   			});
							dlg.show();
							((PasswordDialog)dlg).setHandleUpDown(true); // 让密码输入对话框支持上下键的功能
						}
				    }
				});
	}
	
	/**
	 * Shows the delete confirmation. The position and dim flag are written into the window
	 * attributes after show(). y = -25 shifts the dialog 25 pixels up from its gravity-based
	 * position, and x = 0 keeps it horizontally where gravity puts it. FLAG_DIM_BEHIND darkens the
	 * screen behind the dialog.
	 */
	public void DelAllChannelConfrim()
	{
		Dialog dialog = new ConfirmCustomDialog(PMActivity.this,R.style.MyDialog);
    	  
  	  	dialog.show();
  	  	WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
  	  	p.x = 0;
  	  	p.y = -25;
  	  	dialog.getWindow().setAttributes(p);
  	  	dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);	
	}
	
	
	//初始化UI
	private void initView()
	{	
		this.channeledit_btn = (Button)findViewById(R.id.channeledit_btn);
		this.channelpideidt_btn= (Button)findViewById(R.id.channelpideidt_btn);
		fav_list_btn = (Button)findViewById(R.id.fav_list_btn);
		this.delete_all_channel_btn = (Button)findViewById(R.id.delete_allservice_btn);
		// The PID-edit row is set to GONE, so it takes no space and cannot be reached; its button
		// keeps the listener set in initListener.
		LinearLayout chedit_pid_ll = (LinearLayout)findViewById(R.id.chedit_pid_ll);
		chedit_pid_ll.setVisibility(View.GONE);
	}
	
	//继承恢复
    protected void onResume() 
    {
    	// The fixed text is sent through SETTINGS.send_led_msg on each resume, including the first
    	// start, before the base class resumes.
    	SETTINGS.send_led_msg("NENU");
    	super.onResume();
    }
    
    //继承暂停
    protected void onPause() 
    {
        super.onPause();
    }
  
    //继承开始
    protected void onStart() 
    {
      super.onStart();
    }

    //继承循环
    protected void onRestart()
    {
    	super.onRestart();
    }

    //继承终止
    protected void onStop() 
    {
    	super.onStop();
    }
    
    //继承释放
    protected void onDestroy() 
    {
        super.onDestroy();
    }
    
    /**
     * A non-static inner class, so it can use the activity's resources; it turns one confirmation
     * into a blocking delete that closes itself when done.
     */
    public class ConfirmCustomDialog extends Dialog
    {
  	  Button mBtnStart = null;
  	  Button mBtnCancel = null;
  	  TextView mTitleTextView;
  	  TextView mInfoTextView;
  	  
  	  public ConfirmCustomDialog(Context context,int theme)
  	  {
  		  super(context,theme);  		  
  	  }
  	  
  	  @Override
  	  protected void onCreate(Bundle savedInstanceState)
  	  {
  		  super.onCreate(savedInstanceState);
  		  
  	      // Reuses the factory-restore confirmation layout; the title and info texts below replace
  	      // its wording with delete-all text.
  	      setContentView(R.layout.factory_restore_confirm_dialog);
  	      mBtnStart  = (Button)findViewById(R.id.dialog_button_ok);
  	      mBtnCancel = (Button)findViewById(R.id.dialog_button_cancel);
  	      mTitleTextView = (TextView)findViewById(R.id.title_textview);
  	      mInfoTextView = (TextView)findViewById(R.id.info_textview);
  	      mTitleTextView.setText(R.string.delete_allservice);
  	      mInfoTextView.setText(R.string.confirm_del_all_service);
  		  // Cancel starts with focus, so an immediate centre press closes the dialog instead of
  		  // deleting.
  		  mBtnCancel.requestFocus();
  		  
		  mBtnCancel.setOnClickListener(new View.OnClickListener() 
		  {
			  @Override
			  public void onClick(View v) 
			  {
				  dismiss();				 
			  }
		});
		  
		  mBtnStart.setOnClickListener(new View.OnClickListener() 
		  {
			  @Override
			  public void onClick(View v) 
			  {
				  // Both buttons are hidden and the info text is replaced while the deletion runs,
				  // leaving no on-screen choice until dismiss().
				  mBtnCancel.setVisibility(View.INVISIBLE);
				  mBtnStart.setVisibility(View.INVISIBLE);
				  mInfoTextView.setText(getResources().getString(R.string.no_powerdown));
				  // 在后台线程清除所有频道，完成后关闭对话框
				  new Thread(new Runnable()
				  {
					  @Override
					  public void run()
					  {
						 // The database delete runs off the UI thread so the dialog stays drawn
						 // during it; dismiss() is called from that same thread once the call
						 // returns.
						 MW.db_delete_all_service();
						 dismiss();
					  }
				  }).start();
			  }
		  });
  	  }
  	  
  	  /**
  	   * Passes key releases to Dialog unchanged.
  	   */
  	  public boolean onKeyUp(int keyCode, KeyEvent event) 
  	  {  	      
	      return super.onKeyUp(keyCode, event);  
  	  }
      
    }
    
}
