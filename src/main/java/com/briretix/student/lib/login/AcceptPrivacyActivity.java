/*
 * Shows the privacy-consent dialog: a text with two tappable terms, plus an agree button and a
 * disagree button. onCreate keeps the AppLike and the host activity. onViewCreated then wires the
 * views through initView, and onGetLayoutInflater blocks both the back key and outside touches, so
 * the buttons are the only way to leave. Agreeing records consent on AppLike, runs its two init
 * calls and closes the dialog; disagreeing finishes the host activity. The inner span class opens
 * PrivacyContentActivity with the page type that matches the tapped term.
 */
package com.briretix.student.lib.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.global.ThemeManager;
import com.briretix.student.lib.util.Res;

public class AcceptPrivacyActivity extends DialogFragment implements View.OnClickListener {
    public static final String ACCEPT_PRIVACY_POLICY = "accept_privacy_policy";
    public static final String INTENT_PRIVACY_POLICY_RESULT_DISGREE = "INTENT_PRIVACY_POLICY_RESULT_DISGREE";
    private TextView agree;
    private TextView disagree;
    AppLike appLike;
    private TextView mTvContent;
    private TextView cancel;

    Activity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLike = AppLike.getAppLike();
        // Kept so the span clicks can pass it to PrivacyContentActivity.showPrivacy.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_acceptprivacy, container, false);
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        disagree = view.findViewById(R.id.disagree);
        agree = view.findViewById(R.id.agree);
        mTvContent = view.findViewById(R.id.tv_content);
        disagree.setOnClickListener(this);
        agree.setOnClickListener(this);
        // Both link terms must appear inside privacy_content, because each span starts at indexOf
        // of its term and setSpan rejects the -1 that indexOf returns for a missing term; only the
        // first occurrence of a term becomes a link.
        String text = getResources().getString(R.string.privacy_content);
        SpannableString spannableString = new SpannableString(text);

        String userPrivacy = getString(R.string.format_user_privacy);
        // Each span keeps its own term so its click handler can tell which page to open; for
        // example, a term at offset 10 with length 4 is linked over characters 10 to 14.
        spannableString.setSpan(new PrivacyClickableSpan(getString(R.string.format_user_privacy)), text.indexOf(userPrivacy),
                text.indexOf(userPrivacy) + userPrivacy.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        String privacy = getString(R.string.format_privacy);
        spannableString.setSpan(new PrivacyClickableSpan(getString(R.string.format_privacy)), text.indexOf(privacy),
                text.indexOf(privacy) + privacy.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvContent.setText(spannableString);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the
        // terms would only be coloured.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        configThemeUI();
    }


    /**
     * Gives the agree button a background in the theme's primary colour, with a corner radius of
     * 100dp converted to pixels for this screen; the button is skipped if initView has not set it
     * yet.
     */
    public void configThemeUI() {
        PaintDrawable drawable = new PaintDrawable(ThemeManager.ct.primaryColor);
        drawable.setCornerRadius(Res.dp2px(getActivity(), 100.0F));
        if (agree!=null){
            agree.setBackground(drawable);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        // The DialogFragment's dialog is created inside super.onGetLayoutInflater, so getDialog()
        // can only be used after that call, and the settings are in place before the view is
        // built.
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key for both down and up events so the dialog cannot be left
                // without a choice; every other key returns false and gets normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return layoutInflater;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // The rounded white background replaces the dialog window's default one on every resume;
        // the null checks cover a fragment that is not shown as a dialog.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_white_radius12);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.disagree) {
            // Disagreeing leaves consent unset and closes the whole host activity, not just the
            // dialog.
            getActivity().finish();
        } else if (id == R.id.agree) {
            // Consent is stored before the two init calls on AppLike, and the dialog closes only
            // after they return.
            appLike.setPrivacy(true);
            appLike.initUmAgent();
            appLike.initX5Webview();
            dismiss();
        }
    }

    /**
     * Clickable span tied to one link term, whose string decides which privacy page it opens.
     */
    class PrivacyClickableSpan extends ClickableSpan {

        private String text;

        public PrivacyClickableSpan(String text) {
            super();
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            // The stored term is matched against the same two string resources used in initView; a
            // term matching neither does nothing.
            if (TextUtils.equals(text, getString(R.string.format_user_privacy))) {
                PrivacyContentActivity.Companion.showPrivacy(activity, PrivacyContentActivity.Companion.getUSER_TYPE());
            } else if (TextUtils.equals(text, getString(R.string.format_privacy))) {
                PrivacyContentActivity.Companion.showPrivacy(activity, PrivacyContentActivity.Companion.getPRIVACY_TYPE());
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ThemeManager.ct.primaryColor);
            ds.setUnderlineText(false);
        }
    }
}
