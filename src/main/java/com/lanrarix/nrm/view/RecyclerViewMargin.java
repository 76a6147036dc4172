package com.lanrarix.nrm.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a grid evenly: the margin goes around every cell, once between two cells.
 */
public class RecyclerViewMargin extends RecyclerView.ItemDecoration {

    private final int mMargin;

    private final int mColumns;

    /**
     * @param margin  the space in pixels
     * @param columns the grid's number of columns
     */
    public RecyclerViewMargin(int margin, int columns) {
        mMargin = margin;
        mColumns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);

        outRect.right = mMargin;
        outRect.bottom = mMargin;
        if (position < mColumns)
            outRect.top = mMargin;
        if (position % mColumns == 0)
            outRect.left = mMargin;
    }
}
