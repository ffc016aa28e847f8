package com.solsatra.android.USCC.GloftL3HP.Billing;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// Starts the billing screen under Robolectric, the Android host here, and prints its answer:
// mvn test -Dtest=StartApp [-Drequest=N] [-DbillingInfo=TEXT] [-Dxplayer.url=URL]
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
  static ActivityController<AndroidBilling> start(int request, String billingInfo)
  {
    Intent intent = new Intent().putExtra("request", request).putExtra("billingInfo", billingInfo);
    return Robolectric.buildActivity(AndroidBilling.class, intent).setup();
  }

  // Idles the main looper until the screen shows an answer (five seconds at most).
  static String answer(AndroidBilling screen) throws InterruptedException
  {
    TextView text = (TextView)((ViewGroup)screen.findViewById(android.R.id.content)).getChildAt(0);
    for (int i = 0; i < 200 && text.getText().length() == 0; i++)
    {
      Thread.sleep(25);
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    return text.getText().toString();
  }

  @Test
  public void run() throws InterruptedException
  {
    ActivityController<AndroidBilling> screen = start(Integer.getInteger("request", 0), System.getProperty("billingInfo"));
    System.out.println("Screen: " + answer(screen.get()));
    screen.destroy();
  }
}
