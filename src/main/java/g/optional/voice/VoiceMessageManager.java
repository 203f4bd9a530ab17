/*
 * Records microphone audio into an AAC file in the store directory, uploads it on a background
 * thread and reports the server's voice id. To play voice ids, it fetches each id's URL, downloads
 * the file and plays it in one shared MediaPlayer. A list plays as a chain: each completion calls
 * playNext with the same list, and every step first checks that this list is still mPlayList, so
 * stop or a newer play ends an older chain. mRecorder and mRecordFile hold one recording from
 * beginRecord until it is ended or cancelled.
 */
package g.optional.voice;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.module.voice.api.VoiceApi;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Results reach the listener on the main thread while the service is active.
 */
public class VoiceMessageManager {
  private final Activity mActivity;
  private final VoiceMessageHost mService;
  private final File mStoreDir;
  private final VoiceMessageConfig.Listener mListener;
  private final VoiceApi mApi = Retrofit.create(VoiceApi.class);
  /**
   * One player serves every message and is only reset between them. After release it cannot play
   * again, so further playback needs a new manager.
   */
  private final MediaPlayer mPlayer = new MediaPlayer();
  private MediaRecorder mRecorder;
  private File mRecordFile;
  /** The messages still to play; a stop replaces it. */
  private ArrayList<String> mPlayList = new ArrayList<>();

  public VoiceMessageManager(Activity activity, VoiceMessageHost service) {
    mActivity = activity;
    mService = service;
    mStoreDir = new File(service.getConfig().getVoiceStorePath());
    mStoreDir.mkdirs();
    mListener = service.getConfig().getListener();
  }

  public void stop() {
    // The new list is compared by identity, so every pending download or completion of the old
    // chain returns early.
    mPlayList = new ArrayList<>();
    mPlayer.reset();
  }

  public void play(String voiceId) {
    // Wrapped in an ArrayList because playNext removes items from the list, which an immutable
    // singleton list would not allow.
    play(new ArrayList<>(Collections.singletonList(voiceId)));
  }

  public void play(ArrayList<String> voiceIds) {
    // The caller's own list becomes the queue and is emptied as it plays. It must be assigned
    // before playNext, whose first check compares against it.
    mPlayList = voiceIds;
    playNext(voiceIds);
  }

  public void beginRecord() {
    mRecordFile = new File(mStoreDir, System.currentTimeMillis() + ".aac");
    mRecorder = new MediaRecorder();
    // MediaRecorder needs the source, then the format, then the encoder and output file, all
    // before prepare, so this order cannot change.
    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    mRecorder.setOutputFile(mRecordFile.getPath());
    try {
      mRecorder.prepare();
      mRecorder.start();
    } catch (IOException e) {
      onError("beginRecord", e);
    }
  }

  public void endRecordAndUpload() {
    File file = stopRecord();
    // Null means no recording is under way, so the call does nothing and the listener hears
    // nothing.
    if (file == null) {
      return;
    }
    // These requests block, so they run off the calling thread; only the final result or error is
    // posted back.
    new Thread(() -> {
      try {
        VoiceUploadParams params = mApi.fetchVoiceUploadParams().execute();
        HttpURLConnection connection = (HttpURLConnection) new URL(params.uploadUrl).openConnection();
        // With output enabled, HttpURLConnection sends a POST whose body is the raw file bytes.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
          Files.copy(file.toPath(), out);
        }
        // Reading the response completes the exchange. An error status makes getInputStream throw,
        // which ends in onError before the token is registered.
        connection.getInputStream().close();
        VoiceInfo info = mApi.uploadVoiceInfo(Collections.singletonMap("token", params.token)).execute();
        runOnMain(() -> mListener.onUploadSuccess(info.voiceId));
      } catch (IOException e) {
        onError("upload", e);
      }
    }).start();
  }

  public void cancelRecord() {
    File file = stopRecord();
    if (file != null) {
      file.delete();
    }
  }

  public void release() {
    stop();
    cancelRecord();
    mPlayer.release();
  }

  private File stopRecord() {
    // Both fields are cleared, so a second end or cancel call gets null and does nothing.
    File file = mRecordFile;
    if (mRecorder != null) {
      mRecorder.stop();
      mRecorder.release();
      mRecorder = null;
    }
    mRecordFile = null;
    return file;
  }

  private void playNext(ArrayList<String> playList) {
    // A list other than mPlayList belongs to a stopped or replaced chain; an empty list means the
    // chain has finished.
    if (playList != mPlayList || playList.isEmpty()) {
      return;
    }
    String voiceId = playList.remove(0);
    // The response arrives on the main thread, where it is checked before the download moves to a
    // thread of its own.
    mApi.fetchVoiceUrl(voiceId).observeForever(response -> {
      if (response.error != null) {
        // A failed lookup ends the chain, and the remaining ids are not played.
        onError("fetchVoiceUrl " + voiceId, response.error);
        return;
      }
      new Thread(() -> {
        File file = new File(mStoreDir, voiceId);
        try (InputStream in = mApi.downloadVoice(response.body.url).execute().in()) {
          // Saved under the voice id, replacing any earlier download of the same id.
          Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
          runOnMain(() -> play(file, playList));
        } catch (IOException e) {
          onError("downloadVoice " + voiceId, e);
        }
      }).start();
    });
  }

  private void play(File file, ArrayList<String> playList) {
    // Checked again because stop or another play may have happened while the file was downloading.
    if (playList != mPlayList) {
      return;
    }
    // reset returns the player to its idle state, the only state in which setDataSource is
    // allowed, whether it last played, failed or never started.
    mPlayer.reset();
    try {
      mPlayer.setDataSource(file.getPath());
      // Completion moves on to the next id of this same list, so the chain plays one message at a
      // time.
      mPlayer.setOnCompletionListener(player -> playNext(playList));
      mPlayer.prepare();
      mPlayer.start();
    } catch (IOException e) {
      onError("play " + file.getName(), e);
    }
  }

  private void onError(String what, Throwable error) {
    // A throwable with no message gives, for example, "upload: null".
    runOnMain(() -> mListener.onError(what + ": " + error.getMessage()));
  }

  private void runOnMain(Runnable result) {
    mActivity.runOnUiThread(() -> {
      // Checked when the task runs rather than when it is posted, so results that arrive after the
      // service stops are dropped.
      if (mService.isActive()) {
        result.run();
      }
    });
  }
}
