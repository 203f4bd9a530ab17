package g.optional.voice;

/**
 * Body of fetchVoiceUrl.
 */
public class p {
  public String url;
}
