/*
 * Callback through which a room join reports success, or an error code with a message.
 */
package com.bytedance.ttgame.module.rtc.api;

/**
 * 加入房间的事件回调。
 */
public interface AudioCallback {
  void onJoinRoomSuccess();

  void onError(int code, String message);
}
