package g.optional.voice;

/**
 * Body of fetchVoiceUploadParams.
 */
public class q {
  public String token;
  public String uploadUrl;
}
