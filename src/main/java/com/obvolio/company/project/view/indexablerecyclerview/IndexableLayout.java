/*
 * Shows a RecyclerView of rows grouped by first letter, with a letter bar drawn over its right
 * edge. refresh rebuilds the flat mRows list from the header adapters and the main adapter's
 * items, fills the bar's letters in the same order, and notifies the inner adapter. refresh runs
 * when the adapter, a header or the compare mode is set, and whenever the adapter notifies.
 * InnerAdapter maps each Row to a view type and hands creation and binding to the adapter that
 * owns the row. IndexBar turns a touch position into a letter, and scrollToLetter finds that
 * letter's first row.
 */
package com.obvolio.company.project.view.indexablerecyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.text.Transliterator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 按首字母（汉字取拼音首字母，其余归“#”）分组的列表，右侧为字母索引栏。
 * 顶部先放 addHeaderAdapter 的行，再按 A–Z、# 放各组：组标题行 + 内容行
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class IndexableLayout extends FrameLayout {

    // View types for the main adapter's title and content rows. A header adapter must return a
    // different value, or its rows would be created by the main adapter.
    private static final int TYPE_TITLE = Integer.MAX_VALUE;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;
    // Created on first use in pinyin and then reused by every instance.
    private static Transliterator sPinyin;

    private final RecyclerView mRecyclerView;
    private final IndexBar mIndexBar;
    private final InnerAdapter mInnerAdapter = new InnerAdapter();
    private final List<IndexableHeaderAdapter> mHeaderAdapters = new ArrayList<>();
    // Flat list behind InnerAdapter. Positions in this list are the RecyclerView positions.
    private final List<Row> mRows = new ArrayList<>();
    private IndexableAdapter mAdapter;
    private int mCompareMode;

    // One list row. A title row has title set. A header row has header and data. A content row has
    // data and originalPosition, its index in the adapter's item list.
    private static class Row {
        String title;
        Object data;
        int originalPosition;
        IndexableHeaderAdapter header;
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mInnerAdapter);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndexBar = new IndexBar(context);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        // The bar lies over the list's right 20dp rather than narrowing the list.
        addView(mIndexBar, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * 0：只按首字母分组，组内保持原顺序；其他：组内再按全拼排序
     */
    public void setCompareMode(int mode) {
        mCompareMode = mode;
        refresh();
    }

    public void setIndexBarVisibility(boolean visible) {
        mIndexBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public <T> void setAdapter(IndexableAdapter<T> adapter) {
        mAdapter = adapter;
        // The observer makes setDatas and notifyDataSetChanged on the adapter rebuild these rows.
        adapter.setObserver(this::refresh);
        refresh();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> adapter) {
        // Headers keep the order they were added in, and each one's rows come before the letter
        // groups. Adding the same adapter twice shows its rows twice.
        mHeaderAdapters.add(adapter);
        refresh();
    }

    static String pinyin(String text) {
        if (text == null) return "";
        try {
            // ICU transliteration turns Chinese characters into pinyin, strips accents and
            // uppercases the result, so a name starting with a Han character gets its pinyin
            // initial.
            if (sPinyin == null) sPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
            return sPinyin.transliterate(text);
        } catch (Throwable e) {
            // If the transliterator cannot be created or throws, the text is only uppercased, so
            // names in Han characters then fall into the # group.
            return text.toUpperCase();
        }
    }

    /**
     * 分组字母：A–Z，其余为“#”
     */
    static String indexOf(String pinyin) {
        // Only the first character counts. For example, pinyin starting with Z gives Z, while a
        // digit or an empty key gives #.
        char c = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private void refresh() {
        mRows.clear();
        List<String> letters = new ArrayList<>();
        for (IndexableHeaderAdapter header : mHeaderAdapters) {
            if (header.mIndex != null) letters.add(header.mIndex);
            // A header's title row is added only when a main adapter is set, because that adapter
            // creates and binds all title rows.
            if (header.mIndexTitle != null && mAdapter != null) addTitle(header.mIndexTitle);
            for (Object data : header.mDatas) {
                Row row = new Row();
                row.data = data;
                row.header = header;
                mRows.add(row);
            }
        }
        if (mAdapter != null) {
            List<Object> items = mAdapter.getItems();
            List<String[]> keys = new ArrayList<>();
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                // Items that are not an IndexableEntity get an empty key and so land in #.
                String py = pinyin(item instanceof IndexableEntity ? ((IndexableEntity) item).getFieldIndexBy() : null);
                // Each entry holds the group letter and the full key used for the optional second
                // sort.
                keys.add(new String[]{indexOf(py), py});
                order.add(i);
            }
            // “#”排在 Z 之后
            Comparator<Integer> byLetter = Comparator.comparing(i -> keys.get(i)[0].replace("#", "~"));
            // List.sort is stable, so in mode 0 items keep their original order within each
            // letter. In any other mode, items with the same letter are ordered by their full
            // pinyin.
            order.sort(mCompareMode == 0 ? byLetter : byLetter.thenComparing(i -> keys.get(i)[1]));
            String last = null;
            for (int i : order) {
                String letter = keys.get(i)[0];
                // After sorting, each letter appears in one run, so each letter gets exactly one
                // title row and one entry in the bar.
                if (!letter.equals(last)) {
                    addTitle(letter);
                    letters.add(letter);
                    last = letter;
                }
                Row row = new Row();
                row.data = items.get(i);
                row.originalPosition = i;
                mRows.add(row);
            }
        }
        // Header letters come first and group letters follow in row order, so the bar reads top to
        // bottom like the list.
        mIndexBar.mLetters = letters;
        mIndexBar.invalidate();
        mInnerAdapter.notifyDataSetChanged();
    }

    private void addTitle(String title) {
        Row row = new Row();
        row.title = title;
        mRows.add(row);
    }

    // Scrolls to the first row matching the letter, which is either a group title or the first row
    // of a header whose index is that letter. A letter with no row does nothing.
    private void scrollToLetter(String letter) {
        for (int i = 0; i < mRows.size(); i++) {
            Row row = mRows.get(i);
            if (letter.equals(row.title) || row.header != null && letter.equals(row.header.mIndex)) {
                RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
                // LinearLayoutManager can pin the row to the top edge; other managers only bring
                // it into view.
                if (manager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) manager).scrollToPositionWithOffset(i, 0);
                } else {
                    mRecyclerView.scrollToPosition(i);
                }
                return;
            }
        }
    }

    private class InnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            Row row = mRows.get(position);
            return row.title != null ? TYPE_TITLE : row.header != null ? row.header.getItemViewType() : TYPE_CONTENT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) return mAdapter.onCreateTitleViewHolder(parent);
            if (viewType == TYPE_CONTENT) return mAdapter.onCreateContentViewHolder(parent);
            for (IndexableHeaderAdapter header : mHeaderAdapters) {
                if (header.getItemViewType() == viewType) return header.onCreateContentViewHolder(parent);
            }
            // Reached only when no header adapter returns this view type.
            throw new IllegalStateException("viewType " + viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Row row = mRows.get(position);
            if (row.title != null) {
                mAdapter.onBindTitleViewHolder(holder, row.title);
            } else if (row.header != null) {
                row.header.onBindContentViewHolder(holder, row.data);
            } else {
                // The listener and position are read at click time, so a row that has moved
                // reports its current position. A row that is being removed reports NO_POSITION
                // and triggers nothing.
                holder.itemView.setOnClickListener(v -> {
                    IndexableAdapter.OnItemContentClickListener listener = mAdapter.getOnItemContentClickListener();
                    int current = holder.getAdapterPosition();
                    if (listener != null && current != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, row.originalPosition, current, row.data);
                    }
                });
                mAdapter.onBindContentViewHolder(holder, row.data);
            }
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }

    /**
     * 右侧字母索引栏，按下或滑动到某个字母时列表跳到该组
     */
    private class IndexBar extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private List<String> mLetters = new ArrayList<>();

        IndexBar(Context context) {
            super(context);
            mPaint.setColor(Color.parseColor("#666666"));
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mLetters.isEmpty()) return;
            // Each letter gets an equal slice of the height, and its text is centred vertically in
            // that slice.
            float h = (float) getHeight() / mLetters.size();
            for (int i = 0; i < mLetters.size(); i++) {
                canvas.drawText(mLetters.get(i), getWidth() / 2f, h * i + h / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // With no letters, the touch is not consumed.
            if (mLetters.isEmpty()) return false;
            // For example, with a height of 500 and 10 letters, a touch at y 230 gives index 4.
            // Positions above or below the bar, which can occur while dragging, are clamped to the
            // first or last letter.
            int i = (int) (event.getY() / getHeight() * mLetters.size());
            scrollToLetter(mLetters.get(Math.max(0, Math.min(i, mLetters.size() - 1))));
            return true;
        }
    }
}
