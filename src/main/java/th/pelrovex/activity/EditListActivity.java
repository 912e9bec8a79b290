package th.pelrovex.activity;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import th.pelrovex.ComboLayout;
import th.pelrovex.CustomListView;
import th.pelrovex.DtvApp;
import th.pelrovex.DtvBaseActivity;
import th.pelrovex.R;
import th.pelrovex.SETTINGS;

/**
 * Base of the list screens of transponders, channels and BISS keys: the satellite list's layout
 * and rows, the keys handed to onListKey with the highlighted row, MENU leaving, and the confirm
 * and value dialogs they use.
 */
public abstract class EditListActivity extends DtvBaseActivity {
	protected CustomListView listView;
	protected BaseAdapter adapter;

	/** Called back by the value dialog's OK; false keeps the dialog open. */
	protected interface ValueCheck {
		boolean onValues(String[] texts, int comboIndex);
	}

	protected abstract int getItemCount();

	/** Fills the texts and mark of row pos; the number is already there. */
	protected abstract void fillRow(int pos, TextView name, TextView info, ImageView mark);

	/** A key-down on the screen with the highlighted row (-1 when none); true consumes it. */
	protected abstract boolean onListKey(int keyCode, int pos);

	/** tipRes is what OK does, 0 when it does nothing. */
	protected void initList(int titleRes, int tipRes, int start) {
		DtvApp.getInstance().addActivity(this);
		setContentView(R.layout.satellite_list_activity);
		((TextView) findViewById(R.id.TextView_Title)).setText(titleRes);
		if (tipRes == 0)
			findViewById(R.id.help_tips).setVisibility(View.GONE);
		else
			((TextView) findViewById(R.id.select_txt)).setText(tipRes);
		listView = (CustomListView) findViewById(R.id.satellite_listview);
		adapter = new BaseAdapter() {
			public int getCount() {
				return getItemCount();
			}

			public Object getItem(int pos) {
				return pos;
			}

			public long getItemId(int pos) {
				return pos;
			}

			public View getView(int pos, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = LayoutInflater.from(EditListActivity.this).inflate(R.layout.satellite_list_item, null);
				((TextView) convertView.findViewById(R.id.sate_no)).setText(String.format("%03d", pos + 1));
				fillRow(pos, (TextView) convertView.findViewById(R.id.sate_name), (TextView) convertView.findViewById(R.id.sate_longitude),
						(ImageView) convertView.findViewById(R.id.sate_select_img));
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setVisibleItemCount(11);
		listView.setCustomKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return event.getAction() == KeyEvent.ACTION_DOWN && onListKey(keyCode, listView.getSelectedItemPosition());
			}
		});
		listView.setCustomSelection(start);
	}

	/** The list refreshed, the cursor on pos. */
	protected void refreshList(int pos) {
		adapter.notifyDataSetChanged();
		listView.setCustomSelection(pos);
	}

	/** Keys that reach the screen, as on an empty list, which cannot take focus. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (onListKey(keyCode, listView.getSelectedItemPosition()))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/** The delete dialog with the given question; OK runs the action. Cancel has the focus. */
	protected void confirm(int textRes, final Runnable action) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.sate_delete_dialog);
		((TextView) dialog.findViewById(R.id.delete_content)).setText(textRes);
		dialog.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				action.run();
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.findViewById(R.id.dialog_button_cancel).requestFocus();
	}

	/**
	 * A dialog of up to three fields with their labels (0 hides a row) and a combo of choices
	 * (null hides it); OK hands the texts and the chosen item to check.
	 */
	protected void editValues(int titleRes, int[] labels, String[] texts, int comboTitle, ArrayList<String> comboItems,
			final ValueCheck check) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.value_edit_dialog);
		((TextView) dialog.findViewById(R.id.title)).setText(titleRes);
		final EditText[] edits = { (EditText) dialog.findViewById(R.id.value_edit0), (EditText) dialog.findViewById(R.id.value_edit1),
				(EditText) dialog.findViewById(R.id.value_edit2) };
		int[] rows = { R.id.value_row0, R.id.value_row1, R.id.value_row2 };
		int[] labelViews = { R.id.value_label0, R.id.value_label1, R.id.value_label2 };
		for (int i = 0; i < 3; i++) {
			if (i < labels.length && labels[i] != 0) {
				((TextView) dialog.findViewById(labelViews[i])).setText(labels[i]);
				edits[i].setText(texts[i]);
			} else {
				dialog.findViewById(rows[i]).setVisibility(View.GONE);
			}
		}
		final ComboLayout combo = (ComboLayout) dialog.findViewById(R.id.value_combo);
		if (comboItems != null)
			combo.initView(comboTitle, comboItems, 0, (View.OnKeyListener) null);
		else
			combo.setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] values = { edits[0].getText().toString(), edits[1].getText().toString(), edits[2].getText().toString() };
				if (check.onValues(values, combo.getHighlightIndex()))
					dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	protected void showTip(int resId) {
		SETTINGS.makeText(this, resId, Toast.LENGTH_SHORT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SETTINGS.send_led_msg("NENU");
	}
}
