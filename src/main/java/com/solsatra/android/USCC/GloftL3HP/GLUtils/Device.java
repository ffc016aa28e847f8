/*
 * Supplies XPlayer's device fields: the ANDROID_ID, read through SUtils's context, which must be
 * set first, and the billing type.
 */
package com.solsatra.android.USCC.GloftL3HP.GLUtils;

import android.provider.Settings;

public class Device
  implements Config
{
  public String getDeviceId()
  {
    return Settings.Secure.getString(SUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public String getBillingType()
  {
    return BILLING_TYPE;
  }
}
