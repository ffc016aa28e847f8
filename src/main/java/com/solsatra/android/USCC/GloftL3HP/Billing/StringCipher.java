/*
 * Seals strings with AES-GCM under a key hashed from a password; each encrypt call draws a fresh
 * IV, and decrypt reads it back from the front of the decoded bytes.
 */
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

  public StringCipher(String password)
  {
    try
    {
      // SHA-256 turns any string into 32 bytes, so the key is AES-256.
      key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)), "AES");
    }
    catch (GeneralSecurityException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private Cipher init(int mode, byte[] iv) throws GeneralSecurityException
  {
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    cipher.init(mode, key, new GCMParameterSpec(128, iv));
    return cipher;
  }

  public String encrypt(String text)
  {
    // A new random 12-byte IV per call: GCM must not reuse one under the same key, and equal texts
    // encrypt differently.
    byte[] iv = new byte[12];
    new SecureRandom().nextBytes(iv);
    try
    {
      byte[] sealed = init(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
      // The layout is IV, ciphertext, then the 16-byte tag; "abc" gives 12 + 3 + 16 = 31 bytes, or
      // 44 Base64 characters.
      return Base64.getEncoder().encodeToString(ByteBuffer.allocate(12 + sealed.length).put(iv).put(sealed).array());
    }
    catch (GeneralSecurityException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public String decrypt(String text) throws GeneralSecurityException
  {
    byte[] data = Base64.getDecoder().decode(text);
    Cipher cipher = init(Cipher.DECRYPT_MODE, Arrays.copyOf(data, 12));
    // Skips the IV; a wrong key or altered bytes fail the tag check with AEADBadTagException.
    return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
  }
}
