/*
 * Starts one billing request when the screen is created and shows its outcome in a single
 * TextView. The Intent's int extra "request" picks the request. The on...Result callbacks set that
 * text, and a main-thread runnable calls Model.onValidationHandled until the text appears. A
 * receiver for SMS.ACTION_SENT fails an SMS purchase whose message could not be sent. onDestroy
 * undoes onCreate in reverse order.
 */
package com.solsatra.android.USCC.GloftL3HP.Billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.solsatra.android.USCC.GloftL3HP.GLUtils.Device;
import com.solsatra.android.USCC.GloftL3HP.GLUtils.SUtils;
import com.solsatra.android.USCC.GloftL3HP.GLUtils.XPlayer;

// The billing screen: sends the request that the starting Intent names and shows the answer.
public class AndroidBilling extends Activity
{
  // Int extra "request": Model's request type 0 (default) or 3 to 8; 2 (no server callback
  // in Model) buys by SMS.
  public static final int REQUEST_SMS = 2;

  private Model model;
  private TextView text;

  /**
   * Re-posts itself every 100 ms while the TextView is empty, so any text set by a result callback
   * ends the polling; with no result it runs until onDestroy removes it.
   */
  private final Runnable poll = new Runnable()
  {
    @Override
    public void run()
    {
      Model.onValidationHandled();
      if (text.length() == 0)
        text.postDelayed(this, 100L);
    }
  };

  // The SMS that can't be sent fails the purchase.
  private final BroadcastReceiver smsSent = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // A result code other than RESULT_OK, such as SmsManager.RESULT_ERROR_NO_SERVICE, means the
      // message never left.
      if (getResultCode() != RESULT_OK)
        model.failSmsTransaction();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must come first: Device.getDeviceId reads the context that SUtils holds.
    SUtils.setContext(this);
    model = new Model(this, new Device());
    text = new TextView(this);
    setContentView(text);
    // Registered before any request is sent, so an early sent result is not missed; being not
    // exported, it only gets this app's broadcasts, and SMS.sendRequest addresses its Intent to
    // this package.
    registerReceiver(smsSent, new IntentFilter(SMS.ACTION_SENT), RECEIVER_NOT_EXPORTED);
    // An absent or unlisted value, such as 1 or 9, falls through to the licence request.
    switch (getIntent().getIntExtra("request", 0))
    {
    case REQUEST_SMS:
      model.sendSmsRequest();
      break;
    case 3:
      model.sendRequestType3();
      break;
    case 4:
      model.sendRequestType4();
      break;
    case 5:
      model.sendRequestType5();
      break;
    case 6:
      model.sendRequestType6();
      break;
    case 7:
      model.sendRequestType7();
      break;
    case 8:
      model.sendRequestType8();
      break;
    default:
      model.sendLicenseRequest();
    }
    text.post(poll);
  }

  @Override
  protected void onDestroy()
  {
    // Polling stops before the model is released.
    text.removeCallbacks(poll);
    unregisterReceiver(smsSent);
    model.release();
    super.onDestroy();
  }

  public String getBillingInfo()
  {
    return getIntent().getStringExtra("billingInfo");
  }

  private void showErrorCode(int errorCode)
  {
    // 0 shows the thanks string; every other code, including -1 for no answer, shows the failure
    // string.
    text.setText(XPlayer.getErrorMessageId(errorCode));
  }

  public void onLicenseResult(boolean success, int messageId)
  {
    // Unlock type 1 is saved before the message is shown.
    if (success)
      LicenseManagement.saveUnlockGame(1);
    text.setText(messageId);
  }

  public void onRequestType1Result(boolean success, int messageId)
  {
    text.setText(messageId);
  }

  public void onRequestType3Result(boolean success, int errorCode)
  {
    showErrorCode(errorCode);
  }

  public void onRequestType4Result(boolean success, int errorCode)
  {
    showErrorCode(errorCode);
  }

  public void onRequestType5Result(boolean success, int errorCode)
  {
    showErrorCode(errorCode);
  }

  public void onRequestType6Result(boolean success, int errorCode)
  {
    showErrorCode(errorCode);
  }

  public void onRequestType7Result(boolean success, int errorCode)
  {
    showErrorCode(errorCode);
  }
}
