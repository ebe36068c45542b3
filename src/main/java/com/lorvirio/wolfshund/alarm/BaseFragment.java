/*
 * Base for the app's screens: builds Retrofit clients for the code check URL, forwards progress
 * calls to the host activity, and declares refreshData for subclasses to override.
 */
package com.lorvirio.wolfshund.alarm;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseFragment extends Fragment {

    public Retrofit getRetrofit() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(getString(R.string.code_check_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }

    /**
     * The host must be a BaseActivity, or the cast throws.
     */
    public void showProgress() {
        ((BaseActivity) getActivity()).showProgress();
    }

    public void hideProgress() {
        ((BaseActivity) getActivity()).hideProgress();
    }

    // Reloads what the screen shows; MainActivity calls it on the screen shown
    public void refreshData() {
    }
}
