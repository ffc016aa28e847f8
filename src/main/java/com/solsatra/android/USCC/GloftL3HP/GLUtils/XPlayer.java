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
  private static volatile int lastErrorCode = -1;
  private final Device device;
  private String billingInfo = "";
  private volatile boolean done = false;

  public XPlayer(Device paramDevice)
  {
    device = paramDevice;
  }

  public static int getLastErrorCode()
  {
    return lastErrorCode;
  }

  public static int getLastErrorMessageId()
  {
    return lastErrorCode == 0 ? R.string.AB_THANKS_FOR_THE_PURCHASE : R.string.AB_TRANSACTION_FAILED;
  }

  public void setBillingInfo(String paramString)
  {
    billingInfo = paramString;
  }

  public void requestValidation()
  {
    send("validation", 0, "");
  }

  public void sendPromoCode(String paramString1, String paramString2)
  {
    send("promo", 0, paramString1 + "#" + paramString2);
  }

  public void sendRequest(int paramInt)
  {
    send("request", paramInt, billingInfo);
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

  private void send(String paramString1, int paramInt, String paramString2)
  {
    final String body = "kind=" + paramString1 + "&type=" + paramInt + "&device=" + Uri.encode(String.valueOf(device.getDeviceId()))
        + "&billing=" + Uri.encode(device.getBillingType()) + "&data=" + Uri.encode(paramString2);
    new Thread()
    {
      @Override
      public void run()
      {
        int i = -1;
        try
        {
          HttpURLConnection localConnection = (HttpURLConnection)new URL(System.getProperty("xplayer.url", VALIDATION_SERVER_URL)).openConnection();
          localConnection.setDoOutput(true);
          localConnection.getOutputStream().write(body.getBytes("UTF-8"));
          i = Integer.parseInt(new BufferedReader(new InputStreamReader(localConnection.getInputStream())).readLine().trim());
        }
        catch (Exception localException)
        {
        }
        lastErrorCode = i;
        Model.pendingResult = (i == 0);
        done = true;
      }
    }.start();
  }
}
