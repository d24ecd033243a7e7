/*
 * Retrofit declarations of the SDK server's form-encoded POST calls. Each sends the map's entries
 * as form fields to a path under the base URL and parses the reply as a BaseResponse around its
 * own data type.
 */
package com.meltavio.sdk.v3.api;

import com.meltavio.sdk.v3.bean.result.ResultRemaStatusBody;
import com.meltavio.sdk.v3.bean.result.ResultRemainPlayTimeBody;
import com.meltavio.sdk.v3.library.network.beans.BaseResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommonApi {

    @FormUrlEncoded
    @POST("health/report")
    Observable<BaseResponse<ResultRemainPlayTimeBody>> reportRemainPlayTime(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("health/realName")
    Observable<BaseResponse<ResultRemaStatusBody>> realName(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/verificationCode")
    Observable<BaseResponse<String>> getVerificationCode(@FieldMap Map<String, String> map);
}
