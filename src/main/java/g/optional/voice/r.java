package g.optional.voice;

/**
 * Body of uploadVoiceInfo.
 */
public class r {
  public String voiceId;
}
