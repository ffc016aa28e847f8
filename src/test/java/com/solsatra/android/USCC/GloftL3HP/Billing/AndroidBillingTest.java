/*
 * Drives the billing screen under Robolectric for an SMS purchase, a failed SMS send and each
 * server request type. Each test checks the shown text and LicenseManagement's demo state. SMS
 * answers arrive as received-SMS broadcasts, and server answers come from a CodeServer.
 */
package com.solsatra.android.USCC.GloftL3HP.Billing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class AndroidBillingTest
{
  private static final String THANKS = "Thanks for the purchase!";
  private static final String FAILED = "The transaction failed.";
  private ActivityController<AndroidBilling> screen;

  @Before
  public void setUp()
  {
    LicenseManagementTest.setDeviceId("device-1");
  }

  @After
  public void tearDown()
  {
    // Destroying the screen unregisters its receiver and stops its polling before the next test.
    screen.destroy();
  }

  private String request(int request) throws InterruptedException
  {
    screen = StartApp.start(request, "info");
    return StartApp.answer(screen.get());
  }

  // Delivers an incoming SMS as the phone does: a GSM SMS-DELIVER PDU in UCS-2.
  private static void receiveSms(String body)
  {
    byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
    ByteArrayOutputStream pdu = new ByteArrayOutputStream();
    pdu.writeBytes(new byte[] {0, 4, 4, (byte)0x81, 0x22, 0x43, 0, 8, 0x62, 0x21, 0x11, 0x21, 0x43, 0x65, 0, (byte)text.length});
    pdu.writeBytes(text);
    Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu.toByteArray()});
    RuntimeEnvironment.getApplication().sendBroadcast(intent);
    // Runs the receivers queued on the main looper before returning.
    shadowOf(getMainLooper()).idle();
  }

  @Test
  public void smsPurchaseUnlocksOnTheRightCodeOnly() throws InterruptedException
  {
    screen = StartApp.start(AndroidBilling.REQUEST_SMS, null);
    ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    // The purchase text goes to the number LicenseManagement recorded.
    assertEquals(LicenseManagement.getServerNumber(), sent.getDestinationAddress());
    // The expected unlock number is derived from the sent code with this fixed XOR.
    int code = 0xD0A4 ^ Integer.parseInt(sent.getText());
    // A wrong number and a text with no parenthesised number must both leave the screen blank and
    // the game in demo.
    receiveSms("code (" + (code + 1) + ")");
    receiveSms("no code");
    assertEquals("", StartApp.answer(screen.get()));
    assertTrue(LicenseManagement.isDemo());
    receiveSms("code (" + code + ")");
    assertEquals(THANKS, StartApp.answer(screen.get()));
    assertEquals(code, LicenseManagement.getUnlockCodeNumber());
    assertFalse(LicenseManagement.isDemo());
  }

  @Test
  public void smsThatCannotBeSentFails() throws Exception
  {
    screen = StartApp.start(AndroidBilling.REQUEST_SMS, null);
    // Replays the sent-status Intent with a failure result code, as the phone would if sending
    // failed.
    Intent sent = shadowOf(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()).getSavedIntent();
    screen.get().sendOrderedBroadcast(sent, null, null, null, SmsManager.RESULT_ERROR_NO_SERVICE, null, null);
    assertEquals(FAILED, StartApp.answer(screen.get()));
    assertTrue(LicenseManagement.isDemo());
  }

  @Test
  public void serverRequestsShowTheAnswer() throws Exception
  {
    try (CodeServer server = new CodeServer(2))
    {
      // The server first answers 2, a refusal, so the licence request fails.
      assertEquals(FAILED, request(0));
      assertTrue(LicenseManagement.isDemo());
      server.code = 0;
      for (int type = 3; type <= 8; type++)
      {
        // Each request needs a new screen; the previous one is destroyed first, and tearDown
        // destroys the last.
        screen.destroy();
        assertEquals(THANKS, request(type));
        // Model sends request 8, a licence request like 0, without the billing info.
        assertTrue(server.lastBody, server.lastBody.contains("type=" + type + "&") && server.lastBody.endsWith(type < 8 ? "data=info" : "data="));
      }
    }
    // A successful licence request leaves the game unlocked.
    assertFalse(LicenseManagement.isDemo());
  }
}
