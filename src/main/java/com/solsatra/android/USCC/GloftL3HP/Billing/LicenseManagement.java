/*
 * Keeps the game's unlock state in the "GameBInfo" preference store, encrypted with a cipher keyed
 * on the device id. Values are written by getEncrypt as "random#deviceId#value". They are read
 * back by getValue, which accepts them only when the middle field equals the current device id.
 * The server checks create a fresh Device and XPlayer and block the calling thread, polling every
 * 50 ms until XPlayer reports done, then record the outcome through saveUnlockGame or lockGame.
 * The static device and cipher must be set (by isDemo, ValidateGame or saveUnlockGame) before the
 * encrypt and read helpers run.
 */
package com.solsatra.android.USCC.GloftL3HP.Billing;

import com.solsatra.android.USCC.GloftL3HP.GLUtils.Device;
import com.solsatra.android.USCC.GloftL3HP.GLUtils.SUtils;
import com.solsatra.android.USCC.GloftL3HP.GLUtils.XPlayer;

import java.util.Date;
import java.util.Random;

public class LicenseManagement
{
  static Device device;
  static XPlayer player;
  static StringCipher cipher = null;
  public static boolean validationPending = false;

  /**
   * Returns true when the text between the first "(" and the first ")" parses as an int other than
   * -1. Missing parentheses or a non-number throws inside the try and yields false. For example
   * "x(1234)" gives true and "x(-1)" gives false.
   */
  public static boolean ContainsUnlockCode(String paramString)
  {
    boolean bool = false;
    int i = -1;
    try
    {
      i = Integer.parseInt(paramString.substring(paramString.indexOf("(") + 1, paramString.indexOf(")")));
      if (i == -1)
        return bool;
      bool = true;
    }
    catch (Exception localException)
    {
    }
    return bool;
  }

  /**
   * The token is the device id plus a fixed suffix, encrypted through getEncrypt, so getValue on
   * it yields deviceId+suffix again; isUnlocked and ValidateLocalSubscription compare against
   * exactly that string.
   */
  public static String GenerateLicense()
  {
    return getEncrypt(device.getDeviceId() + "J$2J5SH%7H@N92F5N$6NN@7!N9$&BK4O8BXV");
  }

  /**
   * Ignores its argument and always reports success, as does TrackingPurchaseSuccess.
   */
  public static boolean TrackingPurchaseFailed(int paramInt)
  {
    return true;
  }

  public static boolean TrackingPurchaseSuccess(int paramInt)
  {
    return true;
  }

  public static boolean ValidateGame()
  {
    boolean bool = true;
    device = new Device();
    player = new XPlayer(device);
    // The cipher is built once and reused afterwards; its key is a fixed prefix followed by the
    // device id.
    if (cipher == null)
      cipher = new StringCipher("G438" + device.getDeviceId());
    player.requestValidation();
    // Poll until the server has answered.
    while (!player.isValidationDone())
    {
      // The wait has no timeout, and an interrupt during sleep is swallowed, so the loop ends only
      // when XPlayer reports done.
      try
      {
        Thread.sleep(50L);
      }
      catch (Exception localException)
      {
      }
    }
    // Billing type "3" with error code 1 stores a subscription unlock (type 2), and error code 0
    // stores a full unlock (type 1). Any other code returns false and leaves stored state as it
    // was.
    if ((device.getBillingType().equals("3")) && (XPlayer.getLastErrorCode() == 1))
      saveUnlockGame(2);
    else if (XPlayer.getLastErrorCode() == 0)
      saveUnlockGame(1);
    else
      bool = false;
    return bool;
  }

  /**
   * Allows three local uses per stored subscription: counts 0, 1 and 2 are incremented and pass,
   * and 3 fails. A missing or unreadable count decodes as -1, which passes and is written back as
   * 0.
   */
  public static boolean ValidateLocalSubscription()
  {
    int i = 0;
    boolean bool = false;
    if (getValue("PREFERENCES_MRC_LICENSE").equals(device.getDeviceId() + "J$2J5SH%7H@N92F5N$6NN@7!N9$&BK4O8BXV"))
    {
      i = decryptFreeCount();
      if (i >= 3)
        return bool;
      SUtils.setPreference("PREFERENCES_MRC_COUNT", encryptFreeCount(i + 1), "GameBInfo");
      bool = true;
    }
    return bool;
  }

  public static boolean ValidatePromoCode(String paramString1, String paramString2)
  {
    boolean bool = true;
    device = new Device();
    player = new XPlayer(device);
    player.sendPromoCode(paramString1, paramString2);
    while (!player.isPromoCodeCheckDone())
    {
      try
      {
        Thread.sleep(50L);
      }
      catch (Exception localException)
      {
      }
    }
    // Only error code 0 unlocks; the unlock goes through saveUnlockGame, which also creates the
    // cipher if needed.
    if (XPlayer.getLastErrorCode() == 0)
      saveUnlockGame(1);
    else
      bool = false;
    return bool;
  }

