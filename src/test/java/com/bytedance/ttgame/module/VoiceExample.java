/*
 * Runs the RTC service through init, join, role, mute, volume and leave calls, printing the
 * engine's state. It then records a message, uploads it, plays it back and releases it, printing
 * the player's state. Nothing is asserted; the output shows the results of a normal call order.
 */
package com.bytedance.ttgame.module;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.ttgame.module.rtc.api.RtcConfig;

import org.junit.Test;

import stub.RtcEngine;

/** Goes once through both services as a game would, printing what comes back. */
public class VoiceExample extends ModuleFixture {
  @Test
  public void run() throws Exception {
    // With both permissions held, joinRoom goes straight to the engine instead of starting
    // ProxyPermissionActivity.
    shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
    rtc.init(new RtcConfig("example"));
    rtc.joinRoom(activity, "room1", "player1", "token", this);
    rtc.setClientRole(1);
    rtc.disableMicrophone(true);
    rtc.muteUserByUid("player2", true);
    rtc.adjustRemoteAudioVolume("player2", 80);
    RtcEngine engine = RtcEngine.getInstance();
    System.out.println("role " + engine.clientRole + ", muted " + engine.mutedUsers + engine.remoteVolumes);
    rtc.leaveRoom();
    // leaveRoom clears the room, so this prints null.
    System.out.println("left: " + engine.roomId);

    initVoice(dir);
    String voiceId = record("sound");
    voice.play(voiceId);
    await(() -> playing(voiceId));
    System.out.println("playing " + voiceId + ": " + player.getState());
    voice.release();
    System.out.println("released: " + player.getState());
  }
}
