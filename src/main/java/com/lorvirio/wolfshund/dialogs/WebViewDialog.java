/*
 * Shows a dialog containing a WebView that loads the URL passed at construction. The URL is stored
 * before show() is called in the constructor, because show() runs onCreate and onCreate loads that
 * URL. The root layout fades in on show. Every close path, whether a tap on the root, back or
 * outside touch, fades the root out before the dialog is actually dismissed.
 */
package com.lorvirio.wolfshund.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lorvirio.wolfshund.alarm.R;
import com.lorvirio.wolfshund.utils.AnimationUtils;

public class WebViewDialog extends Dialog{

    /**
     * Must be assigned before show(), since onCreate reads it during the first show.
     */
    private String url;
    RelativeLayout parentLayout;

    public static WebViewDialog startDialog(Context context, String url) {
        return new WebViewDialog(context, url);
    }

    public WebViewDialog(Context context, String url) {
        super(context, R.style.Theme_Dialog_no_dim);
        // Throws if the context is not an Activity.
        setOwnerActivity((Activity) context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Placed before show() so onCreate sees the URL rather than null.
        this.url = url;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webview);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webview);
        // Loaded once, when the content view is created.
        webView.loadUrl(url);
    }

    @Override
    public void show() {
        // super.show() first so that onCreate has set parentLayout before the fade.
        super.show();
        AnimationUtils.fade(parentLayout, 0, 1, 300, 0, null);
    }

    @Override
    public void dismiss() {
        // Closing waits for the fade to finish; cancels from back or outside touch arrive here
        // too.
        AnimationUtils.fade(parentLayout, 1, 0, 300, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                WebViewDialog.super.dismiss();
            }
        });

    }

}
