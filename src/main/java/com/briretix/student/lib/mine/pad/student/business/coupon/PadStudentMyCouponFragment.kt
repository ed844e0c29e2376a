/*
 * Shows the user's coupons in two lists: ones still usable (request type VALID) and ones no longer
 * usable (NOTVALID). On view creation both lists are fetched from the coupon service. The VALID
 * list fills the RecyclerView, and the NOTVALID list only sets the count on the tvNotValid label
 * until that label is tapped. tvNotValid and rlBack switch between the two lists through
 * currentTab, which also picks what pull-to-refresh reloads. Tapping a coupon sends a
 * "navigate_to_shop" broadcast, and the rule icon opens a fixed-width dialog.
 */
package com.briretix.student.lib.mine.pad.student.business.coupon

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.briretix.student.lib.R
import com.briretix.student.lib.api.RetrofitHelper
import com.briretix.student.lib.api.request.CouponsReq
import com.briretix.student.lib.base.BaseFragment
import com.briretix.student.lib.market.CouponAdapter
import com.briretix.student.lib.model.CouponsEntity
import com.briretix.student.lib.util.Res
import com.briretix.student.lib.view.CouponRuleDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

/**
 * PAD 我的代金券
 */
class PadStudentMyCouponFragment : BaseFragment(), View.OnClickListener, CouponAdapter.Listener {

    /**
     * Hold the last response for each type; each response clears and refills its list, so tab
     * switches redraw from these without a new request.
     */
    val listValid = ArrayList<CouponsEntity>()
    val listNotValid = ArrayList<CouponsEntity>()

    /**
     * 0 shows the valid list and 1 the not-valid one; it is passed to the adapter with each list
     * and picks the request type on refresh.
     */
    var currentTab = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext = activity
        return inflater.inflate(R.layout.fragment_pad_my_coupon, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        // Both types load at once; the NOTVALID answer only updates the label count until the user
        // opens that list.
        requestData(VALID)
        requestData(NOTVALID)
    }

    fun initView() {

        // A span count of 1 makes the grid a single vertical column.
        val manager = GridLayoutManager(activity, 1)
        manager.orientation = GridLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = CouponAdapter(mContext, this)

        requireView().findViewById<ImageView>(R.id.ivCouponRule).setOnClickListener { v ->
            showRuleDialog()
        }

        // Returning to the valid list hides rlBack, shows tvNotValid again, and moves the label
        // below the items only when there are some.
        requireView().findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { v ->
            requireView().findViewById<RelativeLayout>(R.id.rlBack).visibility = View.GONE
            currentTab = 0
            requireView().findViewById<TextView>(R.id.tvNotValid).visibility = View.VISIBLE
            if (listValid.size == 0) {
                setData(listValid)
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            } else {
                setData(listValid)
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                setLocation(listValid.size)
            }
        }

        // Opening the not-valid list hides its own label and shows rlBack, so only one of the two
        // controls is visible at a time.
        requireView().findViewById<TextView>(R.id.tvNotValid).setOnClickListener { v ->
            requireView().findViewById<TextView>(R.id.tvNotValid).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlBack).visibility = View.VISIBLE
            currentTab = 1
            setData(listNotValid)
            if (listNotValid.size == 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            }
        }

        // Only the list on screen is requested again; its onNext clears the spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            requestData(if (currentTab == 0) VALID else NOTVALID)
        }
    }


    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

    /**
     * Relies on initView having installed a CouponAdapter on the RecyclerView before any list is
     * shown.
     */
    fun setData(list: List<CouponsEntity>) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as CouponAdapter?
        adapter!!.setData(list, currentTab)
    }

    override fun couponAdapterItemClicked(entity: CouponsEntity) {
        // Only coupons with applyProductType 1 carry parameters, for example
        // {"couponProType":1,"couponId":…}; any other type sends an empty string.
        val param = if (entity.applyProductType == 1)
            JSONObject().let {
                try {
                    it.put("couponProType", entity.applyProductType)
                    it.put("couponId", entity.couponId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                it.toString()
            }
        else ""
        // The shop screen is reached by broadcast, not by starting an activity here.
        mContext.sendBroadcast(Intent("navigate_to_shop").putExtra("params", param))
    }

    fun showRuleDialog() {
        val dialog = CouponRuleDialog(mContext)
        dialog.show()

        // The width is changed after show(), and the updated attributes are written back to the
        // window so the dialog is 300dp wide.
        val dialogWindow = dialog.window!!
        val lp = dialogWindow.attributes
        lp.width = Res.dp2px(mContext, 300f)
        dialog.window!!.attributes = lp
    }

    fun requestData(type: Int) {
        val req = CouponsReq()
        req.type = type
        RetrofitHelper.getService()
            .getMyCoupons(req, appLike.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // Disposed with the view, whose views the answer fills.
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : Observer<List<CouponsEntity>> {
                override fun onNext(t: List<CouponsEntity>) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                    // An empty VALID answer only shows the empty view; the adapter keeps whatever
                    // it last received.
                    if (type == VALID) {
                        listValid.clear()
                        listValid.addAll(t)
                        if (listValid.size == 0) {
                            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                        } else {
                            setData(listValid)
                            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                            setLocation(listValid.size)
                        }
                    } else {
                        listNotValid.clear()
                        listNotValid.addAll(t)
                        // The NOTVALID count goes into the label text through the format string,
                        // so the list itself reaches the adapter only when tvNotValid is tapped.
                        requireView().findViewById<TextView>(R.id.tvNotValid).text =
                            String.format(mContext.getString(R.string.coupon_notvalid_count), listNotValid.size)
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }

                // A failed request only stops the spinner, and the lists keep their previous
                // contents.
                override fun onError(e: Throwable) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                }

                override fun onComplete() {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                }

            })
    }

    /**
     * Places tvNotValid below the RecyclerView with a top margin of 120dp per coupon, so 3 coupons
     * give 360dp, plus a fixed 60dp bottom margin.
     */
    fun setLocation(size: Int) {
        val layoutParams = requireView().findViewById<TextView>(R.id.tvNotValid).layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.BELOW, requireView().findViewById<RecyclerView>(R.id.recyclerView).id)
        layoutParams.topMargin = Res.dp2px(mContext, size * 120)
        layoutParams.bottomMargin = Res.dp2px(mContext, 60f)
        requireView().findViewById<TextView>(R.id.tvNotValid).layoutParams = layoutParams
    }


    companion object {
        /**
         * These are the type values sent in CouponsReq, separate from the 0/1 values of
         * currentTab.
         */
        val VALID = 1
        val NOTVALID = 2
    }


}
