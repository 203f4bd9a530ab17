package g.optional.voice;

import android.app.Activity;

import com.bytedance.ttgame.module.rtc.RtcService;
import com.bytedance.ttgame.module.rtc.api.AudioCallback;

import stub.RtcEngine;

/**
 * The room manager: carries RtcService's calls to the RTC engine.
 */
public class f {
  private final RtcEngine mEngine;

  public f(RtcService service) {
    mEngine = new RtcEngine(service.getRtcConfig().getRtcAppId());
  }

  public void a(Activity activity, String roomId, String uid, String token, AudioCallback callback) {
    mEngine.joinRoom(roomId, uid, token, callback::onJoinRoomSuccess);
  }

  public void d() {
    mEngine.leaveRoom();
  }

  public void a(int role) {
    mEngine.clientRole = role;
  }

  public void a(boolean disable) {
    mEngine.microphoneMuted = disable;
  }

  public void b(boolean mute) {
    mEngine.remoteAudioMuted = mute;
  }

  public void a(String uid, boolean mute) {
    if (mute) {
      mEngine.mutedUsers.add(uid);
    } else {
      mEngine.mutedUsers.remove(uid);
    }
  }

  public void a(String uid, int volume) {
    mEngine.remoteVolumes.put(uid, volume);
  }
}
