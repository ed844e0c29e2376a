package com.briretix.student.lib.doccenter.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.view.state.StateLayout;

/**
 * Search in the collected files. Nothing in the app opens it with data (fragmentContainer's key has no caller and the server
 * answers no list for it), so it shows its empty state.
 */
public class CollectSearchFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StateLayout state = new StateLayout(inflater.getContext());
        state.showEmpty(R.string.app_empty);
        return state;
    }
}
