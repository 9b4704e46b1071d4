/*
 * Horizontal AdapterView that keeps one child per adapter position, lays them out left to right
 * shifted by mOffsetX, and scrolls by moving its children rather than with scrollTo. A data change
 * only sets mDataChanged; the next onMeasure or onLayout rebuilds the rows through fillRows. Drags
 * and flings both end in scrollToOffset, which clamps to 0..mMaxX, and onLayout recomputes mMaxX
 * each pass. setSelection stores a pending position that the next onLayout scrolls into view.
 */
package com.lorvabex.supermai.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list: the adapter's rows side by side from the left, dragged and flung sideways. A row
 * is made for every adapter position (the menus it shows are short) and the rows are rebuilt when
 * the adapter reports a change. A tap on a row that does not take the click itself goes to the
 * OnItemClickListener.
 */
public class XHorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Rows in adapter order; kept so fillRows can hand the old view at the same index back as
     * convertView.
     */
    private final List<View> mRows = new ArrayList<>();
    /**
     * Set by the observer and setAdapter; cleared only at the end of fillRows.
     */
    private boolean mDataChanged = false;
    /** 当前滚动距离，0..mMaxX */
    private int mOffsetX = 0;
    /**
     * Total row width minus visible width, never below 0: rows totalling 900 px in a 600 px area
     * give 300.
     */
    private int mMaxX = 0;
    /**
     * Set by setSelection and reset by setAdapter; getSelectedView reads it.
     */
    private int mSelectedPosition = INVALID_POSITION;
    /** 下次布局时要滚动到的位置 */
    private int mPendingSelection = INVALID_POSITION;

    /**
     * Drives flings; computeScroll feeds its current x to scrollToOffset each frame.
     */
    private final OverScroller mScroller;
    /**
     * Obtained on the first event of a gesture and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    /**
     * mDownX is where the gesture began, for the slop test; mLastX is the previous x, for per-move
     * scroll steps.
     */
    private float mDownX;
    private float mLastX;
    /**
     * True once movement has passed the touch slop or a running fling was caught;
     * onInterceptTouchEvent returns it to take the gesture.
     */
    private boolean mDragging = false;

    /**
     * Both callbacks only mark the rows stale and ask for a new layout; the rows are rebuilt later
     * in measure or layout.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public XHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
        // ViewGroups skip their own drawing by default; this turns it back on.
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering keeps the old adapter's changes from marking this view stale.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Dropping every row here means no view from the old adapter is offered as a convertView
        // to the new one.
        removeAllViewsInLayout();
        mRows.clear();
        // A new adapter starts scrolled fully to the left.
        mOffsetX = 0;
        mSelectedPosition = INVALID_POSITION;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Child index equals adapter position, since fillRows adds one child per position in
        // order.
        if (mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
            return getChildAt(mSelectedPosition);
        }
        return null;
    }

    /**
     * 滚动到该位置，使其完整可见
     */
    @Override
    public void setSelection(int position) {
        // The pending position is consumed and reset by the next onLayout; mSelectedPosition
        // stays.
        mSelectedPosition = position;
        mPendingSelection = position;
        requestLayout();
    }

    /** 重新取得每一行的视图 */
    private void fillRows() {
        // The copy is taken before clearing so the old view at index i can be offered as
        // convertView for position i.
        List<View> old = new ArrayList<>(mRows);
        removeAllViewsInLayout();
        mRows.clear();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = i < old.size() ? old.get(i) : null;
            View row = mAdapter.getView(i, convertView, this);
            // Rows without layout params get this view's default params before being added.
            LayoutParams params = row.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            // preventRequestLayout true adds the child without asking for another layout, since
            // this already runs inside measure or layout.
            addViewInLayout(row, -1, params, true);
            mRows.add(row);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are rebuilt first so the new children are the ones measured.
        if (mDataChanged) {
            fillRows();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int paddingV = getPaddingTop() + getPaddingBottom();
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed width is exact; any other width is unspecified, so rows take their natural
            // width and together may exceed the view.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            // Fixed height is exact; under an unspecified parent rows choose freely; MATCH_PARENT
            // fills the exact inner height; otherwise rows may use up to it. Example: exact 200
            // with padding 10 and 10 gives MATCH_PARENT rows exactly 180.
            if (lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else if (lp.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - paddingV), MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - paddingV), MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // Width always takes the spec's size, whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        // Example: tallest row 80, padding 20, AT_MOST 300 gives height 100; AT_MOST 90 gives 90.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(heightSize, maxChildHeight + paddingV);
        } else {
            height = maxChildHeight + paddingV;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            // 数据变化发生在测量之后
            fillRows();
            // Measures again at the current exact size so the rebuilt rows have measured widths
            // before they are placed.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        }
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // Computed from measured widths, so it follows every data or size change.
        mMaxX = Math.max(0, total - visibleWidth);

        // A pending position at or beyond the row count is dropped without scrolling.
        if (mPendingSelection != INVALID_POSITION && mPendingSelection < getChildCount()) {
            int itemLeft = 0;
            for (int i = 0; i < mPendingSelection; i++) {
                itemLeft += getChildAt(i).getMeasuredWidth();
            }
            int itemRight = itemLeft + getChildAt(mPendingSelection).getMeasuredWidth();
            // Scrolls the least distance: with 600 px visible and offset 0, a row spanning
            // 500..700 moves the offset to 100; a row left of the window gets its left edge
            // aligned.
            if (itemLeft < mOffsetX) {
                mOffsetX = itemLeft;
            } else if (itemRight > mOffsetX + visibleWidth) {
                mOffsetX = itemRight - visibleWidth;
            }
        }
        mPendingSelection = INVALID_POSITION;
        // Clamping also covers data that shrank since the last layout.
        mOffsetX = Math.max(0, Math.min(mOffsetX, mMaxX));

        // Starting at the left padding minus the offset puts row 0 to the left by the scrolled
        // amount.
        int x = getPaddingLeft() - mOffsetX;
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // 垂直居中
            int childTop = getPaddingTop() + Math.max(0, (innerHeight - h) / 2);
            child.layout(x, childTop, x + w, childTop + h);
            x += w;
        }
    }

    /** 滚动到 offset，超出范围的取边界值 */
    private void scrollToOffset(int offset) {
        int target = Math.max(0, Math.min(offset, mMaxX));
        // delta is positive when scrolling back left and moves children right: offset 100 to 40
        // shifts every child 60 px right.
        int delta = mOffsetX - target;
        if (delta != 0) {
            mOffsetX = target;
            for (int i = 0; i < getChildCount(); i++) {
                // Moving children directly avoids a layout per scroll step; the next onLayout
                // places them again from mOffsetX.
                getChildAt(i).offsetLeftAndRight(delta);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the fling runs; each frame moves to its current x and
        // asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollToOffset(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    private void addMovement(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void startDrag() {
        mDragging = true;
        if (getParent() != null) {
            // Keeps parents such as a vertical scroller or a pager from taking the gesture while
            // dragging.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Watches the gesture above the rows so taps still reach them, and takes it over once a
     * horizontal drag starts.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // 正在惯性滚动时按下：停住并由列表接管
                mDragging = !mScroller.isFinished();
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the slop is crossed, mLastX resets so the first scroll step starts here
                // rather than at the down point.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    startDrag();
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                recycleVelocityTracker();
                break;
        }
        // true sends this and the later events of the gesture to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an adapter there is nothing to scroll or click, so touches pass through.
        if (mAdapter == null) {
            return false;
        }
        addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    startDrag();
                }
                if (mDragging) {
                    // A finger moving left raises the offset: last x 300, now 280 scrolls 20 px
                    // toward the end.
                    scrollToOffset(mOffsetX + (int) (mLastX - x));
                }
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Velocity in pixels per second, capped at mMaxFlingVelocity.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // Velocity is negated because a leftward swipe has negative x velocity but
                        // must raise the offset; the fling is bounded to 0..mMaxX.
                        mScroller.fling(mOffsetX, 0, -velocity, 0, 0, mMaxX, 0, 0);
                        postInvalidateOnAnimation();
                    }
                } else {
                    // A gesture that never passed the slop counts as a tap on the row under the up
                    // point.
                    int position = positionAt((int) x, (int) ev.getY());
                    if (position != INVALID_POSITION) {
                        // performItemClick calls the OnItemClickListener; the child index serves
                        // as the adapter position.
                        performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
                    }
                }
                mDragging = false;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                recycleVelocityTracker();
                break;
        }
        // Returning true keeps move and up events coming after the down.
        return true;
    }

    /** 坐标所在的行，没有则 INVALID_POSITION */
    private int positionAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Current child bounds already include the offsetLeftAndRight shifts made while
            // scrolling.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }
}
