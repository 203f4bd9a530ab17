// Stand-in for the real-time audio engine: it holds what the calls change and reports the join back.
package stub;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RtcEngine {
  private static RtcEngine sInstance;
  public final String appId;
  public String roomId;
  public String uid;
  public int clientRole;
  public boolean microphoneMuted;
  public boolean remoteAudioMuted;
  public final Set<String> mutedUsers = new HashSet<>();
  public final Map<String, Integer> remoteVolumes = new HashMap<>();

  public RtcEngine(String appId) {
    this.appId = appId;
    sInstance = this;
  }

  public static RtcEngine getInstance() {
    return sInstance;
  }

  public void joinRoom(String roomId, String uid, String token, Runnable onJoined) {
    this.roomId = roomId;
    this.uid = uid;
    onJoined.run();
  }

  public void leaveRoom() {
    roomId = null;
    uid = null;
  }
}
