/*
 * Lays out a horizontal banner carousel in which every item takes the width of item 0, the first
 * item starts centered, and items shrink with their distance from the center. layoutChildren
 * places the first row of items once per data set. After that, scrollHorizontallyBy sends each
 * drag through offsetDx into scrollToLeft or scrollToRight. Those methods add items on the side
 * being exposed, wrap positions when looping and clamp at the ends when not. They then shift all
 * children and recycle the ones that left the screen. Child index order always matches
 * left-to-right order, and both fill loops rely on that.
 */
package com.lz.localgameyydq.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.localgameyydq.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    private OrientationHelper mOrientationHelper;

    /**
     * Decorated width of item 0, measured on each full layout; every item is laid out at this
     * width, and the scale formula uses it as the distance at which an item reaches 0.85.
     */
    private int itemWidth = 0;

    private int smoothScrollTime = 500;

    /**
     * When true, positions wrap modulo the item count so scrolling has no end; when false, filling
     * stops at the first and last positions.
     */
    private boolean loop = true;

    /**
     * Children are laid out once for each data set; later changes happen through scrolling.
     */
    private boolean hasLayout = false;

    private int interval = 0;

    public BannerLayoutManager(Context context) {
        mOrientationHelper = OrientationHelper.createHorizontalHelper(this);
        interval = ScreenUtils.dp2px(context, 11);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        layoutChildren(recycler, state);
    }


    private void layoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Pre-layout passes and empty adapters get no children; everything attached is recycled.
        if (getItemCount() == 0 || state.isPreLayout()) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Once laid out, a pass without a structural change keeps the current scroll offset
        // instead of re-centering item 0.
        if (hasLayout && !state.didStructureChange()) {
            return;
        }
        // Attached children go to scrap so getViewForPosition can reuse them for the new layout.
        detachAndScrapAttachedViews(recycler);

        // all items are assumed to have the width of the first one
        View scrap = recycler.getViewForPosition(0);
        measureChildWithMargins(scrap, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(scrap);
        // the first item starts centered
        int start = (mOrientationHelper.getTotalSpace() - mOrientationHelper.getDecoratedMeasurement(scrap)) / 2;
        for (int i = 0; i < getItemCount(); i++) {
            // Fills rightward until the next start lies past the visible width. Example: a total
            // space of 1080 and an item width of 800 give start 140, so item 0 spans 140 to 940.
            // Item 1 starts at 940, then start becomes 1740 and the loop ends with two items.
            if (start > mOrientationHelper.getTotalSpace()) {
                break;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            start += layoutItem(view, start);
        }
        // with looping, the last item is placed left of the first one
        if (getItemCount() >= 3 && loop) {
            layoutLeftItem(recycler);
        }
        // Scaling is applied to the initial children before hasLayout is set.
        doWithItem();
        hasLayout = true;
    }

    private int layoutItem(View view, int xCoordinate) {
        // Each item is forced to itemWidth whatever its own measured width, and is centered
        // vertically; the returned width lets the caller advance its x coordinate.
        layoutDecoratedWithMargins(view, xCoordinate, getItemTop(view), xCoordinate + itemWidth, getItemTop(view) + getDecoratedMeasuredHeight(view));
        return itemWidth;
    }

    private void layoutLeftItem(RecyclerView.Recycler recycler) {
        // Anchors on the current leftmost child; with no children nothing is added.
        View firstView = getChildAt(0);
        if (firstView != null) {
            View scrap = recycler.getViewForPosition(getItemCount() - 1);
            // Index 0 keeps the leftmost view first in child order.
            addView(scrap, 0);
            measureChildWithMargins(scrap, 0, 0);
            int top = getItemTop(scrap);
            int right = getDecoratedLeft(firstView);
            int left = right - itemWidth;
            layoutDecoratedWithMargins(scrap, left, top, left + itemWidth, top + getDecoratedMeasuredHeight(scrap));
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        // A single item cannot scroll.
        return getItemCount() > 1;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (recycler == null) {
            return 0;
        }
        return offsetDx(dx, recycler);
    }

    /**
     * A positive dx moves content left and exposes the right side; a negative dx does the reverse.
     * The returned amount can be smaller than requested when a non-looping end is reached. A zero
     * dx still rescales the children.
     */
    private int offsetDx(int dx, RecyclerView.Recycler recycler) {
        int consume = dx;
        if (dx > 0) {
            consume = scrollToLeft(consume, recycler);
        } else if (dx < 0) {
            consume = scrollToRight(consume, recycler);
        }
        doWithItem();
        return consume;
    }


    /**
     * Shrinks each item by its distance from the horizontal center.
     */
    private void doWithItem() {
        int totalSpace = mOrientationHelper.getTotalSpace();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float delta = Math.abs(totalSpace / 2.0f - (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.0f);
            // an exactly centered item keeps its current scale
            if (delta - 0 < 0.0001) {
                continue;
            }
            // Scale drops linearly by 0.15 per itemWidth of distance: with itemWidth 800, an item
            // 400 px from the center gets 1 - 0.5 * 0.15 = 0.925. An item 800 px away gets 0.85,
            // and one 1600 px away gets 0.7.
            float value = 1 - delta / itemWidth * (1 - 0.85f);
            child.setScaleX(value);
            child.setScaleY(value);
        }
    }

    private int scrollToRight(int dx, RecyclerView.Recycler recycler) {
        // fill in items on the left while there is space
        View firstChild = getChildAt(0);
        int firstChildLayoutRight = firstChild != null ? getDecoratedLeft(firstChild) : 0;
        // Here dx is negative. The loop runs while shifting right by |dx| would put the leftmost
        // child's left edge right of the left padding, which would open a gap. Example: a left
        // edge of -50 and a dx of -100 give 50 > 0, so one more item is added in front.
        while (firstChildLayoutRight + Math.abs(dx) > getPaddingLeft()) {
            int position = getPosition(firstChild);
            if (!loop && position == 0) {
                break;
            }
            int nextPosition;
            if (loop) {
                nextPosition = position - 1;
                // Adding the count keeps the result non-negative: with 5 items, position 0 wraps
                // to 4.
                nextPosition = (nextPosition + getItemCount()) % getItemCount();
            } else {
                nextPosition = position - 1;
            }
            View scrap = recycler.getViewForPosition(nextPosition);
            // Inserted at index 0 so child order stays left to right.
            addView(scrap, 0);
            measureChildWithMargins(scrap, 0, 0);
            layoutDecoratedWithMargins(scrap, firstChildLayoutRight - getDecoratedMeasuredWidth(scrap), getItemTop(scrap),
                    firstChildLayoutRight, getItemTop(scrap) + getDecoratedMeasuredHeight(scrap));
            firstChild = getChildAt(0);
            firstChildLayoutRight = firstChild != null ? getDecoratedLeft(firstChild) : 0;
        }
        // without more items, stop when the first item reaches the right edge
        View leftmostChild = getChildAt(0);
        int leftmostChildRight = leftmostChild != null ? getDecoratedRight(leftmostChild) : 0;
        // Example: total space 1080, item 0 leftmost with its right edge at 1000, dx -200; 1200 >
        // 1080, so dx becomes -80 and the right edge stops exactly at 1080.
        if (getPosition(leftmostChild) == 0 && (leftmostChildRight + Math.abs(dx) > mOrientationHelper.getTotalSpace())) {
            dx = -(mOrientationHelper.getTotalSpace() - leftmostChildRight);
        }
        // Children move right by |dx|.
        offsetChildrenHorizontal(-dx);

        // recycle items that moved out on the right
        List<View> viewsCache = new ArrayList<>();
        // Children are copied into a list first, because removing them while indexing with
        // getChildAt would shift the indices and skip some.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                viewsCache.add(child);
            }
        }
        for (View child : viewsCache) {
            if (getDecoratedLeft(child) > mOrientationHelper.getTotalSpace()) {
                removeAndRecycleView(child, recycler);
            }
        }

        return dx;
    }


    private int scrollToLeft(int dx, RecyclerView.Recycler recycler) {
        // fill in items on the right while there is space
        View lastChild = getChildAt(getChildCount() - 1);
        int lastChildLayoutRight = lastChild != null ? getDecoratedRight(lastChild) : 0;

        // Here dx is positive; items are appended while moving left by dx would leave the right
        // end short of the visible width.
        while (lastChildLayoutRight - dx < mOrientationHelper.getTotalSpace()) {
            int position = getPosition(lastChild);

            if (!loop && position == getItemCount() - 1) {
                break;
            }
            int nextPosition;
            if (loop) {
                nextPosition = (position + 1) % getItemCount();
            } else {
                nextPosition = position + 1;
            }
            View scrap = recycler.getViewForPosition(nextPosition);
            addView(scrap);
            measureChildWithMargins(scrap, 0, 0);
            layoutDecoratedWithMargins(scrap, lastChildLayoutRight, getItemTop(scrap),
                    lastChildLayoutRight + getDecoratedMeasuredWidth(scrap), getItemTop(scrap) + getDecoratedMeasuredHeight(scrap));
            lastChild = getChildAt(getChildCount() - 1);
            lastChildLayoutRight = lastChild != null ? getDecoratedRight(lastChild) : 0;
        }
        // without more items, stop when the last item reaches the left edge
        View rightmostChild = getChildAt(getChildCount() - 1);
        int rightmostChildLeft = rightmostChild != null ? getDecoratedLeft(rightmostChild) : 0;
        // Example: the last item's left edge is at 60 and dx is 100; 60 - 100 < 0, so dx becomes
        // 60 and that edge stops at 0.
        if (getPosition(rightmostChild) == getItemCount() - 1 && rightmostChildLeft - dx < 0) {
            dx = rightmostChildLeft;
        }
        offsetChildrenHorizontal(-dx);

        // recycle items that moved out on the left
        List<View> viewsCache = new ArrayList<>();
        // Same snapshot-then-recycle step as in scrollToRight, for views fully left of 0.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                viewsCache.add(child);
            }
        }
        for (View child : viewsCache) {
            if (getDecoratedRight(child) < 0) {
                removeAndRecycleView(child, recycler);
            }
        }
        return dx;
    }

    /**
     * Returns the position of the first item fully inside the visible area.
     */
    public int getCurrentPosition() {
        int position = RecyclerView.NO_POSITION;
        // Children are scanned in left-to-right order with edges compared against 0 and the total
        // space. NO_POSITION is returned when no child fits completely.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                int left = getDecoratedLeft(child);
                int right = getDecoratedRight(child);
                if (left >= 0 && right <= mOrientationHelper.getTotalSpace()) {
                    position = getPosition(child);
                    return position;
                }
            }
        }
        return position;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (getItemCount() <= 0) {
            return;
        }
        if (!loop && (position < 0 || position > getItemCount() - 1)) {
            return;
        }
        if (loop) {
            // Example: with 5 items, -1 becomes ((-1 % 5) + 5) % 5 = 4, and 7 becomes 2.
            position = (position % getItemCount() + getItemCount()) % getItemCount();
        }
        if (null != recyclerView) {
            recyclerView.requestFocus();
        }
        int currentPosition = getCurrentPosition();
        int offsetX = 0;
        // from the last item back to the first, scroll one item forward
        if (currentPosition == getItemCount() - 1 && position == 0 && loop) {
            // A forward scroll of one width brings item 0 in to the right of the last item, rather
            // than scrolling back across every item.
            offsetX = itemWidth;
        } else {
            int offsetNum = position - currentPosition;
            // Example: current position 1, target 3, itemWidth 800 gives 1600 px to the right; a
            // smaller target gives a negative distance.
            offsetX = itemWidth * offsetNum;
        }
        // Scrolls by a pixel distance, so the movement passes through scrollHorizontallyBy like a
        // drag.
        recyclerView.smoothScrollBy(offsetX, 0, null);
    }


    private int getTotalHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Top coordinate that centers the item vertically.
     */
    private int getItemTop(View view) {
        // Example: a height of 300 with 10 px top and bottom padding gives 280 px of space; a 200
        // px item gets top (280 - 200) / 2 + 10 = 50.
        return (getTotalHeight() - getDecoratedMeasuredHeight(view)) / 2 + getPaddingTop();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return null;
    }
}
