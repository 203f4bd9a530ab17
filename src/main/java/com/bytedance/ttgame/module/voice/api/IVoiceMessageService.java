/*
 * The voice message service a game calls. It is initialised with an Activity and a config, then
 * records and uploads messages, plays them by id, and is released at the end.
 */
package com.bytedance.ttgame.module.voice.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IService;

import java.util.List;

/**
 * 语音消息模块对外提供的接口类。
 */
public interface IVoiceMessageService extends IService {
  void initWithConfig(Activity activity, VoiceMessageConfig voiceConfig);

  void play(String voiceId);

  void play(List<String> voiceIds);

  void stop();

  void beginRecord();

  void endRecordAndUpload();

  void cancelRecord();

  void release();
}
