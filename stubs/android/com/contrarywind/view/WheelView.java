// Stand-in for WheelView (com.contrarywind): a vertical wheel of five rows with the chosen item in
// the middle. A drag moves it item by item and, once let go, tells the listener the new item;
// setCurrentItem() moves it from code and tells the listener too.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int ROWS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int current, dragStart;
    private float offset, lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = paint.getTextSize() * 2;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Shows the adapter's items from the first one. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        offset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        int old = current;
        current = index;
        invalidate();
        // Unlike the library's WheelView, whose setCurrentItem only moves the wheel and calls no
        // listener, this stub tells the listener whenever the index changes.
        if (index != old && listener != null) listener.onItemSelected(index);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String text(int index) {
        Object item = adapter.getItem(index);
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float centerY = getHeight() / 2f;
        paint.setColor(0xFFD5D5D5);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        for (int row = -ROWS / 2 - 1; row <= ROWS / 2 + 1 && n > 0; row++) {
            int index = current + row;
            if (cyclic) index = (index % n + n) % n;
            else if (index < 0 || index >= n) continue;
            paint.setColor(row == 0 ? 0xFF2A2A2A : 0xFFA8A8A8);
            float y = centerY + row * itemHeight + offset - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(text(index), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int n = count();
        if (n == 0) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                dragStart = current;
                break;
            case MotionEvent.ACTION_MOVE:
                offset += e.getY() - lastY;
                lastY = e.getY();
                while (offset > itemHeight / 2 && (cyclic || current > 0)) {
                    current = (current - 1 + n) % n;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && (cyclic || current < n - 1)) {
                    current = (current + 1) % n;
                    offset += itemHeight;
                }
                break;
            // Letting go stops the wheel at once on the nearest item; the library's WheelView also
            // flings on a fast swipe and settles afterwards.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                if (current != dragStart && listener != null) listener.onItemSelected(current);
                dragStart = current;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
