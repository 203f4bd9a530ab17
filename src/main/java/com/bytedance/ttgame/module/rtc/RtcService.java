/*
 * Checks arguments, then passes each voice-room call to an RtcManager built in init, which gets
 * this service as a back reference. init must run first: until mInited is set, every other call
 * only logs an error through checkInited and does nothing. joinRoom joins straight away when
 * microphone and storage permissions are held. Otherwise it starts ProxyPermissionActivity with a
 * PermissionResultReceiver that carries the join arguments and finishes the join on the main
 * thread when the result comes back.
 */
package com.bytedance.ttgame.module.rtc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.util.PermissionUtil;
import com.bytedance.ttgame.module.ProxyPermissionActivity;
import com.bytedance.ttgame.module.rtc.api.AudioCallback;
import com.bytedance.ttgame.module.rtc.api.IRtcService;
import com.bytedance.ttgame.module.rtc.api.RtcConfig;

import g.optional.voice.Logger;
import g.optional.voice.RtcManager;

public class RtcService implements IRtcService {
    /**
     * Volatile, so a thread calling the room methods sees the flag set by init on another thread,
     * along with mRtcConfig and mRtcManager, which are written before it; nothing clears it.
     */
    private volatile boolean mInited = false;
    private RtcConfig mRtcConfig;
    private RtcManager mRtcManager;

    @Override
    public void init(RtcConfig rtcConfig) {
        // Throws before any field changes, so a rejected config leaves an earlier successful init
        // in place.
        if (rtcConfig == null || TextUtils.isEmpty(rtcConfig.getRtcAppId())) {
            throw new IllegalArgumentException("rtcConfig = null || rtcConfig.getRtcAppId() = null.");
        }
        Logger.i(TAG, "init Rtc module.");
        mRtcConfig = rtcConfig;
        // Each init call replaces both the config and the manager with new ones.
        mRtcManager = new RtcManager(this);
        mInited = true;
    }

    @Override
    public void joinRoom(Activity activity, @NonNull String roomId, @NonNull String
            uid, @NonNull String token, @NonNull AudioCallback audioCallback) {
        if (activity == null || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(uid) || TextUtils
                .isEmpty(token) || audioCallback == null) {
            throw new IllegalArgumentException("activity = null || roomId = null || uid = null || token = null " +
                    "|| callback = null.");
        }
        // checkInited only logs; the mInited test below is what skips the work.
        checkInited("joinRoom");
        if (mInited) {
            // Both permissions must already be held for a direct join; if either is missing, the
            // permission activity is started instead.
            String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            boolean hasPermissions = PermissionUtil.hasPermissions(activity, permissions);
            if (hasPermissions) {
                Logger.i(TAG, "RtcVoice: joinRoom, roomId:" + roomId + ", uid:" + uid);
                mRtcManager.joinRoom(activity, roomId, uid, token, audioCallback);
            } else {
                Logger.v(TAG, "RtcVoice: perpare to request permission.");
                // 通过ProxyPermissionActivity申请权限
                Intent intent = new Intent(activity, ProxyPermissionActivity.class);
                // ResultReceiver is Parcelable, so it can travel in the intent; it keeps copies of
                // the join arguments so the join can finish after this call has returned.
                intent.putExtra("result_receiver", new PermissionResultReceiver(activity,
                        roomId, uid, token, audioCallback));
                // joinRoom returns right after starting the activity; the join, or the callback's
                // error, happens later in onReceiveResult.
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void leaveRoom() {
        checkInited("leaveRoom");
        if (mInited) {
            Logger.i(TAG, "RtcVoice: leaveRoom.");
            mRtcManager.leaveRoom();
        }
    }

    @Override
    public void setClientRole(int role) {
        checkInited("setClientRole");
        if (mInited) {
            Logger.i(TAG, "RtcVoice: setClientRole, role : %d", role);
            mRtcManager.setClientRole(role);
        }
    }

    @Override
    public void disableMicrophone(boolean disabled) {
        checkInited("disableMicrophone");
        if (mInited) {
            Logger.i(TAG, "RtcVoice: disableMicrophone, disable : " + disabled);
            mRtcManager.disableMicrophone(disabled);
        }
    }

    @Override
    public void muteAllUsers(boolean muted) {
        checkInited("muteAllUsers");
        if (mInited) {
            Logger.i(TAG, "RtcVoice: muteAllUsers , mute : " + muted);
            mRtcManager.muteAllUsers(muted);
        }
    }

    @Override
    public void muteUserByUid(@NonNull String uid, boolean muted) {
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("uid can not be null!");
        }
        checkInited("muteUserByUid");
        if (mInited) {
            Logger.i(TAG, "RtcVoice: muteUserByUid, uid ；" + uid + ", mute : " + muted);
            mRtcManager.muteUserByUid(uid, muted);
        }
    }

    @Override
    public void adjustRemoteAudioVolume(@NonNull String uid, int volume) {
        checkInited("adjustRemoteAudioVolume");
        if (mInited) {
            Logger.i(TAG, "RtcVoice: adjustRemoteAudioVolume, uid : " + uid + ",volume:" + volume);
            mRtcManager.adjustRemoteAudioVolume(uid, volume);
        }
    }

    public RtcConfig getRtcConfig() {
        return mRtcConfig;
    }

    /**
     * Neither throws nor returns a value, so each caller repeats the mInited check itself.
     */
    private void checkInited(String caller) {
        if (!mInited) {
            Logger.e(TAG, String.format("you must call init() before %s.", caller));
        }
    }

    /**
     * Non-static inner class, so onReceiveResult can reach the outer mRtcManager.
     */
    class PermissionResultReceiver extends ResultReceiver {
        private Activity activity;
        private String roomId;
        private String uid;
        private String token;
        private AudioCallback callback;

        public PermissionResultReceiver(Activity activity, String roomId, String uid, String token,
                                        AudioCallback callback) {
            // The main-looper handler makes onReceiveResult run on the main thread, whatever
            // thread sends the result.
            super(new Handler(Looper.getMainLooper()));
            this.activity = activity;
            this.roomId = roomId;
            this.uid = uid;
            this.token = token;
            this.callback = callback;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // 10011: 权限申请结果
            if (resultCode == 10011) {
                // Bundle.getInt returns 0 for a missing key, and 0 equals PERMISSION_GRANTED, so
                // an absent entry counts as granted; the storage permission entry is not read.
                int grantResult = resultData.getInt(Manifest.permission.RECORD_AUDIO);
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    // The join is dropped, and the caller hears of it only through this error code
                    // -1.
                    this.callback.onError(-1, "doesn't grant RECORD_AUDIO permission.");
                    return;
                }
                // Reads mRtcManager when the result arrives, so if init ran again in the meantime,
                // the join goes to the newer manager.
                mRtcManager.joinRoom(this.activity, this.roomId, this.uid, this.token, this.callback);
            }
        }
    }
}
