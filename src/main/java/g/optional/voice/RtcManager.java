/*
 * Owns one RtcEngine built from the service's app id and applies each call directly to that
 * engine's state. A join hands the engine the callback's success method, to be run once the room
 * is joined.
 */
package g.optional.voice;

import android.app.Activity;

import com.bytedance.ttgame.module.rtc.RtcService;
import com.bytedance.ttgame.module.rtc.api.AudioCallback;

import stub.RtcEngine;

/**
 * Carries RtcService's calls to the RTC engine.
 */
public class RtcManager {
  private final RtcEngine mEngine;

  public RtcManager(RtcService service) {
    // The service must already hold an RtcConfig, or this line throws.
    mEngine = new RtcEngine(service.getRtcConfig().getRtcAppId());
  }

  public void joinRoom(Activity activity, String roomId, String uid, String token, AudioCallback callback) {
    mEngine.joinRoom(roomId, uid, token, callback::onJoinRoomSuccess);
  }

  public void leaveRoom() {
    mEngine.leaveRoom();
  }

  public void setClientRole(int role) {
    mEngine.clientRole = role;
  }

  public void disableMicrophone(boolean disable) {
    mEngine.microphoneMuted = disable;
  }

  public void muteAllUsers(boolean mute) {
    mEngine.remoteAudioMuted = mute;
  }

  public void muteUserByUid(String uid, boolean mute) {
    // Because the engine keeps a set, muting the same user twice, or unmuting one who was never
    // muted, changes nothing.
    if (mute) {
      mEngine.mutedUsers.add(uid);
    } else {
      mEngine.mutedUsers.remove(uid);
    }
  }

  public void adjustRemoteAudioVolume(String uid, int volume) {
    // A later volume for the same uid replaces the earlier one; no range is checked here.
    mEngine.remoteVolumes.put(uid, volume);
  }
}
