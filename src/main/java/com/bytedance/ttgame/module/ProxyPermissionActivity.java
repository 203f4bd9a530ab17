/*
 * Asks for microphone and storage permissions as soon as it is created. When the answer comes, it
 * packs each permission's grant result into a Bundle and sends it, under the same request code, to
 * the ResultReceiver that came in its starting Intent. Then it finishes.
 */
package com.bytedance.ttgame.module;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the permissions that a join needs and sends the results to RtcService.
 */
public class ProxyPermissionActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10011);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Bundle resultData = new Bundle();
    for (int i = 0; i < permissions.length; i++) {
      // Keys are permission names and values are the platform's grant codes: 0 for granted, -1 for
      // denied. An empty permissions array sends an empty bundle.
      resultData.putInt(permissions[i], grantResults[i]);
    }
    // Whoever starts this activity must put the receiver under "result_receiver".
    ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
    receiver.send(10011, resultData);
    finish();
  }
}
