package com.bytedance.ttgame.module.rtc.api;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.framework.module.spi.IService;

/**
 * Rtc模块对外提供的接口类，包括Rtc引擎的基础功能接口。
 */
public interface IRtcService extends IService {
    /**
     * Log tag for every message RtcService writes, including the error logged when a method runs
     * before init. Such calls do nothing, but the argument checks in joinRoom and muteUserByUid
     * still throw IllegalArgumentException.
     */
    String TAG = "{gsdk_voice}";

    /**
     * Rtc模块初始化，必须在其他接口调用前初始化。
     *
     * @param rtcConfig 配置参数
     */
    void init(RtcConfig rtcConfig);

    /**
     * 加入房间。
     *
     * @param activity activity
     * @param roomId 房间id
     * @param uid 当前用户id
     * @param token 当前用户的Token
     * @param callback 加入房间的事件回调
     */
    void joinRoom(Activity activity, @NonNull String roomId, @NonNull String uid, @NonNull String token, @NonNull
            AudioCallback callback);

    /**
     * 离开房间。
     */
    void leaveRoom();

    /**
     * 设置自己的client Role。
     *
     * @param role 角色
     */
    void setClientRole(int role);

    /**
     * 是否关闭本地麦克风。
     *
     * @param disable true, 禁言； false，取消禁言
     */
    void disableMicrophone(boolean disable);

    /**
     * 开麦用户禁止接受音频流。
     *
     * @param mute 是否禁止
     */
    void muteAllUsers(boolean mute);

    /**
     * 开麦用户-禁止/开启某个用户接受音频流。
     *
     * @param uid 用户id
     * @param mute 是否禁止
     */
    void muteUserByUid(@NonNull String uid, boolean mute);

    /**
     * 调节远端用户的音量。
     *
     * @param uid 远端用户的id
     * @param volume 增益的音量
     */
    void adjustRemoteAudioVolume(@NonNull String uid, int volume);
}
