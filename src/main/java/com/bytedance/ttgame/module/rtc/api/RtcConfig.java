/*
 * Holds the RTC app id, fixed at construction, that RtcManager passes to the engine.
 */
package com.bytedance.ttgame.module.rtc.api;

/**
 * Rtc模块的配置参数。
 */
public class RtcConfig {
  private final String mRtcAppId;

  public RtcConfig(String rtcAppId) {
    mRtcAppId = rtcAppId;
  }

  public String getRtcAppId() {
    return mRtcAppId;
  }
}
