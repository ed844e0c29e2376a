package com.briretix.student.lib.p403;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The lessons of a product (argument "datalist"), title and time each. A tap plays the lesson in
 * the p403 player, unless the list is disabled ("list_sisable") and the lesson is no preview.
 */
public class detailListFragment extends Fragment {
    List<detailFragment.detailItem> data = new ArrayList<>();
    ItemAdapter adapter = new ItemAdapter();
    boolean disabled;

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (args.getSerializable("datalist") != null) {
            data = (List<detailFragment.detailItem>) args.getSerializable("datalist");
        }
        disabled = Boolean.TRUE.equals(args.getSerializable("list_sisable"));
        ListView list = new ListView(inflater.getContext());
        adapter.setData(data);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, v, position, id) -> play(data.get(position)));
        return list;
    }

    void play(detailFragment.detailItem item) {
        if (disabled && !item.getPreview()) return;
        Intent intent = new Intent();
        intent.putExtra("P403_COMMON_FILE_ID", item.getUrl());
        if (item.getDirId() != null && item.getDirId().length() > 0) {
            intent.putExtra("P403_COMMON_FILE_DIRID", item.getDirId());
        }
        intent.putExtra("p403title", item.getTitle());
        WebWrapper.startP403Player(requireContext(), intent);
    }

    class ItemAdapter extends BaseAdapter {
        List<detailFragment.detailItem> items = new ArrayList<>();

        void setData(List<detailFragment.detailItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            detailFragment.detailItem item = items.get(position);
            ((TextView) v.findViewById(android.R.id.text1)).setText(item.getTitle());
            ((TextView) v.findViewById(android.R.id.text2)).setText(item.getTime());
            return v;
        }
    }
}
