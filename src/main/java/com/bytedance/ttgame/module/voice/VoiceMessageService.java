/*
 * Wraps a VoiceMessageManager for recording, uploading and playing voice messages, and acts as its
 * VoiceMessageHost. initWithConfig sets everything up once, and release tears it down so init can
 * run again; both are guarded by one AtomicBoolean. Playback first makes sure storage write
 * permission is held when the configured store path needs it. If it is missing, the runtime
 * request is made and the play call ends without playing.
 */
package com.bytedance.ttgame.module.voice;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.util.PermissionUtil;
import com.bytedance.ttgame.module.voice.api.IVoiceMessageService;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;

import g.optional.voice.VoiceMessageHost;
import g.optional.voice.VoiceMessageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class VoiceMessageService implements IVoiceMessageService, VoiceMessageHost {

  /**
   * Request code passed to ActivityCompat.requestPermissions; this class never reads the result
   * for it.
   */
  private static final int VOICE_REQUEST_PERMISSIONS_CODE = 9999;

  private Activity mActivity;
  private VoiceMessageManager mVoiceMessageManager;
  private VoiceMessageConfig mVoiceConfig;
  /**
   * Set in initWithConfig, reset in release. While set, play checks hasPermissions.
   */
  private boolean mIsNeedRequestPermission;
  /**
   * Atomic compare-and-set makes init and release each take effect once: a second init is ignored
   * until release runs.
   */
  private AtomicBoolean mInited = new AtomicBoolean(false);

  @Override
  public void initWithConfig(Activity activity, VoiceMessageConfig voiceConfig) {
    // Validation runs even when already initialised, so a bad config throws although it would be
    // ignored anyway.
    if (voiceConfig == null || TextUtils.isEmpty(voiceConfig.getVoiceStorePath())) {
      throw new IllegalArgumentException("config = null or config.getVoiceStorePath() = null.");
    }
    if (mInited.compareAndSet(false, true)) {
      logMethod("initWithConfig");
      mActivity = activity;
      mVoiceConfig = voiceConfig;
      mVoiceMessageManager = new VoiceMessageManager(activity, this);
      // Must follow the mVoiceConfig assignment, because isNeedRequestPermission reads the store
      // path from it. The result is computed once here.
      mIsNeedRequestPermission = isNeedRequestPermission(activity);
    }
  }

  @Override
  public void play(@NonNull String voiceId) {
    if (TextUtils.isEmpty(voiceId)) {
      throw new IllegalArgumentException("voiceId = null.");
    }

    checkInited("play");
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // The flag from init decides whether to check at all, but the live check runs on each call, so
    // playback resumes once the user grants the permission.
    if (mIsNeedRequestPermission && !PermissionUtil.hasPermissions(mActivity, permissions)) {
      ActivityCompat.requestPermissions(mActivity, permissions, VOICE_REQUEST_PERMISSIONS_CODE);
      // The voice id is not kept; the caller must call play again after the grant.
      return;
    }
    if (mInited.get()) {
      logMethod("play");
      // Stops any current playback first, so a new play replaces it and does not overlap it.
      mVoiceMessageManager.stop();
      mVoiceMessageManager.play(voiceId);
    }
  }

  @Override
  public void play(List<String> voiceIds) {
    if (voiceIds == null || voiceIds.isEmpty()) {
      throw new IllegalArgumentException("voiceIds = null.");
    }

    checkInited("playList");
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    if (mIsNeedRequestPermission && !PermissionUtil.hasPermissions(mActivity, permissions)) {
      ActivityCompat.requestPermissions(mActivity, permissions, VOICE_REQUEST_PERMISSIONS_CODE);
      return;
    }
    if (mInited.get()) {
      logMethod("playList");
      mVoiceMessageManager.stop();
      // The manager gets its own copy, so later changes to the caller's list do not affect
      // playback.
      mVoiceMessageManager.play(new ArrayList<>(voiceIds));
    }
  }

  @Override
  public void stop() {
    checkInited("stop");
    if (mInited.get()) {
      logMethod("stop");
      mVoiceMessageManager.stop();
    }
  }

  @Override
  public void beginRecord() {
    checkInited("beginRecord");
    if (mInited.get()) {
      logMethod("beginRecord");
      mVoiceMessageManager.beginRecord();
    }
  }

  @Override
  public void endRecordAndUpload() {
    checkInited("endRecordAndUpload");
    if (mInited.get()) {
      logMethod("endRecordAndUpload");
      mVoiceMessageManager.endRecordAndUpload();
    }
  }

  @Override
  public void cancelRecord() {
    checkInited("cancelRecord");
    if (mInited.get()) {
      logMethod("cancelRecord");
      mVoiceMessageManager.cancelRecord();
    }
  }

  @Override
  public void release() {
    // Only the call that moves the flag from true to false tears down; repeated or pre-init
    // release calls do nothing.
    if (mInited.compareAndSet(true, false)) {
      logMethod("release");
      mActivity = null;
      mIsNeedRequestPermission = false;
      mVoiceMessageManager.release();
      mVoiceMessageManager = null;
      mVoiceConfig = null;
    }
  }

  @Override
  public VoiceMessageConfig getConfig() {
    return mVoiceConfig;
  }

  @Override
  public boolean isActive() {
    return mInited.get();
  }

  private void checkInited(String caller) {
    if (!mInited.get()) {
      Timber.tag("{VoiceMessage}").e("you must call initWithConfig() before " + caller);
    }
  }

  private void logMethod(String method) {
    Timber.v(String.format("====== %s ======", method));
  }

  private boolean isNeedRequestPermission(Activity activity) {
    // Example: a path inside the app's external files or cache dir matches by substring and
    // returns false. A path elsewhere under the external storage root returns true only when write
    // permission is not yet held.
    String path = mVoiceConfig.getVoiceStorePath();
    boolean inPrivateStorage = path.contains(activity.getExternalFilesDir(null).getPath()) ||
        path.contains(activity.getExternalCacheDir().getPath());
    if (inPrivateStorage) {
      return false;
    }
    if (path.startsWith(Environment.getExternalStorageDirectory().getPath())) {
      String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
      if (!PermissionUtil.hasPermissions(activity, permissions)) {
        return true;
      }
    }
    // Paths outside external storage, and paths whose permission is already granted, need no
    // request.
    return false;
  }
}
