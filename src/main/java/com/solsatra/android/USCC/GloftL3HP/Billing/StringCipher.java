package com.solsatra.android.USCC.GloftL3HP.Billing;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES-GCM keyed by the SHA-256 of the given string; the text is Base64 of the IV and the sealed bytes.
// Decrypting what another key sealed fails.
public class StringCipher
{
  private final SecretKeySpec key;

  public StringCipher(String paramString)
  {
    try
    {
      key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(paramString.getBytes(StandardCharsets.UTF_8)), "AES");
    }
    catch (GeneralSecurityException localException)
    {
      throw new IllegalStateException(localException);
    }
  }

  private Cipher init(int paramInt, byte[] paramArrayOfByte) throws GeneralSecurityException
  {
    Cipher localCipher = Cipher.getInstance("AES/GCM/NoPadding");
    localCipher.init(paramInt, key, new GCMParameterSpec(128, paramArrayOfByte));
    return localCipher;
  }

  public String encrypt(String paramString)
  {
    byte[] arrayOfByte = new byte[12];
    new SecureRandom().nextBytes(arrayOfByte);
    try
    {
      byte[] sealed = init(Cipher.ENCRYPT_MODE, arrayOfByte).doFinal(paramString.getBytes(StandardCharsets.UTF_8));
      return Base64.getEncoder().encodeToString(ByteBuffer.allocate(12 + sealed.length).put(arrayOfByte).put(sealed).array());
    }
    catch (GeneralSecurityException localException)
    {
      throw new IllegalStateException(localException);
    }
  }

  public String decrypt(String paramString) throws GeneralSecurityException
  {
    byte[] arrayOfByte = Base64.getDecoder().decode(paramString);
    Cipher localCipher = init(Cipher.DECRYPT_MODE, Arrays.copyOf(arrayOfByte, 12));
    return new String(localCipher.doFinal(arrayOfByte, 12, arrayOfByte.length - 12), StandardCharsets.UTF_8);
  }
}
