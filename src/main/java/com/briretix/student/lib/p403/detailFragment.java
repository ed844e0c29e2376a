/*
 * Product detail screen with two tabs: a list of items and a description. Both child fragments are
 * added to R.id.content and switched with hide/show, and cur_fragment tracks the visible one. Data
 * arrives through setDetailInfo. initDetailFragment is called from both onCreateView and
 * setDetailInfo and does nothing until both the view and the data exist. The sort button reverses
 * the list in place. The chosen direction is stored under the first item's dirId and reapplied the
 * next time the list is built.
 */
package com.briretix.student.lib.p403;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.model.TProductType;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class detailFragment extends BaseFragment implements View.OnClickListener {
    Logger logger = Logger.getLogger(detailFragment.class);
    TextView tv_list;
    TextView tv_desc;
    RelativeLayout rlSort;
    ImageView imageSort;
    TextView textSort;
    TextView classNum;
    View view;
    Context context;
    /**
     * true means items are in their given order, false means reversed; onClick and
     * initDetailFragment keep it in step with the sort icon and text.
     */
    boolean sortFlag = true;
    /**
     * One list entry. Serializable so a list of them can travel in a Bundle. preview defaults to
     * true, type to 0 and fromShop to false.
     */
    public static class detailItem implements Serializable {

        String title;
        String time;
        String url;
        int duration;
        String dirId;
        boolean preview = true;

        int type = 0;

        boolean fromShop = false;
        public static final int TYPE_COMMON = 2;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getDirId() {
            return dirId;
        }

        public void setDirId(String dirId) {
            this.dirId = dirId;
        }

        public boolean getPreview() {
            return preview;
        }

        public void setPreview(boolean preview) {
            this.preview = preview;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        public void setFromShop(boolean isShop) {
            this.fromShop = isShop;
        }

        public boolean isFromShop() {
            return fromShop;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTime() {
            return this.time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return this.title;
        }

    }


    /**
     * The detail payload. getItems returns the stored list itself, not a copy, so reversing it
     * here also reorders the caller's list.
     */
    public static class detailInfo implements Serializable {

        TProductType type;
        List<detailItem> items;
        String desc;
        String fileGroupList;

        public String getFileGroupList() {
            return fileGroupList;
        }

        public void setFileGroupList(String list) {
            this.fileGroupList = list;
        }

        public void setType(TProductType type) {
            this.type = type;
        }

        public TProductType getType() {
            return this.type;
        }

        /**
         * Throws if items is null or the position is out of range.
         */
        public detailItem getItem(int position) {
            return items.get(position);
        }

        public void setItems(List<detailItem> items) {
            this.items = items;
        }

        public List<detailItem> getItems() {
            return items;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Tags used to find the two child fragments again in the fragment manager.
     */
    static final String TAG_LIST = "list_fragment";
    static final String TAG_DESC = "desc";

    /**
     * Key for the saved sort direction. It stays an empty string unless setDetailInfo sees a first
     * item not from the shop.
     */
    String firstDirId = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_detail, container, false);
        tv_list = view.findViewById(R.id.tv_list);
        tv_desc = view.findViewById(R.id.tv_desc);
        view.findViewById(R.id.rl_sort).setOnClickListener(this);
        rlSort = view.findViewById(R.id.rl_sort_bar);
        imageSort = view.findViewById(R.id.image_sort);
        textSort = view.findViewById(R.id.text_sort);
        classNum = view.findViewById(R.id.class_num);

        tv_list.setOnClickListener(this);
        tv_desc.setOnClickListener(this);
        tv_desc.setBackgroundResource(R.color.bdefault);
        tv_list.setBackgroundResource(R.drawable.detail_checked);
        initDetailFragment();

        return view;
    }

    detailInfo detail_info;
    Fragment cur_fragment;

    private void initDetailFragment() {
        // Whichever of onCreateView and setDetailInfo runs second passes both checks and builds
        // the children.
        if (detail_info == null) return;
        if (view == null) return;
        cur_fragment = new detailListFragment();

        Bundle bundle = new Bundle();
        List<detailItem> orderItem = detail_info.getItems();
        // 按保存的排序方向恢复列表顺序
        boolean currentSort = appLike.getShared().getBoolean(firstDirId, true);
        if (!currentSort) {
            sortFlag = false;
            Collections.reverse(orderItem);
            imageSort.setImageResource(R.drawable.sort_order_down);
            textSort.setText(R.string.sort_error);
        }
        // The cast relies on the list's runtime class being Serializable, for example ArrayList;
        // List itself is not.
        bundle.putSerializable("datalist", (Serializable) orderItem);
        bundle.putString("list_group_id", detail_info.getFileGroupList());
        if (getArguments() != null) {
            // The flag is forwarded only when this fragment has arguments, and defaults to false
            // when the key is absent.
            bundle.putSerializable("list_sisable", getArguments().getBoolean("list_sisable", false));
        }
        cur_fragment.setArguments(bundle);

        Fragment desc = new detailDescFragment();
        Bundle desc_args = new Bundle();
        desc_args.putString("desc", detail_info.getDesc());
        desc.setArguments(desc_args);

        // Both children are added, description first and list second. The list is then the one
        // left visible unless the CLASS branch below hides it. commitAllowingStateLoss avoids an
        // exception if state was already saved.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.content, desc, detailFragment.TAG_DESC);
        transaction.add(R.id.content, cur_fragment, detailFragment.TAG_LIST);
        transaction.commitAllowingStateLoss();

        // For CLASS products the list tab is removed and the description becomes current.
        if (detail_info.getType() == TProductType.CLASS) {
            view.findViewById(R.id.tv_list).setVisibility(View.GONE);
            tv_list.setBackgroundResource(R.color.bdefault);
            tv_desc.setBackgroundResource(R.drawable.detail_checked);
            tv_list.setTextColor(Color.parseColor("#333333"));
            tv_desc.setTextColor(ContextCompat.getColor(context,R.color.pdefault));
            FragmentTransaction tr = getFragmentManager().beginTransaction();
            tr.hide(cur_fragment).show(desc).commit();
            cur_fragment = desc;
        } else {
            tv_desc.setTextColor(Color.parseColor("#333333"));
            tv_list.setTextColor(ContextCompat.getColor(context,R.color.pdefault));
        }
    }

    public void setDetailInfo(detailInfo data) {
        this.detail_info = data;
        List<detailItem> orderItem = detail_info.getItems();
        // The sort bar and item count are shown only when the list is non-empty and its first item
        // is not from the shop. This touches rlSort and context, so onCreate and onCreateView must
        // have run before this call in that case.
        if (orderItem.size() > 0 && !orderItem.get(0).isFromShop()) {
            firstDirId = orderItem.get(0).getDirId();
            rlSort.setVisibility(View.VISIBLE);
            // The count is the number of items, passed into a format string. Example: 12 items
            // give the text of shop_detail_count formatted with 12.
            classNum.setText(context.getString(R.string.shop_detail_count, detail_info.getItems().size()));
        }
        initDetailFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Restyles the tabs to mark the list as selected. The switch is done only if the list fragment
     * is found. cur_fragment is reassigned either way.
     */
    public void checkList() {
        tv_desc.setBackgroundResource(R.color.bdefault);
        tv_desc.setTextColor(Color.parseColor("#333333"));
        tv_list.setBackgroundResource(R.drawable.detail_checked);
        tv_list.setTextColor(ContextCompat.getColor(context,R.color.pdefault));
        Fragment newFragment = getFragmentManager().findFragmentByTag(TAG_LIST);
        if (newFragment != null) {
            FragmentTransaction tr = getFragmentManager().beginTransaction();
            tr.hide(cur_fragment).show(newFragment).commit();
        }
        cur_fragment = newFragment;
    }

    @Override
    public String getName() {
        // Returns null for the name BaseFragment asks for.
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_list) {
            checkList();
        } else if (id == R.id.tv_desc) {
            tv_list.setBackgroundResource(R.color.bdefault);
            tv_list.setTextColor(Color.parseColor("#333333"));
            tv_desc.setBackgroundResource(R.drawable.detail_checked);
            tv_desc.setTextColor(ContextCompat.getColor(context,R.color.pdefault));
            Fragment descFragment = getFragmentManager().findFragmentByTag(TAG_DESC);
            if (descFragment != null) {
                FragmentTransaction tr = getFragmentManager().beginTransaction();
                tr.hide(cur_fragment).show(descFragment).commit();
            }
            cur_fragment = descFragment;
        } else if (id == R.id.rl_sort) {
            // Sorting only acts while the list fragment is the one shown.
            if (cur_fragment instanceof detailListFragment) {
                List<detailItem> items = ((detailListFragment) cur_fragment).data;
                // The list fragment's own data is reversed in place and handed back to its adapter
                // to redraw.
                Collections.reverse(items);
                ((detailListFragment) cur_fragment).adapter.setData(items);
                // Flips sortFlag and passes the new value with firstDirId, the key
                // initDetailFragment looks up. Example: in the given order (true), a tap reverses
                // the items, shows the down icon and records false; the next build reads false and
                // reverses again on load.
                if (sortFlag) {
                    imageSort.setImageResource(R.drawable.sort_order_down);
                    textSort.setText(R.string.sort_error);
                    sortFlag = !sortFlag;
                    appLike.setOrderSign(firstDirId, sortFlag);
                } else {
                    imageSort.setImageResource(R.drawable.sort_order_up);
                    textSort.setText(R.string.sort_right);
                    sortFlag = !sortFlag;
                    appLike.setOrderSign(firstDirId, sortFlag);
                }
            }
        }
    }
}
