/*
 * Checks each incoming SMS for an unlock code in parentheses. On a valid code it clears the
 * "message sent" flag, reports a successful license through SMS.handleValidateLicense and records
 * purchase tracking.
 */
package com.solsatra.android.USCC.GloftL3HP.Billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.solsatra.android.USCC.GloftL3HP.GLUtils.SUtils;
import com.solsatra.android.USCC.GloftL3HP.R;

public class SmsReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // Set before any preference access, since readUnlockCode reads and writes preferences.
    SUtils.setContext(paramContext);
    Bundle localBundle = paramIntent.getExtras();
    if (localBundle != null)
    {
      Object[] arrayOfObject = (Object[])localBundle.get("pdus");
      SmsMessage[] arrayOfSmsMessage = new SmsMessage[arrayOfObject.length];
      for (int i = 0; i < arrayOfSmsMessage.length; i++)
      {
        // Each PDU is decoded and checked on its own.
        arrayOfSmsMessage[i] = SmsMessage.createFromPdu((byte[])arrayOfObject[i]);
        if (LicenseManagement.readUnlockCode(arrayOfSmsMessage[i].getMessageBody().toString()))
        {
          SUtils.setPreference("PREFERENCES_GAME_MESSAGE_SEND", false, "GameBInfo");
          // A failure in the callback or tracking is swallowed, so the remaining PDUs are still
          // checked.
          try
          {
            SMS.handleValidateLicense(true, R.string.AB_THANKS_FOR_THE_PURCHASE);
            LicenseManagement.TrackingPurchaseSuccess(1);
          }
          catch (Exception localException)
          {
          }
        }
      }
    }
  }
}
