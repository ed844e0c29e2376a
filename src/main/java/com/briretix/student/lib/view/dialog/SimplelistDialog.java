/*
 * Shows a list of strings in a light AppCompat dialog and reports which row was tapped. init
 * inflates dialog_list and binds a SimplelistAdapter to the ListView, and setData hands new
 * strings to that adapter. A row tap first closes the dialog and then passes the row position to
 * the OnClickListener, if one is set. Tapping outside the dialog also closes it.
 */
package com.briretix.student.lib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briretix.student.lib.R;

import java.util.List;

public class SimplelistDialog extends Dialog {

    ListView content;
    SimplelistAdapter adapter;
    Context context;
    OnClickListener listener;




    public SimplelistDialog(Context context) {
        super(context, R.style.Theme_AppCompat_Light_Dialog);
        init(context);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> data) {
        adapter.setData(data);
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        this.context = context;
        setContentView(R.layout.dialog_list);
        content = findViewById(R.id.content);
        adapter = new SimplelistAdapter(context);
        content.setAdapter(adapter);
        content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes on every row tap, even when no listener is set.
                SimplelistDialog.this.dismiss();
                if (SimplelistDialog.this.listener != null) {
                    SimplelistDialog.this.listener.onClick(position);
                }
            }
        });
    }


    public  interface OnClickListener{
        /**
         * postion is the adapter position that AdapterView reports for the tapped row.
         */
        void onClick(int postion);
    }
}
