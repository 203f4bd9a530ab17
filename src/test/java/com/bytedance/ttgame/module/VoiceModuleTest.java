/*
 * Drives RtcService and VoiceMessageService through ModuleFixture against RtcEngine and the
 * in-memory VoiceServer. The tests check the engine state each call leaves, the permission round
 * trip through ProxyPermissionActivity, and a recording's path through upload, download and
 * playback. Results are read from the fixture's result string, the engine's public fields and the
 * shadow player's state.
 */
package com.bytedance.ttgame.module;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.bytedance.ttgame.module.rtc.api.RtcConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Set;

import stub.RtcEngine;

public class VoiceModuleTest extends ModuleFixture {
  @Test
  public void rtcCallsNeedInitWithAnAppIdAndThenReachTheEngine() {
    // Called before init, this must not throw.
    rtc.setClientRole(2);
    assertThrows(IllegalArgumentException.class, () -> rtc.muteUserByUid("", true));
    assertThrows(IllegalArgumentException.class, () -> rtc.init(new RtcConfig("")));
    rtc.init(new RtcConfig("app"));
    RtcEngine engine = RtcEngine.getInstance();
    assertEquals("app", engine.appId);
    rtc.setClientRole(2);
    rtc.disableMicrophone(true);
    rtc.muteAllUsers(true);
    rtc.muteUserByUid("u2", true);
    rtc.muteUserByUid("u3", true);
    // Muting u3 and then unmuting it leaves only u2 in the set.
    rtc.muteUserByUid("u3", false);
    rtc.adjustRemoteAudioVolume("u2", 50);
    assertTrue(engine.clientRole == 2 && engine.microphoneMuted && engine.remoteAudioMuted
        && engine.mutedUsers.equals(Set.of("u2")) && engine.remoteVolumes.get("u2") == 50);
  }

  @Test
  public void joinsWithPermissionsHeldAndLeaves() {
    shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
    rtc.init(new RtcConfig("app"));
    rtc.joinRoom(activity, "room", "u1", "token", this);
    // The engine reports the join at once, so no looper idle is needed before this check.
    assertEquals("joined ", results);
    assertEquals("room", RtcEngine.getInstance().roomId);
    rtc.leaveRoom();
    assertNull(RtcEngine.getInstance().roomId);
  }

  @Test
  public void withoutPermissionsTheProxyAsksAndOnlyAGrantJoins() {
    rtc.init(new RtcConfig("app"));
    // The microphone is first denied (-1) and then granted (0); storage is granted both times.
    for (int grant : new int[]{-1, 0}) {
      rtc.joinRoom(activity, "room" + grant, "u1", "token", this);
      ProxyPermissionActivity proxy = Robolectric.buildActivity(ProxyPermissionActivity.class,
          shadowOf(activity).getNextStartedActivity()).setup().get();
      String[] asked = shadowOf(proxy).getLastRequestedPermission().requestedPermissions;
      assertArrayEquals(new String[]{RECORD_AUDIO, WRITE_EXTERNAL_STORAGE}, asked);
      proxy.onRequestPermissionsResult(10011, asked, new int[]{grant, 0});
      // Idling delivers anything the answer posted to the main looper before the next round.
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The denial reported its code and never joined, so the engine holds room0 from the grant, not
    // room-1.
    assertEquals("-1 joined ", results);
    assertEquals("room0", RtcEngine.getInstance().roomId);
  }

  @Test
  public void voiceInitTakesTheFirstConfigWhosePublicPathNeedsWritePermission() throws Exception {
    assertThrows(IllegalArgumentException.class, () -> voice.initWithConfig(activity, null));
    initVoice(new File(Environment.getExternalStorageDirectory(), "voice"));
    initVoice(dir);
    voice.play("voice1");
    // Only storage is asked for, because the config kept is the public path from the first
    // initVoice.
    assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
        shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    voice.release();
    voice.play("voice1");
  }

  @Test
  public void recordingIsUploadedThenPlayedAndAnUnknownIdIsAnError() throws Exception {
    initVoice(dir);
    voice.play(record("hello"));
    assertTrue(await(() -> playing("voice1")));
    assertEquals("hello", Files.readString(new File(dir, "voice1").toPath()));
    voice.play("voice9");
    // The server has no voice9, so the URL lookup fails and only an error is added.
    assertTrue(await(() -> results.equals("voice1 error ")));
  }

  @Test
  public void cancelledRecordingIsDeletedAndNotUploaded() throws Exception {
    initVoice(dir);
    voice.beginRecord();
    File file = speak("hello");
    voice.cancelRecord();
    // After cancel there is no recording, so this returns before asking the server for a token.
    voice.endRecordAndUpload();
    assertFalse(file.exists());
    // Still voice1, which proves the call above took no token.
    assertEquals("voice1", record("two"));
  }

  @Test
  public void listPlaysOneAfterAnotherUntilStopped() throws Exception {
    initVoice(dir);
    voice.play(List.of(record("one"), record("two")));
    assertTrue(await(() -> playing("voice1")));
    // Each message lasts one second, so this much looper time lets the first one complete and the
    // chain fetch voice2.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(await(() -> playing("voice2")));
    voice.stop();
    assertFalse(playing("voice2"));
  }

  @Test
  public void releaseFreesThePlayerAndInitStartsAgain() throws Exception {
    initVoice(dir);
    voice.play(record("one"));
    assertTrue(await(() -> playing("voice1")));
    voice.release();
    assertEquals(ShadowMediaPlayer.State.END, player.getState());
    initVoice(dir);
    // initVoice started a new server, so ids begin again at voice1.
    assertEquals("voice1", record("two"));
  }
}
