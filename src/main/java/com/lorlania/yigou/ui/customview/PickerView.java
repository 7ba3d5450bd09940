package com.lorlania.yigou.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical text picker: the selected item sits in the middle, its neighbours above and below
 * smaller and paler. Dragging moves through the list; on release it snaps to the nearest item and
 * tells the listener. A new list starts at its first item. The caller's list is kept and read
 * again on every draw, so the caller may change it in place; the selection is then kept inside
 * the list.
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> data = new ArrayList<String>();
	private int selected;
	private float moveLen;
	private float lastDownY;
	private onSelectListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float maxTextSize, minTextSize;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		maxTextSize = 20 * density;
		minTextSize = 13 * density;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		this.listener = listener;
	}

	public void setData(List<String> datas) {
		data = datas;
		selected = 0;
		moveLen = 0;
		invalidate();
	}

	/**
	 * Selects the item that reads as the given number (the callers pass values: a year, month 1,
	 * day 1). Nothing changes when no item matches.
	 */
	public void setSelected(int value) {
		int i = data.indexOf(String.valueOf(value));
		if (i >= 0) {
			selected = i;
			moveLen = 0;
			invalidate();
		}
	}

	private float itemHeight() {
		return maxTextSize * 2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = resolveSize((int) (itemHeight() * 5), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data.isEmpty()) {
			return;
		}
		if (selected > data.size() - 1) {
			// the caller shortened the list (e.g. February's days): keep the last item
			selected = data.size() - 1;
			moveLen = 0;
			notifySelected();
		}
		float ih = itemHeight();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		int rows = (int) (getHeight() / ih) / 2 + 1;
		for (int i = -rows; i <= rows; i++) {
			int index = selected + i;
			if (index < 0 || index >= data.size()) {
				continue;
			}
			float y = cy + i * ih + moveLen;
			float scale = Math.max(0f, 1f - Math.abs(y - cy) / (getHeight() / 2f + 1));
			paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
			paint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(data.get(index), cx, y - (fm.bottom + fm.top) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data.isEmpty()) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveLen += event.getY() - lastDownY;
			lastDownY = event.getY();
			float ih = itemHeight();
			while (moveLen > ih / 2 && selected > 0) {
				selected--;
				moveLen -= ih;
			}
			while (moveLen < -ih / 2 && selected < data.size() - 1) {
				selected++;
				moveLen += ih;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moveLen = 0;
			invalidate();
			notifySelected();
			break;
		}
		return true;
	}

	private void notifySelected() {
		if (listener != null) {
			listener.onSelect(data.get(selected));
		}
	}
}
