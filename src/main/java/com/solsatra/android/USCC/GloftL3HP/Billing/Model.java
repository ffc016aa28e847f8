/*
 * Tracks one outstanding server or SMS request and hands its answer back to AndroidBilling. Each
 * send method replaces the shared static XPlayer or SMS helper and records requestType. When
 * onValidationHandled runs, it looks for a response and calls the billing callback matching
 * requestType, then clears pendingResult. All state is static, so a new request overwrites the
 * previous one, and release drops every reference.
 */
package com.solsatra.android.USCC.GloftL3HP.Billing;

import com.solsatra.android.USCC.GloftL3HP.GLUtils.Config;
import com.solsatra.android.USCC.GloftL3HP.GLUtils.Device;
import com.solsatra.android.USCC.GloftL3HP.GLUtils.XPlayer;
import com.solsatra.android.USCC.GloftL3HP.R;

public class Model
  implements Config
{
  private static AndroidBilling billing;
  private static Device device;
  private static int requestType;
  private static SMS sms;
  private static XPlayer player = null;
  public static boolean pendingResult = false;

  /**
   * The fields are static, so the most recently constructed Model decides the device and billing
   * used by every call.
   */
  public Model(AndroidBilling billing, Device device)
  {
    Model.device = device;
    Model.billing = billing;
    pendingResult = false;
  }

  public static void onValidationHandled()
  {
    // Nothing is delivered while LicenseManagement is still validating. An XPlayer response takes
    // precedence over an SMS result.
    if (LicenseManagement.validationPending)
      return;
    if ((player != null) && (player.hasResponse()))
    {
      // Forward the server answer to the callback matching the last request.
      switch (requestType)
      {
      // Types 0 and 8 report a message id through the license callback, and types 3 to 7 pass the
      // raw error code. Type 2 and unknown types only clear pendingResult.
      case 2:
      default:
        break;
      case 0:
        billing.onLicenseResult(pendingResult, XPlayer.getLastErrorMessageId());
        break;
      case 8:
        billing.onLicenseResult(pendingResult, XPlayer.getLastErrorMessageId());
        break;
      case 1:
        billing.onRequestType1Result(pendingResult, XPlayer.getLastErrorMessageId());
        break;
      case 3:
        billing.onRequestType3Result(pendingResult, XPlayer.getLastErrorCode());
        break;
      case 4:
        billing.onRequestType4Result(pendingResult, XPlayer.getLastErrorCode());
        break;
      case 5:
        billing.onRequestType5Result(pendingResult, XPlayer.getLastErrorCode());
        break;
      case 6:
        billing.onRequestType6Result(pendingResult, XPlayer.getLastErrorCode());
        break;
      case 7:
        billing.onRequestType7Result(pendingResult, XPlayer.getLastErrorCode());
      }
      pendingResult = false;
    }
    else if ((sms != null) && (sms.hasResult()))
    {
      // SMS answers always go through the license callback.
      billing.onLicenseResult(pendingResult, sms.getResultMessageId());
      pendingResult = false;
    }
  }

  public void release()
  {
    player = null;
    device = null;
    billing = null;
    if (sms != null)
      sms.release();
    sms = null;
  }

  public void sendLicenseRequest()
  {
    player = new XPlayer(device);
    requestType = 0;
    player.sendRequest(0);
  }

  public void sendRequestType8()
  {
    player = new XPlayer(device);
    requestType = 8;
    player.sendRequest(8);
  }

  public void sendSmsRequest()
  {
    sms = new SMS(billing, device);
    requestType = 0;
    sms.sendRequest();
  }

  /**
   * Reports a failed transaction through the same path the SMS receiver uses for success.
   */
  public void failSmsTransaction()
  {
    SMS.handleValidateLicense(false, R.string.AB_TRANSACTION_FAILED);
  }

  public void sendRequestType3()
  {
    player = new XPlayer(device);
    // Types 3 to 7 attach the current billing info before sending.
    player.setBillingInfo(billing.getBillingInfo());
    requestType = 3;
    player.sendRequest(3);
  }

  public void sendRequestType4()
  {
    player = new XPlayer(device);
    player.setBillingInfo(billing.getBillingInfo());
    requestType = 4;
    player.sendRequest(4);
  }

  public void sendRequestType5()
  {
    player = new XPlayer(device);
    player.setBillingInfo(billing.getBillingInfo());
    requestType = 5;
    player.sendRequest(5);
  }

  public void sendRequestType6()
  {
    player = new XPlayer(device);
    player.setBillingInfo(billing.getBillingInfo());
    requestType = 6;
    player.sendRequest(6);
  }

  public void sendRequestType7()
  {
    player = new XPlayer(device);
    player.setBillingInfo(billing.getBillingInfo());
    requestType = 7;
    player.sendRequest(7);
  }
}
