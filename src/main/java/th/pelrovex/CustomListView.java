package th.pelrovex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that shows a set number of rows and offers keys to the screen's listener first.
 */
public class CustomListView extends ListView {
	private int visibleItemCount = 0;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVisibleItemCount(int count) {
		visibleItemCount = count;
		requestLayout();
	}

	public void setCustomScrollListener(OnScrollListener listener) {
		setOnScrollListener(listener);
	}

	/** Keys go to the listener first; true consumes them. */
	public void setCustomKeyListener(View.OnKeyListener listener) {
		setOnKeyListener(listener);
	}

	public void setCustomSelection(int position) {
		setSelection(position);
	}

	/** No taller than visibleItemCount rows. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ListAdapter adapter = getAdapter();
		if (visibleItemCount > 0 && adapter != null && adapter.getCount() > 0) {
			// A row on show gives the height; one is made only before the first layout.
			View row = getChildAt(0);
			if (row == null) {
				row = adapter.getView(0, null, this);
				row.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
			int height = (row.getMeasuredHeight() + getDividerHeight()) * visibleItemCount + getListPaddingTop() + getListPaddingBottom();
			setMeasuredDimension(getMeasuredWidth(), Math.min(height, getMeasuredHeight()));
		}
	}
}
