/*
 * Declares the HTTP endpoints for voice messages: fetching upload parameters, resolving a voice id
 * to a URL, posting voice info as form fields, and downloading a voice file from a full URL. Every
 * method returns a Call, except the URL lookup, which returns LiveData wrapped in ApiResponse.
 */
package com.bytedance.ttgame.module.voice.api;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttgame.framework.module.network.ApiResponse;

import g.optional.voice.VoiceInfo;
import g.optional.voice.VoiceUploadParams;
import g.optional.voice.VoiceUrl;

import java.util.Map;

public interface VoiceApi {

    /**
     * 获取上传token url
     */
    @GET("/gsdk/media/voice_msg_token")
    Call<VoiceUploadParams> fetchVoiceUploadParams();

    /**
     * 获取语音Url
     *
     * @param voiceId 语音消息 ID
     */
    @GET("gsdk/media/voice_msg_url")
    LiveData<ApiResponse<VoiceUrl>> fetchVoiceUrl(@Query("voice_id") String voiceId);

    /**
     * 上传语音信息
     *
     * @param params 网络请求参数
     */
    @FormUrlEncoded
    @POST("/gsdk/media/voice_msg_info")
    Call<VoiceInfo> uploadVoiceInfo(@FieldMap Map<String, String> params);

    /**
     * 获取语音文件
     *
     * @param url 语音文件 URL
     */
    @Streaming
    @GET
    Call<TypedInput> downloadVoice(@Url String url);
}
