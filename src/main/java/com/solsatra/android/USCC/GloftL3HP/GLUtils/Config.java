package com.solsatra.android.USCC.GloftL3HP.GLUtils;

// The build's constants.
public interface Config
{
  // "3" is subscription billing.
  String BILLING_TYPE = "3";
  String SMS_SERVER_NUMBER = "22438";
  // The stand-in of stubs/ on this machine; the system property "xplayer.url" overrides it.
  String VALIDATION_SERVER_URL = "http://localhost:8438/";
}
