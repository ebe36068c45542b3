/*
 * A one-button message dialog that fades in on show and fades out before it closes. The
 * constructor stores the title and message and shows the dialog at once, so startOneButtonDialog
 * only has to create it. Tapping OK or anywhere on the root layout dismisses it, and back or an
 * outside touch cancels it.
 */
package com.lorvirio.wolfshund.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.wolfshund.alarm.R;
import com.lorvirio.wolfshund.utils.AnimationUtils;

public class BasicDialog extends Dialog{

    private String title;
    private String message;
    RelativeLayout parentLayout;

    public static BasicDialog startOneButtonDialog(Context context, String title, String message) {
        return new BasicDialog(context, title, message);
    }

    public BasicDialog(Context context, String title, String message) {
        super(context, R.style.Theme_Dialog_no_dim);
        // The context must be an Activity, or this cast throws.
        setOwnerActivity((Activity) context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.title = title;
        this.message = message;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_basic);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvMessage)).setText(message);

        findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // super.show runs onCreate the first time, which sets parentLayout, so the fade must come
        // after it.
        super.show();
        AnimationUtils.fade(parentLayout, 0, 1, 300, 0, null);
    }

    @Override
    public void dismiss() {
        // The real dismiss waits for the 300 ms fade to end, so the dialog stays on screen while
        // it fades.
        AnimationUtils.fade(parentLayout, 1, 0, 300, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                BasicDialog.super.dismiss();
            }
        });

    }

}
