/*
 * A draggable overlay on a homework page that shows either an editable text box or a tag label,
 * and reports deletions and edits to a CheckHomeWorkActivity. setActivity must be called before
 * any tap, setTextSize or setTextContent. The type chosen at construction picks the inflated
 * layout and which group of fields initView fills; the other group stays null. Every registered
 * child sends touches to onTouch, which records the pressed view on ACTION_DOWN and moves or
 * resizes once the finger travels more than 2 px. On ACTION_UP, a press without movement goes to
 * onClick, where the first tap selects the overlay and a later tap on a text box opens the
 * activity's editor.
 */
package com.briretix.student.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.homework.CheckHomeWorkActivity;
import com.briretix.student.lib.util.Res;

import java.util.ArrayList;
import java.util.List;

public class MyText extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * The tag_* fields and rl_square are found by initView only for TAG overlays and stay null for
     * TEXT ones.
     */
    public RelativeLayout tag_box;
    public RelativeLayout tag_parent;
    public ImageView tag_delete;


    public View emptyView;

    public enum TextType {
        TEXT, TAG
    }

    /**
     * The XML constructor never changes this field, so overlays built from XML are always TEXT.
     */
    public TextType textType = TextType.TEXT;
    /**
     * The text_* fields and tv are set only for TEXT overlays.
     */
    public RelativeLayout text_parent;
    private RelativeLayout text_rl_bg;
    public ImageView text_image_scale;
    private ImageView text_image_delete;
    public CustomFontTextView tag_tv_tagView;
    private static final String TEXT_BOX = "TEXT_BOX";
    /**
     * Marks the handle dots inside tag_box so setVisible, setGone and refreshViewDot can tell them
     * from its other children.
     */
    private static final String DOT_TAG = "DOT_TAG";
    /**
     * Dot edge length in dp; addDot also subtracts half of this number, as raw pixels, when
     * placing the right and bottom dots.
     */
    private static final int DOT_SIZE = 8;
    /**
     * Raw screen coordinates of the previous touch event; each ACTION_MOVE is turned into a delta
     * against them.
     */
    int lastX;
    int lastY;
    public TextView tv;
    private Context context;
    private CheckHomeWorkActivity activity;
    private int xPosition;
    private int yPosition;
    /**
     * Scaled sp size last applied by setTextSize; setTextContent treats it as the width and height
     * of one character.
     */
    private float tv_size;
    private float actionX;
    private float actionY;
    private String myId;
    private int pid;
    public int size;
    public int color;
    /**
     * Unscaled size, before font_ratio is applied.
     */
    private float fontSize;
    /**
     * True while the overlay is selected; drags, resizes and the editor act only when it is set,
     * and new dots start visible only if it is.
     */
    private boolean canEdited;
    /**
     * Set by setTextSize to the activity width converted to sp, divided by 500; it scales both
     * font size and line spacing.
     */
    private float font_ratio;
    /**
     * Drag bounds as width then height; setCurrentWH must supply both before the first drag of a
     * selected overlay, as the empty default has no index 0.
     */
    private int[] currentWH = new int[0];
    public RelativeLayout rl_square;

    /**
     * Times of the last ACTION_DOWN and ACTION_UP; their difference is the press duration checked
     * in onClick.
     */
    private long start = 0;
    private long end = 0;
    /**
     * Set by a press of 1500 ms or longer; cleared only by disableActive.
     */
    private boolean isActive = false;
    /**
     * Becomes true once a step passes the 2 px threshold, so the release is not treated as a
     * click.
     */
    boolean move = false;
    private TagFontStyle tagFontStyle = TagFontStyle.zcoolhappyfont;

    public float getFontSize() {
        return fontSize;
    }

    /**
     * Stores the value only; the shown text is not resized until setTextSize.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;

    }

    /**
     * Child view that received the current ACTION_DOWN; stays null when the press began on the
     * parent container, and is cleared on release.
     */
    View clickView;

    /**
     * Called from onTouch's ACTION_UP with clickView, so v is null when the press began on the
     * container.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                // Both close icons hand the id to the activity, which removes the overlay.
                case R.id.delete:
                    activity.deleteTextOrTag(myId);
                    break;
                case R.id.text_close:
                    activity.deleteTextOrTag(myId);
                    break;
                case R.id.tv_move:
                case R.id.tag_box:
                    if (activity.currentFunction != 2 || activity.currentFunction != 6) {
                        // end is written just before this call, so end - start is this press's
                        // length; for example, a press held 2000 ms sets isActive, and one of 300
                        // ms leaves it unchanged.
                        if (!isActive) {
                            if (end - start < 1500) {
                            } else {
                                isActive = true;
                            }
                        }
                    }
                    // First tap on an unselected overlay: the activity deselects the other boxes,
                    // this one becomes editable and shows its handles, and the tap ends here, so
                    // only a second tap reaches the editor.
                    if (canEdited) {

                    } else {
                        activity.disableTextBoxOrTag();
                        canEdited = true;
                        setVisible();
                        break;
                    }

                    // Tags have no editor; a text box opens the activity's text window with its
                    // current text and id.
                    if (textType == TextType.TEXT) {
                        activity.showTextWidow(tv.getText().toString(), myId);
                    }

                    break;
                default:
                    break;
            }
        }
    }


    public void setCurrentWH(int[] currentWH) {
        this.currentWH = currentWH;
    }

    /**
     * Inflation comes before initView because initView looks up children of the inflated layout.
     */
    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (textType == TextType.TEXT) {
            LayoutInflater.from(context).inflate(R.layout.layout_moveview, this, true);
        } else if (textType == TextType.TAG) {
            LayoutInflater.from(context).inflate(R.layout.layout_tag_view, this, true);
        }


        initView();

    }

    /**
     * textType is assigned before inflating, since it picks the layout and the fields initView
     * fills.
     */
    public MyText(Context context, TextType textType) {
        super(context);
        this.context = context;
        this.textType = textType;
        if (textType == TextType.TEXT) {
            LayoutInflater.from(context).inflate(R.layout.layout_moveview, this, true);
        } else if (textType == TextType.TAG) {
            LayoutInflater.from(context).inflate(R.layout.layout_tag_view, this, true);
        }
        initView();
    }

    /**
     * xPosition and yPosition are only stored; dragging changes layout margins, not these values.
     */
    public int getxPosition() {
        return xPosition;
    }

    public void setxPosition(int xPosition) {
        this.xPosition = xPosition;
    }

    public int getyPosition() {
        return yPosition;
    }

    public void setyPosition(int yPosition) {
        this.yPosition = yPosition;
    }

    public String getMyId() {
        return myId;
    }

    public void setMyId(String id) {
        myId = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Binds the chosen layout's children, routes their touches to onTouch and records the starting
     * text color.
     */
    private void initView() {
        if (textType == TextType.TEXT) {
            text_rl_bg = findViewById(R.id.rl_bg);
            text_image_delete = findViewById(R.id.text_close);
            tv = findViewById(R.id.tv_move);
            tv.setPadding(Res.px2dp(context, 4), Res.px2dp(context, 2), Res.px2dp(context, 4), Res.px2dp(context, 2));
            text_parent = findViewById(R.id.parent);
            text_image_scale = findViewById(R.id.scale);


            // The container, text, close icon and scale handle all feed onTouch, which tells them
            // apart by id.
            text_parent.setOnTouchListener(this);
            tv.setOnTouchListener(this);
            text_image_delete.setOnTouchListener(this);
            text_image_scale.setOnTouchListener(this);
            // Seeds color from the layout so getColor is meaningful before setTextColor.
            color = tv.getCurrentTextColor();

            // The tablet enlargement applies once at creation; a later setTextSize replaces it.
            if (AppLike.getAppLike().isPad()) {
                tv.setTextSize((float) (tv.getTextSize() * 1.1));
            }

        } else if (textType == TextType.TAG) {
            tag_delete = findViewById(R.id.delete);
            tag_tv_tagView = findViewById(R.id.tv_tagView);
            tag_parent = findViewById(R.id.parent);
            tag_box = findViewById(R.id.tag_box);
            rl_square = findViewById(R.id.rl_square);
            // Gives rl_square a tag distinct from DOT_TAG, so dot searches never match it.
            rl_square.setTag(TEXT_BOX);

            tag_parent.setOnTouchListener(this);
            tag_delete.setOnTouchListener(this);
            tag_box.setOnTouchListener(this);
            tag_box.setOnTouchListener(this);
            tag_tv_tagView.setTextStyle(tagFontStyle.value);
            if (AppLike.getAppLike().isPad()) {
                tag_tv_tagView.setTextSize((float) (tag_tv_tagView.getTextSize() * 1.1));
            }

            color = tag_tv_tagView.getCurrentTextColor();
            // The dots are placed later, once rl_square has a size.
            addDot();

        }

    }

    /**
     * Adds six dots to tag_box along the top and bottom edges of rl_square, at left, center and
     * right, in a task posted to the view's queue so the size is read after the current pass.
     * Example: width 200 and height 60 give left margins 0, 99 and 196 and top margins 0 and 56.
     */
    private void addDot() {
        rl_square.post(() -> {
            int width = rl_square.getWidth();
            int height = rl_square.getHeight();
            int leftMargin = 0;
            int topMargin = 0;
            addDot(topMargin, leftMargin);
            // Center dot at half the width minus 1 px.
            leftMargin = width / 2 - 1;//中
            addDot(topMargin, leftMargin);

            // Right dot at the width minus DOT_SIZE / 2 taken as raw pixels.
            leftMargin = width - DOT_SIZE / 2;
            addDot(topMargin, leftMargin);
            topMargin = height - DOT_SIZE / 2;//底
            leftMargin = 0;
            addDot(topMargin, leftMargin);

            leftMargin = width / 2 - 1;
            addDot(topMargin, leftMargin);

            leftMargin = width - DOT_SIZE / 2;
            addDot(topMargin, leftMargin);


        });

    }

    /**
     * Creates one dot whose visibility follows canEdited, so dots rebuilt while the overlay is
     * selected show at once; margins are in px relative to tag_box.
     */
    private void addDot(int topMargin, int leftMargin) {
        View view = new View(getContext());
        if (canEdited) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_dot));
        LayoutParams layoutParams = new LayoutParams(Res.dp2px(getContext(), DOT_SIZE), Res.dp2px(getContext(), DOT_SIZE));
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        view.setTag(DOT_TAG);
        tag_box.addView(view, layoutParams);
    }


    /**
     * For a child view, ACTION_DOWN stores it in clickView and returns false. If that child does
     * not consume the press, the gesture passes to the parent container, whose own call returns
     * true and then receives MOVE and UP, while clickView still names the child. This is how a
     * drag begun on the scale handle resizes rather than moves.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Raw screen coordinates keep deltas correct while the view itself moves under the finger.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        Log.e("xx", "click x:" + x + ",y:" + y);

        // This switch only logs which view was touched.
        switch (v.getId()) {

            case R.id.scale:
                Log.e("xx", "onTouch scale:" + event.getAction());
                break;
            case R.id.text_close:
                Log.e("xx", "onTouch text_close:" + event.getAction());

                break;
            case R.id.tv_move:
                Log.e("xx", "onTouch tv_move:" + event.getAction());

                break;
            default:
                Log.e("xx", "onTouch other:" + event.getAction());
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start = System.currentTimeMillis();
                lastX = x;
                lastY = y;
                actionX = x;
                actionY = y;
                Log.e("xxy2", actionX + "---" + actionY);
                // The container consumes the press without replacing clickView.
                if (v.getId() == R.id.parent) {
                    return true;
                }

                clickView = v;
                move = false;

                return false;
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastX;
                int dy = y - lastY;
                // A step of 2 px or less on both axes neither moves anything nor marks a drag, so
                // a tap with slight jitter still counts as a click.
                if (Math.abs(dx) > 2 || Math.abs(dy) > 2) {
                    move = true;
                    // The scale handle grows text_parent by the finger delta; for example, a
                    // 150x60 box with dx 5 and dy -3 becomes 155x57.
                    if (clickView != null && clickView.getId() == R.id.scale) {
                        if (canEdited) {
                            Log.e("xx", "move scale");
                            LayoutParams layoutParams = (LayoutParams) text_parent.getLayoutParams();
                            Log.e("xx", String.format("move scale %d %d %d %d", text_parent.getWidth(), text_parent.getHeight(), dx, dy));
                            layoutParams.width = text_parent.getWidth() + dx;
                            layoutParams.height = text_parent.getHeight() + dy;
                            text_parent.setLayoutParams(layoutParams);
                            Log.e("xx", layoutParams.width + "--" + layoutParams.height);
                        }
                    } else {
                        if (canEdited) {
                            if (textType == TextType.TEXT) {
                                Log.e("xx", "move parent");
                                // Moves the whole overlay by changing its margins, so its parent
                                // must give it margin layout params.
                                MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
                                int left = getLeft() + dx;
                                int top = getTop() + dy;
                                // The step is accepted only if the box stays inside currentWH
                                // horizontally and its bottom stays inside vertically. Its top
                                // must also stay below 10 dp unless moving down. A rejected step
                                // is dropped, not clamped: with width 1000 and a 200 px box, left
                                // may be 0 to 800, and a step to 810 is ignored.
                                if (left <= currentWH[0] - text_parent.getMeasuredWidth() && left >= 0 && top <= currentWH[1] - text_parent.getMeasuredHeight() && (top > Res.dp2px(getContext(), 10) || dy > 0)) {
                                    layoutParams.leftMargin = getLeft() + dx;
                                    layoutParams.topMargin = getTop() + dy;
                                    setLayoutParams(layoutParams);
                                }

                            } else if (textType == TextType.TAG) {
                                // On the first step of a drag the tag hides its frame and dots and
                                // marks tag_box with MOVE so this runs once per drag; ACTION_UP
                                // restores them.
                                if (!"MOVE".equals(tag_box.getTag())) {

                                    setGone();
                                    tag_box.setTag("MOVE");
                                }
                                MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
                                int left = getLeft() + dx;
                                int top = getTop() + dy;
                                // Same rule as for text, but the width comes from tag_box and the
                                // height from the whole overlay, and the top may go up to 73.5 dp
                                // above zero.
                                if (left <= currentWH[0] - tag_box.getMeasuredWidth() && left >= 0 && top <= currentWH[1] - getMeasuredHeight() && (top > Res.dp2px(getContext(), -73.5f) || dy > 0)) {
                                    layoutParams.leftMargin = getLeft() + dx;
                                    layoutParams.topMargin = getTop() + dy;
                                    setLayoutParams(layoutParams);
                                }

                            }

                        }
                    }
                }
                actionX = event.getRawX();
                actionY = event.getRawY();
                // Updated even after an ignored step, so each delta is measured from the previous
                // event.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Written before onClick runs so its press-length check sees this gesture's end.
                end = System.currentTimeMillis();
                if (!move) {
                    onClick(clickView);
                }
                move = false;
                clickView = null;

                if (textType == TextType.TAG) {
                    if ("MOVE".equals(tag_box.getTag())) {
                        setVisible();
                        tag_box.setTag(null);

                        // Rebuilds the dots so their positions match rl_square's current size.
                        refreshViewDot();
                    }

                }

                return true;
        }
        return true;
    }

    /**
     * Collects the dots first and removes them after the loop, because removing while indexing
     * would shift later children and skip some.
     */
    private void refreshViewDot() {
        int count = tag_box.getChildCount();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View view = tag_box.getChildAt(i);
            // Calls equals on the tag, so every child of tag_box needs a non-null tag.
            if (view.getTag().equals(DOT_TAG)) {
                views.add(view);
            }
        }
        for (View view : views) {
            tag_box.removeView(view);
        }
        addDot();
    }

    /**
     * Keeps color in step with the visible label so getColor returns what is shown.
     */
    public void setTextColor(int color) {
        if (textType == TextType.TEXT) {
            this.color = color;
            tv.setTextColor(color);
        } else if (textType == TextType.TAG) {
            this.color = color;
            tag_tv_tagView.setTextColor(color);
        }

    }

    public int getColor() {
        return color;
    }

    /**
     * Needs setActivity first. If the activity width converts to 500 sp, font_ratio is 1 and
     * fontSize 20 shows at 20 sp with 8 px of extra line spacing. A width worth 250 sp halves
     * both.
     */
    public void setTextSize(float fontSize) {
        font_ratio = Res.px2sp(context, activity.getCurrentWidth()) / 500f;
        this.fontSize = fontSize;
        if (textType == TextType.TEXT) {
            tv.setLineSpacing(8 * font_ratio, 1.0f);
            float sp = fontSize * font_ratio;
            Log.e("xxxxxx", "字体--" + font_ratio + "," + sp);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            // Kept for setTextContent's line estimate.
            tv_size = sp;

        } else if (textType == TextType.TAG) {
            tag_tv_tagView.setLineSpacing(8 * font_ratio, 1.0f);
            float sp = fontSize * font_ratio;
            Log.e("xxxxxx", "字体--" + font_ratio + "," + sp);
            tag_tv_tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv_size = sp;

        }


    }


    /**
     * Returns the label this type uses; the last return is reached only when textType is null.
     */
    public TextView getTv() {
        if (textType == TextType.TEXT) {
            return tv;
        } else if (textType == TextType.TAG) {
            return tag_tv_tagView;
        }
        return tv;

    }


    public void setActivity(CheckHomeWorkActivity activity) {
        this.activity = activity;
    }


    /**
     * Sets the label text, then in a posted task estimates the line count and grows the container
     * if the text would overflow. Needs setActivity, and depends on setTextSize having set
     * tv_size.
     */
    public void setTextContent(final String text) {
        if (textType == TextType.TEXT) {
            tv.setText(text);
        } else if (textType == TextType.TAG) {
            tag_tv_tagView.setText(text);
        }

        final int length = text.length();
        Log.e("zz", Res.dp2px2(activity, tv_size) + "--" + this.getMeasuredWidth());

        this.post(new Runnable() {
            @Override
            public void run() {

                // Characters per line are the usable width (measured width minus 10 dp) divided by
                // one character's size, at least 1. Example: 280 px usable and 40 px characters
                // give 7 per line, so 20 characters need 3 lines. With font_ratio 1, that is 3 *
                // 40 + 2 * 8 = 136 px.
                float width = getMeasuredWidth() - Res.dp2px2(activity, 10);
                int size = (int) (width / Res.dp2px2(activity, tv_size));
                if (size <= 0) {
                    size = 1;
                }
                Log.e("zzz", length + "---" + size);
                // Text that fits on one line leaves the size alone.
                if (length > size) {
                    int howline = length % size == 0 ? length / size : length / size + 1;
                    float height = howline * Res.dp2px2(activity, tv_size);

                    Log.e("zzzz", height + (howline - 1) * 8 * font_ratio + "----" + getMeasuredHeight());
                        double newHeight = howline * Res.dp2px2(activity, tv_size)+(howline - 1) * 8*font_ratio;
                        // Only grows: once the estimate reaches the current height minus 10 dp,
                        // the container height becomes the estimate plus 10 dp; it is never shrunk
                        // here.
                        if(newHeight>=getMeasuredHeight()- Res.dp2px(activity, 10)){
                            if (textType == TextType.TEXT) {
                                LayoutParams layoutParams = (LayoutParams) text_parent.getLayoutParams();
                                layoutParams.height = (int) newHeight + Res.dp2px(activity, 10);
                                text_parent.setLayoutParams(layoutParams);

                            } else if (textType == TextType.TAG) {
                                LayoutParams layoutParams = (LayoutParams) tag_parent.getLayoutParams();
                                layoutParams.height = (int) newHeight + Res.dp2px(activity, 10);
                                tag_parent.setLayoutParams(layoutParams);

                            }
                        }

                }
            }
        });

    }

    /**
     * Only clears the flag; the handles stay as they are.
     */
    public void disableActive() {
        isActive = false;
    }

    /**
     * Shows the selection chrome: the frame, scale and close icons for text; the close icon,
     * square frame and all dots for a tag.
     */
    public void setVisible() {
        if (textType == TextType.TEXT) {
            text_rl_bg.setVisibility(View.VISIBLE);
            text_image_scale.setVisibility(View.VISIBLE);
            text_image_delete.setVisibility(View.VISIBLE);
        } else if (textType == TextType.TAG) {
            tag_delete.setVisibility(View.VISIBLE);
            rl_square.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_square));
            int count = tag_box.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = tag_box.getChildAt(i);
                if (view.getTag().equals(DOT_TAG)) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * The tag's close icon becomes INVISIBLE rather than GONE, so it keeps its space and the label
     * does not shift.
     */
    public void setGone() {
        if (textType == TextType.TEXT) {
            text_rl_bg.setVisibility(View.GONE);
            text_image_scale.setVisibility(View.GONE);
            text_image_delete.setVisibility(View.GONE);
        } else if (textType == TextType.TAG) {
            tag_delete.setVisibility(View.INVISIBLE);
            rl_square.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_transparent));
            int count = tag_box.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = tag_box.getChildAt(i);
                if (view.getTag().equals(DOT_TAG)) {
                    view.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Changes no visibility by itself; setVisible or setGone must be called to match.
     */
    public void setCanEdited(boolean canEdited) {
        this.canEdited = canEdited;

    }

    public boolean getCanEdited() {
        return canEdited;
    }

    /**
     * value is the number passed to CustomFontTextView.setTextStyle for the tag label.
     */
    public enum TagFontStyle {
        zcoolhappyfont(0);
        int value;

        TagFontStyle(int value) {
            this.value = value;
        }
    }

    /**
     * Only the name zcoolhappyfont, in any letter case, is recognised; other names change nothing,
     * and fontStyle must not be null. On a TEXT overlay only the field changes.
     */
    public void setfontStyle(String fontStyle) {
        if (fontStyle.equalsIgnoreCase("zcoolhappyfont")) {
            tagFontStyle = TagFontStyle.zcoolhappyfont;
            if (tag_tv_tagView != null) {
                tag_tv_tagView.setTextStyle(tagFontStyle.value);
            }

        }

    }
}
