/*
 * The token and upload URL from the server. endRecordAndUpload sends the file to the URL and then
 * registers the token.
 */
package g.optional.voice;

/**
 * Body of fetchVoiceUploadParams.
 */
public class VoiceUploadParams {
  public String token;
  public String uploadUrl;
}
