/*
 * Download address for one voice id, read by playNext before the file is fetched.
 */
package g.optional.voice;

/**
 * Body of fetchVoiceUrl.
 */
public class VoiceUrl {
  public String url;
}
