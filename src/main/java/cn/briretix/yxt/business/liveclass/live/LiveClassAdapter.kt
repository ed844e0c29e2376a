/*
 * Binds a paged list of LiveInfoEntity live-class items to list rows, each row showing the class
 * time, the topic, a countdown to the start, a status ribbon, type icons, and delete and enter
 * controls. PagedListAdapter supplies items through getItem and uses DIFF_CALLBACK, which matches
 * items by id and always reports their contents as changed. onBindViewHolder reads the current
 * clock on each bind, so the countdown, the ribbon and the enter state reflect the moment of
 * binding. VH wires its click listeners once at creation and forwards the clicked view and the
 * current item to the single listener set through setOnItemClickListener.
 */
package cn.briretix.yxt.business.liveclass.live

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.haozhang.lib.SlantedTextView
import com.briretix.plasoliveclassandroidsdk.util.Res
import com.briretix.student.lib.R
import com.briretix.student.lib.model.LiveInfoEntity
import com.briretix.student.lib.model.TLiveClassMediaType
import com.briretix.student.lib.util.DateUtils

import org.apache.log4j.Logger

class LiveClassAdapter: PagedListAdapter<LiveInfoEntity, LiveClassAdapter.VH>(DIFF_CALLBACK) {

    /**
     * Receives the clicked view and the item at the holder's position, so the caller can tell the
     * row, the details area, the enter button and the delete icon apart by the view; while null,
     * clicks do nothing.
     */
    private var onItemClickListener: ((View, LiveInfoEntity?) -> Unit)? = null

    fun setOnItemClickListener(onItemClickListener: ((View, LiveInfoEntity?) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val itemView = holder.itemView
        val context = itemView.context

        // Paging placeholders come back as null items, and such rows are left showing whatever was
        // bound to them before.
        val liveInfo = getItem(position) ?: return
        //上课时间
        val tvClassTime = itemView.findViewById<TextView>(R.id.tvClassTime)
        tvClassTime.text = DateUtils.getFormatClassTime(context, liveInfo.startTime, liveInfo.endTime)

        //课程名称
        val tvClassName = itemView.findViewById<TextView>(R.id.tvClassName)
        tvClassName.text = liveInfo.topic

        //将要上课倒计时
        val tvTimeStarted = itemView.findViewById<TextView>(R.id.tvTimeStarted)
        // Clears any compound drawables on the countdown text so that none remain when the view is
        // reused.
        tvTimeStarted.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        //将要开始或者正在进行中
        val stStatus = itemView.findViewById<SlantedTextView>(R.id.stStatus)
        // Reset to visible first, because the else branch below may have hidden it on an earlier
        // bind of this recycled view.
        stStatus.visibility = View.VISIBLE
        tvTimeStarted.text = getTimeStartedSpannable(context, liveInfo.startTime)

        // Only one ribbon state applies. A start 1 to 299 seconds away shows will-start, and 0 or
        // fewer seconds shows in-progress. A start 300 or more seconds away hides the ribbon, and
        // INVISIBLE keeps its space in the layout.
        if (isWillStart(liveInfo.startTime)) {
            itemView.findViewById<SlantedTextView>(R.id.stStatus).text = context.getString(cn.hxonline.yxt.R.string.tip_live_class_will_start)
            itemView.findViewById<SlantedTextView>(R.id.stStatus).setSlantedBackgroundColor(context.getResources().getColor(cn.hxonline.yxt.R.color.liveclassWillStart))
        } else if (isStarting(liveInfo.startTime)) {
            itemView.findViewById<SlantedTextView>(R.id.stStatus).text = context.getString(cn.hxonline.yxt.R.string.tips_live_class_ing)
            itemView.findViewById<SlantedTextView>(R.id.stStatus).setSlantedBackgroundColor(context.getResources().getColor(cn.hxonline.yxt.R.color.liveclassStaring))
        } else {
            itemView.findViewById<SlantedTextView>(R.id.stStatus).visibility = View.INVISIBLE
        }

        dealTypeIcon(itemView, liveInfo)

        val isOwner = liveInfo.isOwner
        // Only owners see the delete icon.
        if (isOwner) {
            itemView.findViewById<ImageView>(R.id.ivDelete).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.ivDelete).visibility = View.GONE
        }

        val canRemove = liveInfo.canRemoveByPeroty() && liveInfo.canRemoveByTime()
        // Removability is stored as the icon's selected state, and it is set even when the icon is
        // hidden for non-owners.
        itemView.findViewById<ImageView>(R.id.ivDelete).isSelected = canRemove
        itemView.findViewById<TextView>(R.id.tvEnterClass).isSelected = canEnter(liveInfo)
    }

