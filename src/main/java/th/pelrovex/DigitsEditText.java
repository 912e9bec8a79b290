package th.pelrovex;

import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that takes digits only.
 */
public class DigitsEditText extends EditText {

	public DigitsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setKeyListener(DigitsKeyListener.getInstance("0123456789"));
	}

	/** Shows the text with the cursor after it. */
	public void setDigitsText(String text) {
		setText(text);
		setSelection(length());
	}
}
