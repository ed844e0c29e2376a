/*
 * Binds the matched organisations into grid cells, each with a logo, a name and a check mark, and
 * tracks a single choice. selectPosition holds the chosen index and is what getSelect returns. map
 * links each position that has been checked to the check ImageView showing it, so a tap can clear
 * the other visible marks through unSelectAll without a rebind. Logos come from a path built from
 * BriretixProp settings and the org's OEM name.
 */
package com.briretix.student.lib.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.util.BriretixProp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseOrgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<LoginResp.MatchedOrgsBean> dataList = new ArrayList<>();
    Context mContext;
    /**
     * Entries are added when a cell is checked and are never removed, so the map can hold several
     * positions; only selectPosition is drawn as checked.
     */
    public Map<Integer, ImageView> map = new HashMap<>();
    /**
     * Starts at 0 while map is empty, so no cell shows a check, yet getSelect already returns the
     * first org.
     */
    int selectPosition = 0;


    public ChooseOrgAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Copies the entries into the adapter's own list and redraws everything; selectPosition and
     * map are left as they were.
     */
    public void setData(List<LoginResp.MatchedOrgsBean> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public LoginResp.MatchedOrgsBean getSelect() {
        return dataList.get(selectPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.choose_org_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        LoginResp.MatchedOrgsBean orgsBean = dataList.get(position);
        viewHolder.nameTv.setText(orgsBean.getName());
        loadImage(viewHolder, orgsBean);
        // A recycled holder may have shown another org: its check shows whether this one is chosen,
        // and a chosen org's entry in map follows the view that shows it now.
        if (map.containsKey(position)) map.put(position, viewHolder.checkImage);
        // Example: after position 3 is tapped, only the cell bound to 3 is both in map and equal
        // to selectPosition, so it alone shows check_org.
        viewHolder.checkImage.setSelected(map.containsKey(position) && position == selectPosition);
        viewHolder.checkImage.setImageResource(viewHolder.checkImage.isSelected() ? R.drawable.check_org : R.drawable.uncheck_org);

        viewHolder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time. Other mapped cells are cleared first,
                // then this one toggles, so a second tap on a checked cell unchecks it while
                // selectPosition keeps its value.
                unSelectAll(position);
                viewHolder.checkImage.setSelected(!viewHolder.checkImage.isSelected());
                viewHolder.checkImage.setImageResource(viewHolder.checkImage.isSelected() ? R.drawable.check_org : R.drawable.uncheck_org);
                if (viewHolder.checkImage.isSelected()) {
                    selectPosition = position;
                    if (!map.containsKey(position)) {
                        map.put(position, viewHolder.checkImage);
                    }

                }
            }
        });
    }

    private void loadImage(MyViewHolder holder, LoginResp.MatchedOrgsBean orgsBean) {
        String serverEnv = BriretixProp.getServer_env();
        String oemServer = BriretixProp.getOem_server();
        if (serverEnv.equals("p!") || TextUtils.isEmpty(serverEnv)) {
            oemServer = BriretixProp.getSinglePagePath();
        }
        if (holder == null || holder.orgIv == null || orgsBean == null) {
            return;
        }
        // The base and the path are joined without a separator, so the base needs its trailing
        // slash; for example, OEM name "demo" gives base + "static/oeminfo/demo/ipad/logon.png".
        Glide.with(mContext).load(oemServer + "static/oeminfo/" + orgsBean.getOemName() + "/ipad/logon.png").into(holder.orgIv);
    }

    /**
     * Resets every mapped check view except the tapped position's, directly on the views and
     * without a rebind.
     */
    private void unSelectAll(int position) {
        Set<Integer> positions = map.keySet();
        for (int pos : positions) {
            if (pos != position) {
                map.get(pos).setSelected(false);
                map.get(pos).setImageResource(R.drawable.uncheck_org);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView orgIv;
        TextView nameTv;
        ImageView checkImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            orgIv = itemView.findViewById(R.id.org_iv);
            nameTv = itemView.findViewById(R.id.org_name);
            checkImage = itemView.findViewById(R.id.check_iv);
        }
    }
}
