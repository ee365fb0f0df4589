/*
 * A two-button prompt whose three texts come from the one TEXTS row selected by type; the caller
 * then attaches the left and right listeners. Tapping a button only calls its listener, so the
 * listener decides whether to dismiss the dialog.
 */
package com.fenrebex.easymemory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fenrebex.easymemory.R;

/**
 * A question with a left and a right answer. Types: 1 log in first, 2 confirm delete, 3 where to
 * keep passwords (left: this phone, right: the cloud), 4 turn on cloud saving.
 */
public class BasicDialog extends Dialog {
    /**
     * One row per type, in type order: the message, the left button, the right button. The row
     * index is type - 1, so type 3 reads the third row.
     */
    private static final int[][] TEXTS = {
            {R.string.login_first, R.string.cancel, R.string.go_login},
            {R.string.confirm_delete, R.string.cancel, R.string.delete},
            {R.string.password_save_type, R.string.save_local, R.string.save_cloud},
            {R.string.open_cloud_save_tips, R.string.cancel, R.string.open},
    };

    private OnClickListener onLeftClickListener;
    private OnClickListener onRightClickListener;

    public BasicDialog(Context context, int type) {
        super(context);
        setContentView(R.layout.dialog_basic);
        TextView contentTv = findViewById(R.id.tv_content);
        TextView leftTv = findViewById(R.id.tv_left);
        TextView rightTv = findViewById(R.id.tv_right);
        // type must be from 1 to 4. Any other value throws ArrayIndexOutOfBoundsException here.
        contentTv.setText(TEXTS[type - 1][0]);
        leftTv.setText(TEXTS[type - 1][1]);
        rightTv.setText(TEXTS[type - 1][2]);
        // The listeners are read at click time, so they can be set after construction. If a
        // listener is unset, its button does nothing.
        leftTv.setOnClickListener(v -> {
            if (onLeftClickListener != null) {
                onLeftClickListener.onClick();
            }
        });
        rightTv.setOnClickListener(v -> {
            if (onRightClickListener != null) {
                onRightClickListener.onClick();
            }
        });
    }

    public void setOnLeftClickListener(OnClickListener onLeftClickListener) {
        this.onLeftClickListener = onLeftClickListener;
    }

    public void setOnRightClickListener(OnClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
