/*
 * Plays the SDK framework's part in Robolectric tests. It builds both services and a live
 * Activity, points the network layer at a fresh in-memory VoiceServer, and serves as both
 * services' listener, appending each result to one string that tests compare whole. Helpers record
 * a message through the real manager, write its sound by reflection, and pump the main looper
 * while background upload and download threads finish.
 */
package com.bytedance.ttgame.module;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.ttgame.module.rtc.RtcService;
import com.bytedance.ttgame.module.rtc.api.AudioCallback;
import com.bytedance.ttgame.module.voice.VoiceMessageService;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stub.VoiceServer;

/**
 * Does the SDK framework's part: an Activity, the voice server and both services; prints and collects what
 * comes back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleFixture implements AudioCallback, VoiceMessageConfig.Listener {
  final RtcService rtc = new RtcService();
  final VoiceMessageService voice = new VoiceMessageService();
  final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  final File dir = new File(activity.getExternalFilesDir(null), "voice");
  /**
   * Each callback adds a word and a space, so a successful upload followed by an error reads
   * "voice1 error ".
   */
  String results = "";
  /**
   * Shadow of the most recently created MediaPlayer, filled in by the create listener set in
   * initVoice.
   */
  ShadowMediaPlayer player;

  @Override
  public void onJoinRoomSuccess() {
    result("joined");
  }

  @Override
  public void onUploadSuccess(String voiceId) {
    result(voiceId);
  }

  @Override
  public void onError(int code, String message) {
    // Only the code is recorded; the message is dropped.
    result(String.valueOf(code));
  }

  @Override
  public void onError(String message) {
    result("error");
  }

  private void result(String result) {
    System.out.println(result);
    results += result + " ";
  }

  void initVoice(File storeDir) throws Exception {
    // Every call starts a new server whose token count starts again, so the first upload after
    // each initVoice is "voice1".
    System.setProperty("retrofit.base_url", new VoiceServer().getUrl());
    // Every source lasts 1000 ms with no preparation delay, so one second of looper time finishes
    // a message.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
    voice.initWithConfig(activity, new VoiceMessageConfig(storeDir.getPath(), this));
  }

  String record(String sound) throws Exception {
    voice.beginRecord();
    speak(sound);
    voice.endRecordAndUpload();
    String before = results;
    // Waits for any new result, success or error. If none arrives within five seconds, the
    // substring is empty and "" is returned.
    await(() -> !results.equals(before));
    return results.substring(before.length()).trim();
  }

  /** Writes what a microphone would into the recording file, which the recorder's shadow leaves empty. */
  File speak(String sound) throws Exception {
    // The manager's current recording file exists only between beginRecord and the end or cancel
    // call; outside that window this is null.
    File file = getField(getField(voice, "mVoiceMessageManager"), "mRecordFile");
    Files.writeString(file.toPath(), sound);
    return file;
  }

  /** A list plays in order, so the message last downloaded is the one playing. */
  boolean playing(String voiceId) {
    return new File(dir, voiceId).exists() && player.getState() == ShadowMediaPlayer.State.STARTED;
  }

  /** Runs the main looper until done, for five seconds at most. */
  static boolean await(BooleanSupplier done) throws InterruptedException {
    // Upload and download threads run in real time, so each pass sleeps and then idles the main
    // looper to deliver what they posted.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return done.getAsBoolean();
  }
}