  /**
   * Returns 0 after locking the game when the error code is 0, 1 after storing a subscription
   * unlock when it is 1, and -1 for any other code.
   */
  public static int ValidateServerSubscription()
  {
    int i = -1;
    device = new Device();
    player = new XPlayer(device);
    player.requestValidation();
    while (!player.isSubscriptionCheckDone())
    {
      try
      {
        Thread.sleep(50L);
      }
      catch (Exception localException)
      {
      }
    }
    switch (XPlayer.getLastErrorCode())
    {
    case 0:
      lockGame();
      i = 0;
      break;
    case 1:
      saveUnlockGame(2);
      i = 1;
      break;
    default:
      break;
    }
    return i;
  }

  public static boolean ValidateSubscription()
  {
    boolean bool = true;
    int i = ValidateServerSubscription();
    // -1 means the server gave no answer, so fall back to the local free count.
    if (i == -1)
      bool = ValidateLocalSubscription();
    else if (i != 1)
      bool = false;
    return bool;
  }

  public static void debugSavedValues()
  {
  }

  public static int decryptFreeCount()
  {
    return getValue("PREFERENCES_MRC_COUNT", -1);
  }

  public static int decryptType()
  {
    return getValue("PREFERENCES_GAME_UNLOCKED", -1);
  }

  public static String encryptFreeCount(int paramInt)
  {
    return getEncrypt(paramInt);
  }

  public static String encryptType(int paramInt)
  {
    return getEncrypt(paramInt);
  }

  /**
   * The random long, seeded from the current time, makes two encryptions of the same value usually
   * differ. For value 2 the plaintext is "<random>#<deviceId>#2". Readers split on "#" and need
   * exactly three fields, so the value must contain no "#".
   */
  public static String getEncrypt(int paramInt)
  {
    Random localRandom = new Random(System.currentTimeMillis());
    String str = localRandom.nextLong() + "#" + device.getDeviceId() + "#" + paramInt;
    return cipher.encrypt(str);
  }

  public static String getEncrypt(String paramString)
  {
    Random localRandom = new Random(System.currentTimeMillis());
    String str = localRandom.nextLong() + "#" + device.getDeviceId() + "#" + paramString;
    return cipher.encrypt(str);
  }

  public static int getRandomCodeNumber()
  {
    return SUtils.getPreferenceInt("PREFERENCES_GAME_RANDOM_CODE", -1, "GameBInfo");
  }

  public static String getServerNumber()
  {
    return SUtils.getPreferenceString("PREFERENCES_GAME_SERVER_NUMBER", "GameBInfo");
  }

  public static int getUnlockCodeNumber()
  {
    return SUtils.getPreferenceInt("PREFERENCES_GAME_UNLOCK_CODE", -1, "GameBInfo");
  }

  /**
   * Returns the default unless decryption works, there are three fields, the middle one matches
   * the device id and the third parses as an int; any exception also returns the default.
   */
  public static int getValue(String paramString, int paramInt)
  {
    String str1 = SUtils.getPreferenceString(paramString, "GameBInfo");
    int i = paramInt;
    try
    {
      if (str1 != "")
      {
        String[] arrayOfString = cipher.decrypt(str1).split("#");
        if (arrayOfString.length == 3)
        {
          String str2 = arrayOfString[1];
          String str3 = device.getDeviceId();
          int j = str2.compareTo(str3);
          i = paramInt;
          if (j == 0)
            i = Integer.parseInt(arrayOfString[2]);
        }
      }
    }
    catch (Exception localException)
    {
    }
    return i;
  }

  /**
   * Unlike the int overload, a failed match returns the stored string, or the whole decrypted
   * string, rather than a default. Callers compare the result with deviceId+suffix, so such
   * results just fail the comparison.
   */
  public static String getValue(String paramString)
  {
    String str = SUtils.getPreferenceString(paramString, "GameBInfo");
    try
    {
      if (str != "")
      {
        str = cipher.decrypt(str);
        String[] arrayOfString = str.split("#");
        if (arrayOfString.length == 3)
        {
          int i = arrayOfString[1].compareTo(device.getDeviceId());
          if (i == 0)
            str = arrayOfString[2];
        }
      }
    }
    catch (Exception localException)
    {
    }
    return str;
  }

  public static boolean isDemo()
  {
    // isUnlocked may run ValidateSubscription, which blocks on a server round trip.
    device = new Device();
    if (cipher == null)
      cipher = new StringCipher("G438" + device.getDeviceId());
    return !isUnlocked();
  }

