/*
 * Shows a message dialog with a single confirm button. newInstance puts the message into the
 * arguments, and onViewCreated reads it back. A tap on confirm dismisses the dialog and then runs
 * the onConfirm callback, which is cleared in onDestroy.
 */
package com.briretix.student.lib.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.briretix.student.lib.R

class TipsDialogFragment : DialogFragment(){
    lateinit var tvTitle: TextView
    var message: String? = null
    lateinit var tvMessage: TextView
    lateinit var tvConfirm: TextView
    var onConfirm: (() -> Unit)? = null

    companion object {
        /**
         * The return type is DialogFragment, so a caller must cast the result to
         * TipsDialogFragment to set onConfirm.
         */
        fun newInstance(message: String): DialogFragment {
            val dialog = TipsDialogFragment()
            val bundle = Bundle()
            bundle.putString("message", message)
            dialog.arguments = bundle
            return dialog
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvMessage = view.findViewById(R.id.tvMessage)
        tvConfirm = view.findViewById(R.id.tvOk)
        // dismiss runs before the callback, so the callback fires while the dialog is being
        // closed.
        tvConfirm.setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }
        message = arguments?.getString("message")
        // With no message argument, tvMessage keeps the text from the layout.
        message?.let {
            tvMessage.text = it
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Dropping the lambda stops the destroyed fragment from keeping whatever the caller
        // captured.
        onConfirm = null
    }

    override fun onResume() {
        super.onResume()
        // The rounded background is applied each time the dialog resumes, and only when a window
        // exists.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_radius_16dp_ffffff)
    }
}