    private fun canRemoveByPeroty(data: LiveInfoEntity): Boolean {
        var canRemove = false
        val isVideo = data.mediaType and TLiveClassMediaType.LIVE.value == 0 && data.taskGen == 4
        canRemove = isVideo || data.taskGen != 2 && data.taskGen != 3
        if (data.isOwner == false)
            canRemove = false
        return canRemove
    }

    private fun canRemove(data: LiveInfoEntity): Boolean {
        val minutes = (data.startTime - System.currentTimeMillis()) / 1000 / 60
        return (minutes + 1) > 10
    }

    /**
     * Whole minutes until the start, truncated toward zero, so 5 min 59 s ahead gives 5. Other
     * users may enter from under 6 minutes before the start, and speakers and assistants from
     * under 10. After the start, minutes is zero or negative and both branches allow entry.
     */
    private fun canEnter(data: LiveInfoEntity): Boolean{
        val minutes = (data.startTime - System.currentTimeMillis()) / 1000 / 60
        return if (!data.isSpeakerOrAssistant) {
            !(minutes > 5)
        } else {
            minutes < 10
        }
    }

    /**
     * 处理课程类型的显示
     */
    private fun dealTypeIcon(itemView: View, data: LiveInfoEntity) {
        // The live tag starts out hidden, and only the LIVE test at the end can show it again.
        val tvLive = itemView.findViewById<TextView>(R.id.tvLive)
        tvLive.visibility = View.GONE
        // The icon shows when all DOUBLE bits are set or when any VIDEO bit is set, and it is
        // hidden for other media types.
        if (data.mediaType and TLiveClassMediaType.DOUBLE.value == TLiveClassMediaType.DOUBLE.value || data.mediaType and TLiveClassMediaType.VIDEO.value != 0) {
            val imgType = itemView.findViewById<ImageView>(R.id.ivType)
            if (imgType != null) imgType.visibility = View.VISIBLE
        } else {
            val imgType = itemView.findViewById<ImageView?>(R.id.ivType)
            imgType?.setVisibility(View.GONE)
        }
        //双师
        if (data.mediaType and TLiveClassMediaType.DOUBLE.value == TLiveClassMediaType.DOUBLE.value) {
            val imgType = itemView.findViewById<ImageView>(R.id.ivType)
            imgType?.setImageResource(cn.hxonline.yxt.R.drawable.ic_double_teacher)
        } else if (data.mediaType and TLiveClassMediaType.VIDEO.value != 0) {
            val imgType = itemView.findViewById<ImageView>(R.id.ivType)
            imgType?.setImageResource(cn.hxonline.yxt.R.drawable.ic_video)
        }
        //直播或者屏幕录频
        if (data.isLiveOrScreen) {
            val imgType = itemView.findViewById<ImageView>(R.id.ivType)
            imgType?.setVisibility(View.GONE)
        }
        //直播标签
        if (data.mediaType and TLiveClassMediaType.LIVE.value == TLiveClassMediaType.LIVE.value) {
            tvLive.visibility = View.VISIBLE
        }
    }

