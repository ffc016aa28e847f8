package com.solsatra.android.USCC.GloftL3HP.GLUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class SUtils
{
  private static Context context;

  public static void setContext(Context paramContext)
  {
    context = paramContext.getApplicationContext();
  }

  public static Context getContext()
  {
    return context;
  }

  private static SharedPreferences getPreferences(String paramString)
  {
    return context.getSharedPreferences(paramString, Context.MODE_PRIVATE);
  }

  public static void setPreference(String paramString1, String paramString2, String paramString3)
  {
    getPreferences(paramString3).edit().putString(paramString1, paramString2).commit();
  }

  public static void setPreference(String paramString1, int paramInt, String paramString2)
  {
    getPreferences(paramString2).edit().putInt(paramString1, paramInt).commit();
  }

  public static void setPreference(String paramString1, boolean paramBoolean, String paramString2)
  {
    getPreferences(paramString2).edit().putBoolean(paramString1, paramBoolean).commit();
  }

  // "" when unset; a value stored with another type reads as its text.
  public static String getPreferenceString(String paramString1, String paramString2)
  {
    Object localObject = getPreferences(paramString2).getAll().get(paramString1);
    return localObject == null ? "" : localObject.toString();
  }

  public static int getPreferenceInt(String paramString1, int paramInt, String paramString2)
  {
    return getPreferences(paramString2).getInt(paramString1, paramInt);
  }

  public static boolean getPreferenceBoolean(String paramString1, boolean paramBoolean, String paramString2)
  {
    return getPreferences(paramString2).getBoolean(paramString1, paramBoolean);
  }
}
