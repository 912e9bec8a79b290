/*
 * A single focusable option row that cycles through a list of strings with Left and Right and
 * reports OK to one of two listener kinds. initView sets the title, the items and the starting
 * item, and stores exactly one listener, clearing the other. onKeyDown moves highlightIndex with
 * wrap-around and updates the value text. On OK it calls the key listener if set, otherwise the
 * item listener with the current index. Callers read the choice back through getHighlightIndex.
 */
package th.pelrovex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One option row: title, left arrow, value, right arrow, focusable as a whole. Left/Right move
 * the shown item, wrapping. OK hands the chosen position to an item listener ("select"), or the
 * key to a key listener ("start"), which reads getHighlightIndex().
 */
public class ComboLayout extends LinearLayout {
	private TextView titleTextView;
	private TextView infoTextView;
	private ImageView leftImageView;
	private ImageView rightImageView;
	private ArrayList<String> items = new ArrayList<String>();
	/**
	 * Always a valid index into items, or 0 when items is empty.
	 */
	private int highlightIndex = 0;
	private AdapterView.OnItemClickListener itemClickListener = null;
	private View.OnKeyListener keyListener = null;

	public ComboLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setFocusable(true);
		titleTextView = new TextView(context);
		leftImageView = new ImageView(context);
		leftImageView.setImageResource(android.R.drawable.ic_media_previous);
		infoTextView = new TextView(context);
		infoTextView.setGravity(Gravity.CENTER);
		infoTextView.setTextColor(getResources().getColor(R.color.white));
		rightImageView = new ImageView(context);
		rightImageView.setImageResource(android.R.drawable.ic_media_next);
		// The title and the value both get width 0 and weight 1, so they share equally what the
		// two arrows leave over.
		addView(titleTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(leftImageView);
		addView(infoTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(rightImageView);
	}

	private void init(int titleRes, ArrayList<String> items, int start) {
		titleTextView.setText(titleRes);
		this.items = items;
		// A start outside the list falls back to the first item, e.g. start 5 with three items
		// gives 0.
		highlightIndex = (start >= 0 && start < items.size()) ? start : 0;
		// An empty list shows no value text.
		infoTextView.setText(items.isEmpty() ? "" : items.get(highlightIndex));
	}

	public void initView(int titleRes, ArrayList<String> items, int start, AdapterView.OnItemClickListener listener) {
		init(titleRes, items, start);
		itemClickListener = listener;
		// Only one listener stays active, so switching to the item form turns off any key listener
		// set earlier.
		keyListener = null;
	}

	public void initView(int titleRes, ArrayList<String> items, int start, View.OnKeyListener listener) {
		init(titleRes, items, start);
		itemClickListener = null;
		keyListener = listener;
	}

	/** A row with no items: OK opens its editor through the listener. */
	public void initView(int titleRes, int itemCount, int start, AdapterView.OnItemClickListener listener) {
		// The row starts with an empty list, so Left and Right do nothing and the highlight index
		// stays 0.
		initView(titleRes, new ArrayList<String>(), start, listener);
	}

	public int getHighlightIndex() {
		return highlightIndex;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public TextView getInfoTextView() {
		return infoTextView;
	}

	public ImageView getLeftImageView() {
		return leftImageView;
	}

	public ImageView getRightImageView() {
		return rightImageView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (!items.isEmpty()) {
				// Left adds size-1 instead of subtracting 1 so the sum is never negative before %.
				// With three items, Left from 0 gives (0+2)%3 = 2, and Right from 2 gives (2+1)%3
				// = 0.
				int step = (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) ? items.size() - 1 : 1;
				highlightIndex = (highlightIndex + step) % items.size();
				infoTextView.setText(items.get(highlightIndex));
			}
			// Left and Right are consumed even on an empty list, so they never move focus out of
			// the row.
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// The key listener takes precedence. The item listener gets a null parent and the
			// index as both position and id.
			if (keyListener != null)
				keyListener.onKey(this, keyCode, event);
			else if (itemClickListener != null)
				itemClickListener.onItemClick(null, this, highlightIndex, highlightIndex);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
