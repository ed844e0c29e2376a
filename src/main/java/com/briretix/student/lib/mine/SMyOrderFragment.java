/*
 * Lists the user's orders. Each onResume calls getOrders(), whose result comes back as a
 * get_my_order broadcast; the receiver parses it into the shared orders list and redraws the
 * adapter, while get_my_order_fail shows the error state. OrderAdapter reads orders directly, and
 * the list changes only in the receiver, on the main thread, followed by a notify. A row tap calls
 * openDetail, which on a phone starts fragmentContainer and on a pad adds the detail as a child
 * fragment whose back removes it and reloads.
 */
package com.briretix.student.lib.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.model.MyOrderEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.ConstDef;
import com.briretix.student.lib.view.state.StateLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单: the user's orders (DataService.getMyOrder). A tap opens the order's SOrderDetailFragment:
 * on a pad inside this page (its back closes it), on a phone in a fragmentContainer (key
 * order_detail). The list is asked again each time the page shows, so a paid, cancelled or deleted
 * order shows its new state.
 */
public class SMyOrderFragment extends BaseFragment {
    StateLayout mSlLayout;
    RecyclerView recyclerView;
    BroadcastReceiver receiver;
    /**
     * Shared with OrderAdapter; it is cleared and refilled in place and never replaced, so the
     * adapter always reads the same list.
     */
    final List<MyOrderEntity.ObjBean.ListBean> orders = new ArrayList<>();
    /**
     * The pad's open detail page; openDetail overwrites it on each tap.
     */
    SOrderDetailFragment detailFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        // mContext is set here because OrderAdapter and the receiver registration below use it.
        mContext = getActivity();
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new OrderAdapter());
        mSlLayout = view.findViewById(R.id.sl_error);
        mSlLayout.setEmptyImage(R.drawable.bg_empty);
        mSlLayout.setErrorClickListener(v -> getOrders());
        initBroadCast();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreateView also refreshes the list when a phone's detail
        // activity closes and this page resumes.
        getOrders();
    }

    private void getOrders() {
        DataService.getService().getMyOrder(appLike.getToken());
    }

    private void initBroadCast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("get_my_order".equals(intent.getAction())) {
                    // Gson maps the extra's JSON; a reply without obj or obj.list counts as no
                    // orders and shows the empty state.
                    MyOrderEntity entity = new Gson().fromJson(intent.getStringExtra("get_my_order"), MyOrderEntity.class);
                    // Clearing before adding keeps a reload from appending duplicates.
                    orders.clear();
                    if (entity.obj != null && entity.obj.list != null)
                        orders.addAll(entity.obj.list);
                    recyclerView.getAdapter().notifyDataSetChanged();
                    if (orders.isEmpty()) {
                        mSlLayout.showEmpty(R.string.order_empty);
                    } else {
                        mSlLayout.showContent();
                    }
                } else {
                    mSlLayout.showError();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("get_my_order");
        filter.addAction("get_my_order_fail");
        // Only senders holding AppLike.PERMISSION reach the receiver, and with no handler given
        // onReceive runs on the main thread, which the adapter update relies on.
        mContext.registerReceiver(receiver, filter, AppLike.PERMISSION, null);
    }

    /** Opens an order's detail, which reads it from the argument fragment_param_info (its JSON). */
    void openDetail(MyOrderEntity.ObjBean.ListBean order) {
        // Both paths hand the order to the detail page as JSON.
        String json = new Gson().toJson(order);
        if (!appLike.isPad()) {
            // The container activity is named by class string and picks its page from the
            // fragment_content key order_detail.
            startActivity(new Intent().setClassName(mContext, "com.briretix.student.lib.global.fragmentContainer")
                    .putExtra("fragment_content", "order_detail").putExtra("fragment_param_info", json));
            return;
        }
        detailFragment = new SOrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_param_info", json);
        detailFragment.setArguments(bundle);
        // Back removes the child page and reloads, so the list shows the order's current state.
        detailFragment.setBackInter(() -> {
            // commitAllowingStateLoss lets the change go through even after the activity has saved
            // its state, where commit would throw.
            getChildFragmentManager().beginTransaction().remove(detailFragment).commitAllowingStateLoss();
            getOrders();
        });
        getChildFragmentManager().beginTransaction().add(R.id.rl_order_container, detailFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in initBroadCast.
        if (receiver != null)
            mContext.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            MyOrderEntity.ObjBean.ListBean order = orders.get(position);
            holder.tvName.setText(order.getProduct_name());
            // The amount goes through ConstDef.converMoneyToString before the yuan suffix is
            // added.
            holder.tvPrice.setText(ConstDef.converMoneyToString(order.getOrder_amount()) + getString(R.string.yuan));
            // order_status 4 wins over payment: for example, order_status 4 with pay_status 1
            // shows drop_out. Otherwise pay_status 0 shows waiting, 2 shows closed, and any other
            // value shows paid.
            int status = order.getOrder_status() == 4 ? R.string.drop_out : order.getPay_status() == 0 ? R.string.waiting_pay_order
                    : order.getPay_status() == 2 ? R.string.close_order : R.string.order_pay_success;
            holder.tvStatus.setText(status);
            holder.itemView.setOnClickListener(v -> openDetail(order));
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvPrice, tvStatus;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvOrderName);
                tvPrice = itemView.findViewById(R.id.tvOrderPrice);
                tvStatus = itemView.findViewById(R.id.tvOrderStatus);
            }
        }
    }
}
