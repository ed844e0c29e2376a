// Stand-in for ChipsLayoutManager (com.beloo.widget), which no registry serves: lays chips out in
// rows that wrap, handed on to flexbox's FlexboxLayoutManager. Only the members the app calls.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

public class ChipsLayoutManager extends FlexboxLayoutManager {
    public static final int HORIZONTAL = 1, VERTICAL = 2;
    public static final int STRATEGY_DEFAULT = 1, STRATEGY_CENTER = 5;
    private boolean scrollingEnabled = true;

    private ChipsLayoutManager(Context context) {
        super(context, FlexDirection.ROW, FlexWrap.WRAP);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollingEnabled && super.canScrollHorizontally();
    }

    public static class Builder {
        private final ChipsLayoutManager manager;

        Builder(Context context) {
            manager = new ChipsLayoutManager(context);
        }

        public Builder setScrollingEnabled(boolean enabled) {
            manager.scrollingEnabled = enabled;
            return this;
        }

        /** Rows wrap at the width of the list; no count limit is kept. */
        public Builder setMaxViewsInRow(int max) {
            return this;
        }

        /** HORIZONTAL fills rows, VERTICAL fills columns. */
        public Builder setOrientation(int orientation) {
            manager.setFlexDirection(orientation == VERTICAL ? FlexDirection.COLUMN : FlexDirection.ROW);
            return this;
        }

        public Builder setRowStrategy(int strategy) {
            manager.setJustifyContent(strategy == STRATEGY_CENTER ? JustifyContent.CENTER : JustifyContent.FLEX_START);
            return this;
        }

        /** The last row is laid out like the others. */
        public Builder withLastRow(boolean withLastRow) {
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }
}
