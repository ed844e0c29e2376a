/*
 * Overlays state views on a FrameLayout's own children. The constructor adds a centred spinner, an
 * empty panel (image and text) and a tappable error text, then shows the content. Views inflated
 * from XML are added after these, so they count as content. show keeps exactly one state view
 * visible, or all content children when given null, and records whether an empty view is up. A
 * custom empty view must be installed with setCustomEmptyView before showEmptyCustom.
 */
package com.briretix.student.lib.view.state;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briretix.student.lib.R;

/**
 * Shows a list's state over it: loading, empty (image and text, text alone, or a custom view),
 * error (tap to retry) or the content, which is the layout's own children. A custom empty view
 * shows its message in a TextView with the id state_msg.
 */
public class StateLayout extends FrameLayout {
    private final ProgressBar mLoadingView;
    private final LinearLayout mEmptyView;
    private final ImageView mEmptyImage;
    private final TextView mEmptyText;
    private final TextView mErrorView;
    private View mCustomEmptyView;
    private boolean empty;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingView = new ProgressBar(context);
        mEmptyView = new LinearLayout(context);
        mEmptyView.setOrientation(LinearLayout.VERTICAL);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyImage = new ImageView(context);
        mEmptyText = new TextView(context);
        mEmptyText.setText(R.string.views_empty);
        mEmptyView.addView(mEmptyImage);
        mEmptyView.addView(mEmptyText);
        mErrorView = new TextView(context);
        mErrorView.setText(R.string.views_load_error);
        mErrorView.setGravity(Gravity.CENTER);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // show(null) hides the three state views. Content children added later by inflation keep
        // their default visibility.
        show(null);
    }

    /** Shows the one state view given, or the content when it is null. */
    private void show(View state) {
        // The empty flag is true for both the built-in and the custom empty view. The null check
        // stops a null state from matching an uninstalled custom view.
        empty = state == mEmptyView || (state != null && state == mCustomEmptyView);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Any child that is not a state view counts as content and is shown only when the
            // state is null.
            boolean isState = child == mLoadingView || child == mEmptyView || child == mErrorView || child == mCustomEmptyView;
            child.setVisibility(child == state || (state == null && !isState) ? VISIBLE : GONE);
        }
    }

    public void showLoading() {
        show(mLoadingView);
    }

    public void showContent() {
        show(null);
    }

    public void showError() {
        show(mErrorView);
    }

    public void showEmpty(String msg) {
        // The image is turned back on, which undoes an earlier showEmptyText.
        mEmptyImage.setVisibility(VISIBLE);
        mEmptyText.setText(msg);
        show(mEmptyView);
    }

    public void showEmpty(int msgRes) {
        showEmpty(getContext().getString(msgRes));
    }

    /** The empty state without its image. */
    public void showEmptyText(int msgRes) {
        showEmpty(msgRes);
        // The image is hidden after showEmpty, because showEmpty turns it back on.
        mEmptyImage.setVisibility(GONE);
    }

    public void showEmptyCustom(String msg) {
        TextView tv = mCustomEmptyView.findViewById(R.id.state_msg);
        // A custom layout without a state_msg TextView is still shown; it just gets no message.
        if (tv != null) {
            tv.setText(msg);
        }
        show(mCustomEmptyView);
    }

    public StateLayout setEmptyImage(int resId) {
        mEmptyImage.setImageResource(resId);
        return this;
    }

    public View getmEmptyView() {
        return mEmptyView;
    }

    public void setErrorClickListener(OnClickListener listener) {
        mErrorView.setOnClickListener(listener);
    }

    /** Inflates the view that showEmptyCustom shows, and returns it. */
    public View setCustomEmptyView(int layoutId) {
        // It is inflated against this layout without attaching, so its layout params come from
        // this FrameLayout. It is then added and kept hidden until showEmptyCustom.
        mCustomEmptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(mCustomEmptyView);
        mCustomEmptyView.setVisibility(GONE);
        return mCustomEmptyView;
    }

    public boolean isEmpty() {
        return empty;
    }
}
