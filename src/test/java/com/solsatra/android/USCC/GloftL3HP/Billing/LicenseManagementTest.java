/*
 * Checks LicenseManagement's unlock, subscription, promo and SMS-code rules against a CodeServer
 * or, by default, with no server.
 */
package com.solsatra.android.USCC.GloftL3HP.Billing;

import static com.solsatra.android.USCC.GloftL3HP.Billing.LicenseManagement.*;
import static org.junit.Assert.*;

import android.provider.Settings;

import com.solsatra.android.USCC.GloftL3HP.GLUtils.SUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagementTest
{
  @Before
  public void setUp()
  {
    SUtils.setContext(RuntimeEnvironment.getApplication());
    setDeviceId("device-1");
    // By default nothing answers, so XPlayer reports -1.
    System.setProperty("xplayer.url", CodeServer.NO_SERVER);
  }

  // Robolectric's device has no ANDROID_ID; a phone has one.
  static void setDeviceId(String id)
  {
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
  }

  @Test
  public void demoUntilPurchasedOnThisDevice()
  {
    assertTrue(isDemo());
    saveUnlockGame(1);
    assertFalse(isDemo());
    // An unlock saved under one device id reads as demo under another.
    setDeviceId("another");
    assertTrue(isDemo());
    setDeviceId("device-1");
    lockGame();
    assertTrue(isDemo());
  }

  @Test
  public void persistedSubscriptionNeedsNoServerAndReadsAsDemo()
  {
    assertTrue(isServerValidationRequired());
    // Subscription results persisted with today's date skip the server check yet still leave
    // isDemo true.
    persistSubscriptionResults(true, 0, true, today());
    assertFalse(isServerValidationRequired());
    assertTrue(isDemo());
  }

  @Test
  public void subscriptionWithoutServerAllowsThreePlays()
  {
    saveUnlockGame(2);
    // Type 2 with no server answer passes three checks and fails the fourth.
    for (int i = 0; i < 3; i++)
      assertTrue(ValidateSubscription());
    assertFalse(ValidateSubscription());
  }

  @Test
  public void unlockCodeIsTheNumberInParentheses()
  {
    assertTrue(ContainsUnlockCode("code (5)"));
    // A negative number or a text without parentheses does not count.
    assertFalse(ContainsUnlockCode("(-1)"));
    assertFalse(ContainsUnlockCode("no code"));
  }

  @Test
  public void gameValidationFollowsTheServer() throws Exception
  {
    try (CodeServer server = new CodeServer(0))
    {
      assertTrue(ValidateGame());
      assertFalse(isDemo());
      assertTrue(server.lastBody.contains("kind=validation") && server.lastBody.contains("billing=3"));
      lockGame();
      // Code 1, an active subscription, still validates and stores type 2.
      server.code = 1;
      assertTrue(ValidateGame());
      assertEquals(2, decryptType());
      // Refusal code 2 fails the validation.
      server.code = 2;
      assertFalse(ValidateGame());
    }
  }

  @Test
  public void promoCodeUnlocksOnlyOnSuccess() throws Exception
  {
    try (CodeServer server = new CodeServer(2))
    {
      // The promo code reaches the server, and refusal 2 keeps the game in demo.
      assertFalse(ValidatePromoCode("PROMO", "x"));
      assertTrue(server.lastBody.contains("PROMO"));
      assertTrue(isDemo());
      server.code = 0;
      assertTrue(ValidatePromoCode("PROMO", "x"));
      assertFalse(isDemo());
    }
  }

  @Test
  public void subscriptionFollowsTheServer() throws Exception
  {
    saveUnlockGame(2);
    try (CodeServer server = new CodeServer(1))
    {
      assertTrue(ValidateSubscription());
      assertEquals(2, decryptType());
      // With type 2 stored, an answer of 0 fails the subscription check and resets the type to 0.
      server.code = 0;
      assertFalse(ValidateSubscription());
      assertEquals(0, decryptType());
    }
  }
}
