// Stand-in for the PullToRefresh library's list (com.handmark.pulltorefresh): see PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout's attributes are dropped here, so this ListView gets none of them, unlike the
        // library's list and this grid.
        return new ListView(context);
    }
}
