package th.pelrovex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import th.pelrovex.activity.PswdCB;

/**
 * Asks for the menu password. OK checks it: the right one closes the dialog and calls back, a
 * wrong one says so and the dialog stays. Keys are offered to the given listener first.
 */
public class PasswordDialog extends Dialog {
	private View.OnKeyListener mKeyListener;
	private PswdCB mCb;
	private boolean mHandleUpDown = false;
	private EditText mPassword;
	private TextView mInfo;

	public PasswordDialog(Context context, int theme, View.OnKeyListener keyListener, PswdCB cb) {
		super(context, theme);
		mKeyListener = keyListener;
		mCb = cb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_dialog);
		mPassword = (EditText) findViewById(R.id.password_edit);
		mInfo = (TextView) findViewById(R.id.password_info);
	}

	/** true lets the dialog move focus on Up/Down; otherwise they are dropped. */
	public void setHandleUpDown(boolean handle) {
		mHandleUpDown = handle;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (mKeyListener != null && mKeyListener.onKey(mPassword, keyCode, event))
			return true;
		if (!mHandleUpDown && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN))
			return true;
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				checkPassword();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void checkPassword() {
		if (mPassword.getText().toString().equals(SETTINGS.get_password())) {
			dismiss();
			mCb.DoCallBackEvent();
		} else {
			mInfo.setText(R.string.password_wrong);
			mPassword.setText("");
		}
	}
}
