/*
 * Modal tip dialog that shows the content string given to the constructor. It closes only through
 * its confirm button, because onCreate turns off both back-press cancelling and outside-touch
 * cancelling.
 */
package com.briretix.student.lib.mine.pad.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.briretix.student.lib.R

class PadOperationTipDialog(context: Context, themeId: Int, var content: String) : Dialog(context,themeId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pad_tip)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val tvContent = findViewById<TextView>(R.id.tvContent)
        tvContent.text = content
        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            dismiss()
        }
    }

}
