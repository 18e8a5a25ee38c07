/*
 * Reads and writes single values in one private SharedPreferences file whose name is set once when
 * the class loads. Each getter returns the caller's default when the lookup throws. Each put or
 * remove opens an editor, applies one change and commits it before returning.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceStore {
    private static String prefsName;

    static {
        prefsName = "co.kr.byapps.nizi";
    }

    public static void remove(Context ctx, String key) {
      SharedPreferences.Editor editor = getPrefs(ctx).edit();
      editor.remove(key);
      // commit writes to disk on the calling thread, and its success result is dropped.
      editor.commit();
    }

    public static Boolean contains(Context ctx, String key) {
      SharedPreferences pref = getPrefs(ctx);
      return pref.contains(key);
    }

    public static Boolean getBoolean(Context ctx, String key, Boolean defValue) {
      SharedPreferences pref = getPrefs(ctx);
      try {
          // A key stored with another type makes the getter throw ClassCastException, which is
          // caught here and yields defValue.
          return pref.getBoolean(key, defValue);
      } catch (Exception e) {
          return defValue;
      }
    }

    public static Integer getInt(Context ctx, String key, Integer defValue) {
      SharedPreferences pref = getPrefs(ctx);
      try {
          return pref.getInt(key, defValue);
      } catch (Exception e) {
          return defValue;
      }
    }

    public static Long getLong(Context ctx, String key, Long defValue) {
      SharedPreferences pref = getPrefs(ctx);
      try {
          return pref.getLong(key, defValue);
      } catch (Exception e) {
          return defValue;
      }
    }

    private static SharedPreferences getPrefs(Context ctx) {
      // MODE_PRIVATE keeps the file readable only by this app's user id.
      return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key, String defValue) {
      SharedPreferences pref = getPrefs(ctx);
      try {
          // A null defValue is allowed here and is returned when the key is absent.
          return pref.getString(key, defValue);
      } catch (Exception e) {
          return defValue;
      }
    }

    public static void putBoolean(Context ctx, String key, Boolean val) {
      SharedPreferences.Editor editor = getPrefs(ctx).edit();
      editor.putBoolean(key, val);
      editor.commit();
    }

    public static void putInt(Context ctx, String key, Integer val) {
      SharedPreferences.Editor editor = getPrefs(ctx).edit();
      // val is unboxed here, so a null Integer throws NullPointerException before anything is
      // written.
      editor.putInt(key, val);
      editor.commit();
    }

    public static void putLong(Context ctx, String key, Long val) {
      SharedPreferences.Editor editor = getPrefs(ctx).edit();
      editor.putLong(key, val);
      editor.commit();
    }

    public static void putString(Context ctx, String key, String val) {
      SharedPreferences.Editor editor = getPrefs(ctx).edit();
      editor.putString(key, val);
      editor.commit();
    }
}