    //获取距离xxx分钟开始
    private fun getTimeStartedSpannable(context: Context, time: Long): Spannable {
        // Seconds until the start, truncated, and negative once the class has started.
        val seconds = (time - System.currentTimeMillis()) / 1000
        var str = ""
        var color = context.getResources().getColor(cn.hxonline.yxt.R.color.liveclassGoing)
        var hasDescription = false
        var number : Long? = null
        // Buckets the remaining time. For example, 90000 s gives 1 day and 7200 s gives 2 hours,
        // while exactly 86400 s lands in the hour bucket as 24. 400 s gives 400/60+1 = 7 minutes,
        // so upcoming minutes round up. -130 s gives 2 minutes since the start, so elapsed minutes
        // truncate. 1 to 300 s falls to the final branch, where 200 s gives 4 minutes.
        if (seconds > 60 * 60 * 24) {
            number = seconds / (60 * 60 * 24)
            str = context.getString(cn.hxonline.yxt.R.string.liveclass_will_start_in_day, number)
            color = context.getResources().getColor(cn.hxonline.yxt.R.color.liveclassMoreOneDay)
        } else if (seconds > 60 * 60) {
            number = seconds / (60 * 60)
            str = context.getString(cn.hxonline.yxt.R.string.liveclass_will_start_in_hour, number)
            color = context.getResources().getColor(cn.hxonline.yxt.R.color.liveclassLessOneDay)
            hasDescription = true

        } else if (seconds > 5 * 60) {
            number = seconds / 60 + 1
            str = context.getString(cn.hxonline.yxt.R.string.liveclass_time_will_start_in_minute, number)
            color = context.getResources().getColor(cn.hxonline.yxt.R.color.liveclassLessOneDay)
            hasDescription = true
        } else if (seconds <= 0) {
            // The started case keeps the default liveclassGoing color.
            number = -seconds / 60
            str = context.getString(cn.hxonline.yxt.R.string.liveclass_time_started_minute, number)
            hasDescription = true
        } else {
            number = seconds / 60 + 1
            str = context.getString(cn.hxonline.yxt.R.string.liveclass_time_will_start_in_minute, number)
            color = context.getResources().getColor(cn.hxonline.yxt.R.color.liveclassLessOneDay)
            hasDescription = true
        }
        val spannableStringBuilder = SpannableStringBuilder(str)
        val numStr = number.toString()
        // The formatted string must contain number exactly as toString writes it. The spans cover its
        // first occurrence, and if it is absent, start is -1 and setSpan throws.
        val start = str.indexOf(numStr)
        // 数字加大
        val sizeSpan = AbsoluteSizeSpan(Res.dp2px(context, 22F))
        // The number is enlarged to 22 dp converted to pixels, and AbsoluteSizeSpan reads the
        // value as pixels because no dip flag is passed. The size, color and bold spans all cover
        // the same digits.
        spannableStringBuilder.setSpan(
            sizeSpan,
            start,
            start + numStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 设置高亮
        val colorSpan = ForegroundColorSpan(color)
        spannableStringBuilder.setSpan(
            colorSpan,
            start,
            start + numStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Only the day bucket leaves the number unbolded.
        if (hasDescription) {
            val styleSpan = StyleSpan(Typeface.BOLD)
            spannableStringBuilder.setSpan(
                styleSpan,
                start,
                start + numStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableStringBuilder
    }

    /**
     * 是否即将开始，为5分钟以内
     */
    fun isWillStart(time: Long): Boolean {
        // The range is strictly between 0 and 300 seconds. At 0 isStarting applies, and at 300
        // neither state does.
        val seconds = (time - System.currentTimeMillis()) / 1000
        return seconds < (60 * 5) && seconds > 0
    }

    val logger = Logger.getLogger(LiveClassAdapter::class.java)

    /**
     * 是否已经开始
     */
    fun isStarting(time: Long): Boolean {
        val seconds = (time - System.currentTimeMillis()) / 1000
        // Logs the remaining seconds on each bind where isWillStart returned false, since only
        // those binds reach this call.
        logger.info("isStarting:$seconds")
        return seconds <= 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // attachToRoot is false because RecyclerView adds the view itself, while parent still
        // supplies the layout params.
        val itemView = LayoutInflater.from(parent.getContext()).inflate(cn.hxonline.yxt.R.layout.layout_item_liveclass, parent, false)
        return VH(itemView)
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Listeners are attached once per holder and read adapterPosition when clicked, so a
         * recycled holder reports its current item. The row passes itemView, and the other three
         * pass the view that was clicked.
         */
        init {
            itemView.setOnClickListener {
                if (checkSize()) return@setOnClickListener
                onItemClickListener?.invoke(itemView, getItem(adapterPosition))
            }
            itemView.findViewById<LinearLayout>(R.id.llDetail).setOnClickListener {
                if (checkSize()) return@setOnClickListener
                onItemClickListener?.invoke(it, getItem(adapterPosition))
            }
            itemView.findViewById<TextView>(R.id.tvEnterClass).setOnClickListener {
                if (checkSize()) return@setOnClickListener
                onItemClickListener?.invoke(it, getItem(adapterPosition))
            }
            itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
                if (checkSize()) return@setOnClickListener
                onItemClickListener?.invoke(it, getItem(adapterPosition))
            }

        }

        /**
         * Returns true when the holder has no usable position, such as NO_POSITION (-1) during
         * removal or an index past itemCount after the list shrank. The click is dropped in that
         * case.
         */
        fun checkSize(): Boolean {
            return adapterPosition < 0 || adapterPosition >= this@LiveClassAdapter.itemCount
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<LiveInfoEntity>(){
            override fun areItemsTheSame(
                oldItem: LiveInfoEntity,
                newItem: LiveInfoEntity
            ): Boolean {
                // Items with the same id count as the same row, so DiffUtil can move or update
                // them instead of removing and re-adding them.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: LiveInfoEntity,
                newItem: LiveInfoEntity
            ): Boolean {
                // Always false, so every matched item is rebound on each new list, which reruns
                // the clock-based text and states.
                return false
            }

        }
    }

}
