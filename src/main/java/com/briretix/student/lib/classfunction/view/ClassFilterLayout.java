/*
 * A FrameLayout that wraps a vertical RecyclerView of text choices. setListData fills the list and
 * marks the current choice, and a tap passes the chosen string to the ClassListener, if one is
 * set.
 */
package com.briretix.student.lib.classfunction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.classfunction.adapter.ClassFilterAdapter;

import java.util.List;

/** The phone class list's filter: the choices of one filter under the filter bar; a tap reports the choice. */
public class ClassFilterLayout extends FrameLayout {
    public interface ClassListener {
        void onSelected(String choice);
    }

    private final ClassFilterAdapter adapter;
    private ClassListener listener;

    /**
     * The two-argument constructor is the one used when the view is inflated from XML; the list
     * inside is built in code.
     */
    public ClassFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ClassFilterAdapter(context);
        adapter.setListener((position, id, data) -> {
            // Taps made before setClassListener is called are ignored.
            if (listener != null)
                listener.onSelected(data);
        });
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setClassListener(ClassListener listener) {
        this.listener = listener;
    }

    public void setListData(List<String> choices, String selected) {
        adapter.setData(choices);
        // indexOf matches with equals and gives -1 when selected is null or not among the choices.
        adapter.setSelectedPositon(choices.indexOf(selected));
    }
}
