/*
 * Pairs the directory that holds recordings and downloads with the listener that receives uploaded
 * voice ids and error messages; both are fixed at construction.
 */
package com.bytedance.ttgame.module.voice.api;

/**
 * 语音消息配置。
 */
public class VoiceMessageConfig {
  /**
   * VoiceMessageManager calls both methods on the main thread, and only while its service is
   * active.
   */
  public interface Listener {
    void onUploadSuccess(String voiceId);

    void onError(String message);
  }

  private final String mVoiceStorePath;
  private final Listener mListener;

  public VoiceMessageConfig(String voiceStorePath, Listener listener) {
    mVoiceStorePath = voiceStorePath;
    mListener = listener;
  }

  public String getVoiceStorePath() {
    return mVoiceStorePath;
  }

  public Listener getListener() {
    return mListener;
  }
}
