/*
 * Shows a small dialog offering two favourite-alarm layout choices and reports the tapped choice
 * through FavoriteAlarmListener. The constructor shows the dialog at once. That show() call runs
 * onCreate, which inflates the layout and wires the clicks, and then fades the root layout in.
 * Tapping the root layout, the back key or outside the dialog goes through the overridden
 * dismiss(). That method fades the root out and closes the dialog only when the animation ends. A
 * caller attaches the listener after construction, since the dialog is already visible by then.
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
 * The two option callbacks do not close the dialog; the listener receives the dialog so it can
 * dismiss it.
 */
public class FavoriteAlarmsLayoutDialog extends Dialog{

    /**
     * Set after the dialog is already showing; until then option taps are ignored by the null
     * checks.
     */
    FavoriteAlarmListener listener;
    /**
     * Root view that is faded in and out; it is null until onCreate runs inside the first show().
     */
    RelativeLayout parentLayout;

    public static FavoriteAlarmsLayoutDialog startDialog(Context context) {
        return new FavoriteAlarmsLayoutDialog(context);
    }

    public FavoriteAlarmsLayoutDialog(Context context) {
        super(context, R.style.Theme_Dialog_no_dim);
        // Requires an Activity context; any other Context makes this cast throw.
        setOwnerActivity((Activity) context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Showing here means startDialog returns a visible dialog, so onCreate has already run
        // when the caller gets it.
        show();
    }

    public void setListener(FavoriteAlarmListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_favorite_alarms_layout);
        // The root also closes the dialog when tapped, which gives a second way to dismiss besides
        // touching outside.
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.typeTogetherFA).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.onTogether(FavoriteAlarmsLayoutDialog.this);
            }
        });

        findViewById(R.id.typeBottomFA).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.onSeperate(FavoriteAlarmsLayoutDialog.this);
            }
        });
    }

    @Override
    public void show() {
        // super.show() must come first: on the first call it triggers onCreate, which assigns
        // parentLayout before the fade uses it.
        super.show();
        AnimationUtils.fade(parentLayout, 0, 1, 300, 0, null);
    }

    @Override
    public void dismiss() {
        // The real dismissal is deferred to the end of the fade, so the dialog stays on screen
        // during the reverse 1 to 0 animation. Cancelling by back key or outside touch also routes
        // through here.
        AnimationUtils.fade(parentLayout, 1, 0, 300, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                FavoriteAlarmsLayoutDialog.super.dismiss();
            }
        });

    }

    public interface FavoriteAlarmListener{
        void onTogether(FavoriteAlarmsLayoutDialog favoriteAlarmsLayoutDialog);
        void onSeperate(FavoriteAlarmsLayoutDialog favoriteAlarmsLayoutDialog);
    }
}
