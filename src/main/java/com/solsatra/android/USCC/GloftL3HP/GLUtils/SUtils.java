/*
 * Holds one static application context and reads and writes named SharedPreferences files through
 * it; setContext must run before any other call.
 */
package com.solsatra.android.USCC.GloftL3HP.GLUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class SUtils
{
  private static Context context;

  public static void setContext(Context newContext)
  {
    // The application context outlives the activity passed in, so this static field keeps no
    // screen alive.
    context = newContext.getApplicationContext();
  }

  public static Context getContext()
  {
    return context;
  }

  private static SharedPreferences getPreferences(String file)
  {
    return context.getSharedPreferences(file, Context.MODE_PRIVATE);
  }

  public static void setPreference(String key, String value, String file)
  {
    // commit writes to disk before it returns.
    getPreferences(file).edit().putString(key, value).commit();
  }

  public static void setPreference(String key, int value, String file)
  {
    getPreferences(file).edit().putInt(key, value).commit();
  }

  public static void setPreference(String key, boolean value, String file)
  {
    getPreferences(file).edit().putBoolean(key, value).commit();
  }

  // "" when unset; a value stored with another type reads as its text.
  public static String getPreferenceString(String key, String file)
  {
    Object value = getPreferences(file).getAll().get(key);
    return value == null ? "" : value.toString();
  }

  public static int getPreferenceInt(String key, int defaultValue, String file)
  {
    // Throws ClassCastException if the key holds a non-int value, unlike getPreferenceString.
    return getPreferences(file).getInt(key, defaultValue);
  }

  public static boolean getPreferenceBoolean(String key, boolean defaultValue, String file)
  {
    return getPreferences(file).getBoolean(key, defaultValue);
  }
}
