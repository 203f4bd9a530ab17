/*
 * Carries the voice id that endRecordAndUpload hands to the listener on success.
 */
package g.optional.voice;

/**
 * Body of uploadVoiceInfo.
 */
public class VoiceInfo {
  public String voiceId;
}
