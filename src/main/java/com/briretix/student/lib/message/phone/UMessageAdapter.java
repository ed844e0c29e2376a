/*
 * Binds MsgEntity rows to item_message views. Each message's text has every <<!...!>> block
 * removed, its web URLs turned into clickable spans, and its width capped at the value given to
 * setScreenWidth. Link, row and long-press events all go through report(), which reads the row's
 * current adapter position and calls the ClickListener only when one is set and the row still has
 * a position. setData replaces the rows with a copy and redraws the whole list.
 */
package com.briretix.student.lib.message.phone;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.model.MsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The inbox rows. A message's link is reported as ClickItem(url, false, position); a tap on the
 * row as ("", false, position), or ("", true, position) when the message carries a product
 * (a <<!..!>> block, which is not shown); a long press as ("longClick", true, position).
 */
public class UMessageAdapter extends RecyclerView.Adapter<UMessageAdapter.ViewHolder> {

    public interface ClickListener {
        /**
         * For a plain row tap, isLong carries whether the message has a product block, not whether
         * the press was long.
         */
        void ClickItem(String url, boolean isLong, int position);
    }

    private final Context context;
    private List<MsgEntity> data = new ArrayList<>();
    private ClickListener clickListener;
    private int screenWidth;

    public UMessageAdapter(Context context) {
        this.context = context;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public List<MsgEntity> getData() {
        return data;
    }

    public void setData(List<MsgEntity> data) {
        // Copying keeps later changes to the caller's list from altering the rows without a
        // notify.
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // String.valueOf gives a non-null string for the contains checks below.
        String content = String.valueOf(data.get(position).getContent());
        // Both markers only need to appear somewhere, in any order; for example, "buy <<!p!>> now"
        // counts as a product message.
        boolean product = content.contains("<<!") && content.contains("!>>");
        // The non-greedy pattern removes each block on its own, so "a<<!x!>>b<<!y!>>c" becomes
        // "abc"; because "." does not match a line break, a block that spans lines is kept.
        SpannableString text = new SpannableString(content.replaceAll("<<!.*?!>>", ""));
        Linkify.addLinks(text, Linkify.WEB_URLS);
        // Linkify's URLSpans would open the link themselves, so each one is swapped for a
        // ClickableSpan on the same range that reports the URL instead.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    report(span.getURL(), false, holder);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Zero, the value before setScreenWidth is called, means no cap.
        holder.tvContent.setMaxWidth(screenWidth > 0 ? screenWidth : Integer.MAX_VALUE);
        holder.tvContent.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable spans.
        holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        holder.itemView.setOnClickListener(v -> report("", product, holder));
        holder.itemView.setOnLongClickListener(v -> {
            report("longClick", true, holder);
            // Returning true consumes the long press, so no row click follows it.
            return true;
        });
    }

    private void report(String url, boolean isLong, ViewHolder holder) {
        // The position is read when the event happens, not captured at bind time, so it stays
        // correct after rows move; a holder with NO_POSITION drops the event.
        int position = holder.getAdapterPosition();
        if (clickListener != null && position != RecyclerView.NO_POSITION) {
            clickListener.ClickItem(url, isLong, position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tvContent);
        }
    }
}
