package com.briretix.student.lib.homework;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.util.HomeworkUtil;
import com.briretix.student.lib.util.Res;
import com.briretix.student.lib.view.MyText;
import com.briretix.student.lib.web.SingleUrlGetter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Checking a homework page: the page (SingleUrlGetter.checkHomeworkUrl) with the teacher's text
 * boxes and tags (MyText) laid over it. The boxes call back here to be edited, deselected and
 * deleted; currentFunction is the tool last picked (2 text, 6 tag). The page calls back through
 * the bridges "upimeNative_" and "p403" as its siblings' pages do.
 */
public class CheckHomeWorkActivity extends BaseActivity implements View.OnClickListener {
    public int currentFunction;
    WebView webView;
    RelativeLayout rlBoxes;
    final Map<String, MyText> boxes = new LinkedHashMap<>();
    int lastId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_homework);
        webView = findViewById(R.id.web_page);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "upimeNative_");
        webView.addJavascriptInterface(this, "p403");
        webView.loadUrl(SingleUrlGetter.checkHomeworkUrl(appLike.isTeacher() ? "t" : "s"));
        rlBoxes = findViewById(R.id.rl_boxes);
        findViewById(R.id.tv_add_text).setOnClickListener(this);
        findViewById(R.id.tv_add_tag).setOnClickListener(this);
    }

    @JavascriptInterface
    public void navigationBack(String s) {
        finish();
    }

    @JavascriptInterface
    public void tokenError(String s) {
        sendBroadcast(new Intent("token error no tip"));
    }

    @Override
    public void onClick(View v) {
        currentFunction = v.getId() == R.id.tv_add_text ? 2 : 6;
        showTextWidow("", null);
    }

    /** Left, top, right and bottom of the area the boxes may move in. */
    public List<Integer> getBoundary() {
        List<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(0);
        list.add(rlBoxes.getWidth());
        list.add(rlBoxes.getHeight());
        return list;
    }

    public int getCurrentWidth() {
        return rlBoxes.getWidth();
    }

    public void deleteTextOrTag(String myId) {
        MyText box = boxes.remove(myId);
        if (box != null) {
            rlBoxes.removeView(box);
        }
    }

    /** Takes every box out of editing before one is picked. */
    public void disableTextBoxOrTag() {
        for (MyText box : boxes.values()) {
            box.setCanEdited(false);
            box.disableActive();
            box.setGone();
        }
    }

    /** Edits the text of box myId, or with no id adds a box of the current tool with the text. */
    public void showTextWidow(String text, String myId) {
        EditText et = new EditText(this);
        et.setText(text);
        new AlertDialog.Builder(this).setTitle(R.string.views_edit_text).setView(et)
                .setNegativeButton(R.string.views_cancel, null)
                .setPositiveButton(R.string.views_ok, (d, which) -> {
                    String value = et.getText().toString();
                    if (myId == null) {
                        addBox(currentFunction == 6 ? MyText.TextType.TAG : MyText.TextType.TEXT, value);
                    } else if (boxes.containsKey(myId)) {
                        boxes.get(myId).setTextContent(value);
                    }
                }).show();
    }

    private void addBox(MyText.TextType type, String text) {
        MyText box = new MyText(this, type);
        String id = String.valueOf(++lastId);
        box.setMyId(id);
        box.setActivity(this);
        box.setCurrentWH(new int[]{rlBoxes.getWidth(), rlBoxes.getHeight()});
        List<Integer> xy = HomeworkUtil.getXY(this, Res.dp2px(this, 40), Res.dp2px(this, 40));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = xy.get(0);
        lp.topMargin = xy.get(1);
        rlBoxes.addView(box, lp);
        box.setTextSize(16);
        box.setTextContent(text);
        boxes.put(id, box);
    }
}
