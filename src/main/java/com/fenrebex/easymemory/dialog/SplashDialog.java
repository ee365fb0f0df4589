/*
 * Shows the consent text with two tappable links and agree and disagree buttons, and passes each
 * tap to a listener set by the caller. Nothing here dismisses the dialog or records the choice;
 * the listeners must do that.
 */
package com.fenrebex.easymemory.dialog;

import android.app.Dialog;
import android.content.Context;

import com.fenrebex.easymemory.R;

/**
 * First-run privacy consent. The text links report 1 for the privacy policy and 2 for the user
 * agreement.
 */
public class SplashDialog extends Dialog {
    private TextOnClickListener textOnClickListener;
    private OnClickListener sureOnClickListener;
    private OnClickListener cancelOnClickListener;

    public SplashDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_splash);
        // Both links go through onText, so a single listener can tell them apart by the number.
        findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> onText(1));
        findViewById(R.id.tv_user_agreement).setOnClickListener(v -> onText(2));
        findViewById(R.id.tv_agree).setOnClickListener(v -> {
            if (sureOnClickListener != null) {
                sureOnClickListener.onClick();
            }
        });
        findViewById(R.id.tv_disagree).setOnClickListener(v -> {
            if (cancelOnClickListener != null) {
                cancelOnClickListener.onClick();
            }
        });
    }

    /**
     * If no listener is set, link taps do nothing. The setters can be called at any time before a
     * tap.
     */
    private void onText(int which) {
        if (textOnClickListener != null) {
            textOnClickListener.onClick(which);
        }
    }

    public void setTextOnClickListener(TextOnClickListener textOnClickListener) {
        this.textOnClickListener = textOnClickListener;
    }

    public void setSureOnClickListener(OnClickListener sureOnClickListener) {
        this.sureOnClickListener = sureOnClickListener;
    }

    public void setCancelOnClickListener(OnClickListener cancelOnClickListener) {
        this.cancelOnClickListener = cancelOnClickListener;
    }

    public interface TextOnClickListener {
        void onClick(int which);
    }

    public interface OnClickListener {
        void onClick();
    }
}
