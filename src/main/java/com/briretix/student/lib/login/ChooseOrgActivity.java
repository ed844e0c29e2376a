/*
 * Shows the organisations matched at login, read as a list from the "orgInfo" extra, in a
 * two-column vertical grid backed by ChooseOrgAdapter. Back closes the screen with no result;
 * confirm returns the chosen org's id under SELECT_ORG with result code 1002.
 */
package com.briretix.student.lib.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.api.response.LoginResp;
import com.briretix.student.lib.base.BaseActivity;

import java.util.List;

public class ChooseOrgActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    ChooseOrgAdapter adapter;
    List<LoginResp.MatchedOrgsBean> orgInfo;
    public static final String SELECT_ORG = "select_org";
    TextView sureText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_orgs_activity);

        // The adapter must exist before dealOrgInfo hands it the list.
        initView();
        orgInfo = (List<LoginResp.MatchedOrgsBean>) getIntent().getSerializableExtra("orgInfo");
        dealOrgInfo();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler);
        findViewById(cn.hxonline.yxt.R.id.sure).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        adapter = new ChooseOrgAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void dealOrgInfo() {
        // With no orgInfo extra the grid stays empty.
        if(orgInfo==null){
            return;
        }
        adapter.setData(orgInfo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == cn.hxonline.yxt.R.id.sure) {
            Intent intent = new Intent();
            // getSelect reads the adapter's selectPosition, which starts at 0, so confirming
            // without a tap returns the first org's id.
            intent.putExtra(SELECT_ORG, adapter.getSelect().getMyid());
            setResult(1002, intent);
            finish();
        }
    }
}
