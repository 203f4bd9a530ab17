/*
 * Lets VoiceMessageManager read its config, and check whether the service is still active before
 * each result is delivered.
 */
package g.optional.voice;

import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;

/**
 * What the voice message manager reads back from its service.
 */
public interface VoiceMessageHost {
  VoiceMessageConfig getConfig();

  boolean isActive();
}
