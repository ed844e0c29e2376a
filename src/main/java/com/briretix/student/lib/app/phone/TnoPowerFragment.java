/*
 * Shows a fixed no-permission message in a StateLayout created in code and put into its empty
 * state with app_no_power, with no layout file and no data load.
 */
package com.briretix.student.lib.app.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.view.state.StateLayout;

/**
 * The teacher's homework tab where the organisation has homework off: no permission.
 */
public class TnoPowerFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StateLayout state = new StateLayout(inflater.getContext());
        state.showEmpty(R.string.app_no_power);
        return state;
    }
}
