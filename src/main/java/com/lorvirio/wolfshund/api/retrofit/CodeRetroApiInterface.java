/*
 * Retrofit contract for the code check: a form-encoded POST to check_code with the field code,
 * read as CheckCodeMemberModel.
 */
package com.lorvirio.wolfshund.api.retrofit;

import com.lorvirio.wolfshund.api.models.CheckCodeMemberModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CodeRetroApiInterface {

    @FormUrlEncoded
    @POST("check_code")
    Call<CheckCodeMemberModel> checkCode(@Field("code") String code);
}
