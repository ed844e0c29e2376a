package com.briretix.student.lib.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.RetrofitHelper;
import com.briretix.student.lib.api.request.CouponsReq;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.model.CouponsEntity;
import com.briretix.student.lib.view.CouponRuleDialog;
import com.briretix.student.lib.view.state.StateLayout;

import org.json.JSONObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The phone's "my coupons" (fragmentContainer coupon): the coupons still valid; a tapped one opens
 * the shop on what it applies to, as the pad's coupon page does. The host's rule icon shows the
 * rules.
 */
public class CouponFragment extends BaseFragment implements CouponAdapter.Listener {
    static final int VALID = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg, container, false);
        StateLayout stateLayout = view.findViewById(R.id.sl_error);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        CouponAdapter adapter = new CouponAdapter(getActivity(), this);
        recycler.setAdapter(adapter);
        stateLayout.showLoading();
        CouponsReq req = new CouponsReq();
        req.type = VALID;
        RetrofitHelper.getService().getMyCoupons(req, appLike.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    adapter.setData(list, 0);
                    if (list.isEmpty()) {
                        stateLayout.showEmpty(getString(R.string.views_empty));
                    } else {
                        stateLayout.showContent();
                    }
                }, error -> stateLayout.showError());
        return view;
    }

    public void showRuleDialog() {
        new CouponRuleDialog(getActivity()).show();
    }

    @Override
    public void couponAdapterItemClicked(CouponsEntity entity) {
        String params = "";
        if (entity.getApplyProductType() == 1) {
            try {
                params = new JSONObject().put("couponProType", entity.getApplyProductType()).put("couponId", entity.getCouponId()).toString();
            } catch (Exception ignored) {
            }
        }
        getActivity().sendBroadcast(new Intent("navigate_to_shop").putExtra("params", params));
        getActivity().finish();
    }

    @Override
    public String getName() {
        return "我的代金券";
    }
}
