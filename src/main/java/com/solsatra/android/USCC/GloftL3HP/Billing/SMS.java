/*
 * Buys by SMS. sendRequest draws a random number and records it and the server number in
 * LicenseManagement. It then flags the send in the "GameBInfo" preferences and texts the number,
 * with a sent-status broadcast for the screen. handleValidateLicense stores an outcome in static
 * fields and in Model.pendingResult; hasResult and getResultMessageId read them until release
 * clears the flag.
 */
package com.solsatra.android.USCC.GloftL3HP.Billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;

import com.solsatra.android.USCC.GloftL3HP.GLUtils.Config;
import com.solsatra.android.USCC.GloftL3HP.GLUtils.Device;
import com.solsatra.android.USCC.GloftL3HP.GLUtils.SUtils;

import java.util.Random;

// Purchase by SMS: the code goes to the server's number, and SmsReceiver reads the answer.
public class SMS
  implements Config
{
  // Broadcast with the SMS's sent result, which the screen receives.
  public static final String ACTION_SENT = "com.solsatra.android.USCC.GloftL3HP.SMS_SENT";
  private final AndroidBilling billing;
  /**
   * Static, so a result stored through handleValidateLicense is seen by every instance until
   * release.
   */
  private static boolean result = false;
  private static int resultMessageId;

  public SMS(AndroidBilling billing, Device device)
  {
    this.billing = billing;
  }

  public static void handleValidateLicense(boolean success, int messageId)
  {
    resultMessageId = messageId;
    Model.pendingResult = success;
    result = true;
  }

  public boolean hasResult()
  {
    return result;
  }

  public int getResultMessageId()
  {
    return resultMessageId;
  }

  public void release()
  {
    result = false;
  }

  public void sendRequest()
  {
    // Ranges from 0 to 65535 inclusive.
    int code = new Random().nextInt(0x10000);
    LicenseManagement.setRandomCodeNumber(code);
    LicenseManagement.setServerNumber(SMS_SERVER_NUMBER);
    SUtils.setPreference("PREFERENCES_GAME_MESSAGE_SEND", true, "GameBInfo");
    // setPackage keeps the sent-status broadcast inside this app.
    Intent sent = new Intent(ACTION_SENT).setPackage(billing.getPackageName());
    PendingIntent sentIntent = PendingIntent.getBroadcast(billing, 0, sent, PendingIntent.FLAG_IMMUTABLE);
    SmsManager.getDefault().sendTextMessage(SMS_SERVER_NUMBER, null, String.valueOf(code), sentIntent, null);
  }
}
