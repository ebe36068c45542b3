/*
 * Shows a small dialog offering three quick-button layout choices (none, bottom, menu) and reports
 * the tapped one through QuickButtonListener. The constructor calls show(), which runs onCreate to
 * inflate and wire the views, and then fades the root layout in. Every close path ends in the
 * overridden dismiss(). That includes tapping the root, the back key and touching outside.
 * dismiss() fades the root out and calls the framework dismiss only when the animation finishes.
 * The listener is attached after construction, so taps made before setListener do nothing.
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

import com.lorvirio.wolfshund.alarm.R;
import com.lorvirio.wolfshund.utils.AnimationUtils;

/**
 * None of the three option callbacks closes the dialog; the listener gets the dialog instance and
 * decides whether to dismiss it.
 */
public class QuickButtonLayoutDialog extends Dialog{

    QuickButtonListener listener;
    /**
     * Faded root view; assigned in onCreate, which first runs from the show() in the constructor.
     */
    RelativeLayout parentLayout;

    public static QuickButtonLayoutDialog startDialog(Context context) {
        return new QuickButtonLayoutDialog(context);
    }

    public QuickButtonLayoutDialog(Context context) {
        super(context, R.style.Theme_Dialog_no_dim);
        // The context must be an Activity or this cast throws.
        setOwnerActivity((Activity) context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // After this line the dialog is visible and onCreate has completed.
        show();
    }

    public void setListener(QuickButtonListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_quick_button_layout);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.typeNoneQB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener makes the option a no-op rather than a crash.
                if(listener != null)
                    listener.onNone(QuickButtonLayoutDialog.this);
            }
        });

        findViewById(R.id.typeBottomQB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.onBottom(QuickButtonLayoutDialog.this);
            }
        });

        findViewById(R.id.typeMenuQB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.onMenu(QuickButtonLayoutDialog.this);
            }
        });
    }

    @Override
    public void show() {
        // Calling super.show() before the fade matters: on the first show it runs onCreate, which
        // sets parentLayout.
        super.show();
        AnimationUtils.fade(parentLayout, 0, 1, 300, 0, null);
    }

    @Override
    public void dismiss() {
        // Back-key and outside-touch cancels also land here, so every close shows the same 1 to 0
        // fade. The framework dismiss runs only in onAnimationEnd.
        AnimationUtils.fade(parentLayout, 1, 0, 300, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                QuickButtonLayoutDialog.super.dismiss();
            }
        });

    }

    public interface QuickButtonListener{
        void onNone(QuickButtonLayoutDialog quickButtonLayoutDialog);
        void onBottom(QuickButtonLayoutDialog quickButtonLayoutDialog);
        void onMenu(QuickButtonLayoutDialog quickButtonLayoutDialog);
    }
}
