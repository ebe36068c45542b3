/*
 * A Retrofit callback that passes successful answers to onCustomSuccess, which subclasses
 * override, and turns HTTP errors and failures into an error dialog after closing the progress
 * dialog.
 */
package com.lorvirio.wolfshund.api.retrofit;

import android.content.Context;

import com.lorvirio.wolfshund.alarm.BaseActivity;
import com.lorvirio.wolfshund.dialogs.BasicDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomResponse<T> implements Callback<T> {

    private Context context;

    public CustomResponse(Context context) {
        this.context = context;
    }

    // Called for a successful answer
    public void onCustomSuccess(Call<T> call, Response<T> response) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onCustomSuccess(call, response);
        } else {
            String reason;
            try {
                // Uses the error body text when it can be read, else the HTTP status message.
                reason = response.errorBody().string();
            } catch (Exception e) {
                reason = response.message();
            }
            showError(reason);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        showError(t.getMessage());
    }

    private void showError(String reason) {
        ((BaseActivity) context).hideProgress();
        BasicDialog.startOneButtonDialog(context, "Error", reason);
    }
}
