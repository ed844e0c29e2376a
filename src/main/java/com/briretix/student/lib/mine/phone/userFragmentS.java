/*
 * Shows the student's list of rows and opens each row's page in a fragmentContainer activity with
 * its title and content key. Three parallel arrays hold the rows, keys and titles; onClick finds
 * the tapped row's index in ROWS and uses the same index in the other two. The orders, coupons and
 * followed-teachers rows are hidden when the mall is disabled or for one particular OEM value.
 */
package com.briretix.student.lib.mine.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.util.BriretixProp;

/**
 * The phone student's list under the header of SuserFragment: each row opens its page in a
 * fragmentContainer (week report, orders, coupons, collection, followed teachers, teacher shares,
 * settings). Orders, coupons and followed teachers show only where the mall is on, as on the pad.
 */
public class userFragmentS extends BaseFragment implements View.OnClickListener {
    /**
     * ROWS, KEYS and TITLES must keep the same length and order; for example, index 2 pairs
     * ll_coupon with FRAGMENT_COUPON and the mine_coupon title.
     */
    private static final int[] ROWS = {R.id.ll_my_week, R.id.ll_my_order, R.id.ll_coupon, R.id.ll_my_collection,
            R.id.ll_my_focus, R.id.ll_teacher_share, R.id.ll_setting};
    private static final String[] KEYS = {fragmentContainer.FRAGMENT_MY_WEEK, fragmentContainer.FRAGMENT_MY_ORDER,
            fragmentContainer.FRAGMENT_COUPON, fragmentContainer.FRAGMENT_MY_COLLECTION, fragmentContainer.FRAGMENT_MY_FOCUS,
            fragmentContainer.FRAGMENT_TEACHER_SHARE, fragmentContainer.FRAGMENT_SETTING_STU};
    private static final int[] TITLES = {R.string.mine_weekly, R.string.my_order, R.string.mine_coupon, R.string.mine_collection,
            R.string.mine_focus, R.string.mine_share, R.string.mine_setting};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_s, container, false);
        for (int row : ROWS)
            view.findViewById(row).setOnClickListener(this);
        // Hidden rows keep their click listener but can't be tapped while they are GONE.
        if (!appLike.isEnableMall() || BriretixProp.getOem().equals("yangguan")) {
            view.findViewById(R.id.ll_my_order).setVisibility(View.GONE);
            view.findViewById(R.id.ll_coupon).setVisibility(View.GONE);
            view.findViewById(R.id.ll_my_focus).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each row id appears once in ROWS, so one tap starts at most one activity, and a view not
        // in ROWS starts nothing.
        for (int i = 0; i < ROWS.length; i++)
            if (v.getId() == ROWS[i])
                startActivity(new Intent(getActivity(), fragmentContainer.class)
                        .putExtra(fragmentContainer.EXTRA_TITLE, getString(TITLES[i]))
                        .putExtra(fragmentContainer.EXTRA_CONTENT, KEYS[i]));
    }
}
