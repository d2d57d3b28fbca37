/*
 * Shows a full-screen, transparent comment dialog with a text field and a submit label. The label
 * is marked selected only while the text holds something other than spaces and newlines, and a tap
 * on it is passed to a listener the caller sets. Taps on the root view dismiss the dialog. The
 * getters expose the field and the label so the caller can read the text or reset it from that
 * listener.
 */
package com.yd.mgstar.ui.modular.notice.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.yd.mgstar.R;

public class WriteCommentDialog extends DialogFragment {
    private EditText mEt;
    private TextView mTv;
    /**
     * Must be set through setOnWriteCommentClickListener before the submit label is tapped, as the
     * click handler calls it directly.
     */
    private OnWriteCommentDialogListener mOnWriteCommentDialogListener;

    public EditText getEt() {
        return mEt;
    }

    public TextView getTv() {
        return mTv;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // 去掉标题栏
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 显示软键盘并调整窗口大小
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The base call places the inflated view into the dialog, so the title feature has to be
        // requested before it or the window rejects the request.
        super.onActivityCreated(savedInstanceState);

        // After content is set, the window fills the screen with a transparent background, so the
        // root view covers everything and its click listener acts as a tap-outside dismissal.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_write_comment, container, false);

        initView(view);

        initListener();

        return view;
    }

    private void initListener() {
        mTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is forwarded whether or not the label is selected; checking the text,
                // submitting and dismissing are left to the listener.
                mOnWriteCommentDialogListener.onCommitButtonClick();
            }
        });

        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only spaces and newlines are stripped, e.g. " \n " becomes empty and unselects
                // the label, while " a " becomes "a" and selects it; tabs and other whitespace
                // still count as content.
                String comment = mEt.getText().toString().replaceAll(" ", "").replaceAll("\n", "");
                if (TextUtils.isEmpty(comment) || comment.length() <= 0) {
                    mTv.setSelected(false);
                } else {
                    mTv.setSelected(true);
                }
            }
        });
    }

    private void initView(View view) {
        mEt = view.findViewById(R.id.et);
        mTv = view.findViewById(R.id.tv);

        // The root view itself dismisses; clicks on children that handle their own clicks, such as
        // the submit label, do not reach it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnWriteCommentClickListener(OnWriteCommentDialogListener onWriteCommentDialogListener) {
        mOnWriteCommentDialogListener = onWriteCommentDialogListener;
    }

    /**
     * Carries no arguments; the listener reads the comment through getEt.
     */
    public interface OnWriteCommentDialogListener {
        void onCommitButtonClick();
    }
}
