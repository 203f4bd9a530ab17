/*
 * Static wrappers over android.util.Log. i applies String.format only when args are given, so a
 * bare msg containing % is logged unchanged.
 */
package g.optional.voice;

import android.util.Log;

public final class Logger {
  public static void v(String tag, String msg) {
    Log.v(tag, msg);
  }

  public static void i(String tag, String msg, Object... args) {
    Log.i(tag, args.length == 0 ? msg : String.format(msg, args));
  }

  public static void e(String tag, String msg) {
    Log.e(tag, msg);
  }
}
