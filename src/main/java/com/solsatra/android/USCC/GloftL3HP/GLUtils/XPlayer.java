/*
 * Each send builds a form body on the caller's thread and posts it from a new thread to the server
 * URL. The worker parses the first response line as the code. It publishes the code to the static
 * lastErrorCode and to Model.pendingResult, then sets the instance's done flag, which all four
 * is...Done methods return. Callers poll until that is true, then read getLastErrorCode or
 * getLastErrorMessageId.
 */
package com.solsatra.android.USCC.GloftL3HP.GLUtils;

import android.net.Uri;

import com.solsatra.android.USCC.GloftL3HP.Billing.Model;
import com.solsatra.android.USCC.GloftL3HP.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

// Client of the validation server: one request an instance, on a thread of its own. The answer is
// an error code: 0 success, 1 an active subscription, other a refusal, -1 none.
public class XPlayer
  implements Config
{
  /**
   * Shared by all instances and kept until the next answer overwrites it; volatile because a
   * worker thread writes it.
   */
  private static volatile int lastErrorCode = -1;
  private final Device device;
  private String billingInfo = "";
  private volatile boolean done = false;

  public XPlayer(Device device)
  {
    this.device = device;
  }

  public static int getLastErrorCode()
  {
    return lastErrorCode;
  }

  public static int getLastErrorMessageId()
  {
    return getErrorMessageId(lastErrorCode);
  }

  public static int getErrorMessageId(int errorCode)
  {
    return errorCode == 0 ? R.string.AB_THANKS_FOR_THE_PURCHASE : R.string.AB_TRANSACTION_FAILED;
  }

  public void setBillingInfo(String billingInfo)
  {
    this.billingInfo = billingInfo;
  }

  public void requestValidation()
  {
    send("validation", 0, "");
  }

  public void sendPromoCode(String paramString1, String paramString2)
  {
    send("promo", 0, paramString1 + "#" + paramString2);
  }

  /**
   * Only this kind carries billingInfo, which stays empty unless setBillingInfo ran first.
   */
  public void sendRequest(int type)
  {
    send("request", type, billingInfo);
  }

  public boolean isValidationDone()
  {
    return done;
  }

  public boolean isSubscriptionCheckDone()
  {
    return done;
  }

  public boolean isPromoCodeCheckDone()
  {
    return done;
  }

  public boolean hasResponse()
  {
    return done;
  }

  private void send(String kind, int type, String data)
  {
    // For example, device "device-1" on a validation gives
    // kind=validation&type=0&device=device-1&billing=3&data=.
    final String body = "kind=" + kind + "&type=" + type + "&device=" + Uri.encode(device.getDeviceId())
        + "&billing=" + Uri.encode(device.getBillingType()) + "&data=" + Uri.encode(data);
    new Thread()
    {
      @Override
      public void run()
      {
        int code = -1;
        try
        {
          // The property is read on each send, so tests can point it at another server.
          HttpURLConnection connection = (HttpURLConnection)new URL(System.getProperty("xplayer.url", VALIDATION_SERVER_URL)).openConnection();
          connection.setDoOutput(true);
          connection.getOutputStream().write(body.getBytes("UTF-8"));
          // Any failure, such as no connection or an empty or non-numeric first line, leaves the
          // code at -1.
          code = Integer.parseInt(new BufferedReader(new InputStreamReader(connection.getInputStream())).readLine().trim());
        }
        catch (Exception e)
        {
        }
        lastErrorCode = code;
        // Only 0 makes pendingResult true; 1 and -1 make it false.
        Model.pendingResult = (code == 0);
        // Set last, so a caller that sees done also sees the code and pendingResult.
        done = true;
      }
    }.start();
  }
}