  public static boolean isServerValidationRequired()
  {
    return SUtils.getPreferenceBoolean("PREFERENCES_NEED_VALIDATION_ON_SERVER", true, "GameBInfo");
  }

  public static boolean isUnlocked()
  {
    boolean bool1 = true;
    // Type 1 needs a matching full-license token, and type 2 is re-checked through
    // ValidateSubscription. Any other type, including -1 when nothing is stored, counts as locked.
    if (decryptType() == 1)
    {
      if (!getValue("PREFERENCES_FULL_LICENSE").equals(device.getDeviceId() + "J$2J5SH%7H@N92F5N$6NN@7!N9$&BK4O8BXV"))
        bool1 = false;
    }
    else if (decryptType() == 2)
      bool1 = ValidateSubscription();
    else
      bool1 = false;
    return bool1;
  }

  // A valid unlock code is the stored random code XOR 0xD0A4.
  public static boolean isValidCode(int paramInt)
  {
    // With no random code stored, getRandomCodeNumber gives -1 and the accepted code is -53413.
    return paramInt == (0xD0A4 ^ getRandomCodeNumber());
  }

  public static void lockGame()
  {
    // The "NULL" tokens can never equal deviceId+suffix, and the count of 0 restarts the local
    // allowance.
    SUtils.setPreference("PREFERENCES_GAME_UNLOCKED", encryptType(0), "GameBInfo");
    SUtils.setPreference("PREFERENCES_FULL_LICENSE", "NULL", "GameBInfo");
    SUtils.setPreference("PREFERENCES_MRC_COUNT", encryptFreeCount(0), "GameBInfo");
    SUtils.setPreference("PREFERENCES_MRC_LICENSE", "NULL", "GameBInfo");
  }

  /**
   * Stores a plain, unencrypted 1 under the unlock key and turns off server validation, whatever
   * paramBoolean2 is.
   */
  public static void persistSubscriptionResults(boolean paramBoolean1, int paramInt, boolean paramBoolean2, long paramLong)
  {
    if (paramBoolean2)
    {
      SUtils.setPreference("PREFERENCES_GAME_UNLOCKED", 1, "GameBInfo");
      SUtils.setPreference("PREFERENCES_NEED_VALIDATION_ON_SERVER", false, "GameBInfo");
    }
    else
    {
      SUtils.setPreference("PREFERENCES_GAME_UNLOCKED", 1, "GameBInfo");
      SUtils.setPreference("PREFERENCES_NEED_VALIDATION_ON_SERVER", false, "GameBInfo");
    }
    debugSavedValues();
  }

  public static boolean readUnlockCode(String paramString)
  {
    boolean bool = false;
    int i;
    try
    {
      i = Integer.parseInt(paramString.substring(paramString.indexOf("(") + 1, paramString.indexOf(")")));
    }
    catch (Exception localException)
    {
      return bool;
    }
    // Only a code matching the stored random code is saved; a parse failure has already returned
    // false.
    if (isValidCode(i))
    {
      setUnlockCodeNumber(i);
      bool = true;
    }
    return bool;
  }

  public static void saveUnlockGame(int paramInt)
  {
    device = new Device();
    if (cipher == null)
      cipher = new StringCipher("G438" + device.getDeviceId());
    // Type 1 writes the full-license token, and type 2 writes the subscription token and resets
    // the free count to 0. Any other value writes nothing.
    if (paramInt == 1)
    {
      SUtils.setPreference("PREFERENCES_GAME_UNLOCKED", encryptType(1), "GameBInfo");
      SUtils.setPreference("PREFERENCES_FULL_LICENSE", GenerateLicense(), "GameBInfo");
    }
    else if (paramInt == 2)
    {
      SUtils.setPreference("PREFERENCES_GAME_UNLOCKED", encryptType(2), "GameBInfo");
      SUtils.setPreference("PREFERENCES_MRC_COUNT", encryptFreeCount(0), "GameBInfo");
      SUtils.setPreference("PREFERENCES_MRC_LICENSE", GenerateLicense(), "GameBInfo");
    }
  }

  public static void setRandomCodeNumber(int paramInt)
  {
    SUtils.setPreference("PREFERENCES_GAME_RANDOM_CODE", paramInt, "GameBInfo");
  }

  public static void setServerNumber(String paramString)
  {
    SUtils.setPreference("PREFERENCES_GAME_SERVER_NUMBER", paramString, "GameBInfo");
  }

  public static void setServerValidation(boolean paramBoolean)
  {
  }

  public static void setUnlockCodeNumber(int paramInt)
  {
    SUtils.setPreference("PREFERENCES_GAME_UNLOCK_CODE", paramInt, "GameBInfo");
  }

  public static long today()
  {
    // Milliseconds since the epoch.
    return new Date().getTime();
  }
}
