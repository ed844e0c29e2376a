package com.briretix.student.lib.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.model.CouponsEntity;
import com.briretix.student.lib.util.ConstDef;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists coupons by their value. On tab 0 (valid coupons) a tap hands the coupon to the listener;
 * on tab 1 (coupons no longer valid) rows are greyed and take no taps.
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {
    public interface Listener {
        void couponAdapterItemClicked(CouponsEntity couponsEntity);
    }

    private final Context mContext;
    private final Listener listener;
    private final List<CouponsEntity> mData = new ArrayList<>();
    private int tab;

    public CouponAdapter(Context context, Listener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    public void setData(List<CouponsEntity> list, int tab) {
        mData.clear();
        mData.addAll(list);
        this.tab = tab;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CouponsEntity entity = mData.get(position);
        holder.tvPrice.setText(ConstDef.converMoneyToString(entity.getPrice()));
        holder.itemView.setAlpha(tab == 0 ? 1f : 0.4f);
        holder.itemView.setOnClickListener(tab == 0 ? v -> listener.couponAdapterItemClicked(entity) : null);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPrice;

        ViewHolder(View itemView) {
            super(itemView);
            tvPrice = itemView.findViewById(R.id.tv_coupon_price);
        }
    }
}
