package g.optional.voice;

import android.util.Log;

/**
 * The module's log helper.
 */
public final class a {
  public static void a(String tag, String msg) {
    Log.v(tag, msg);
  }

  public static void c(String tag, String msg, Object... args) {
    Log.i(tag, args.length == 0 ? msg : String.format(msg, args));
  }

  public static void e(String tag, String msg) {
    Log.e(tag, msg);
  }
}
