/*
 * Stand-in for the BlowfishJ library, written for this project.
 * The encryption itself is done by the JDK's own Blowfish cipher.
 */
package BlowfishJ;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts everything written to it with Blowfish (CBC, PKCS5 padding). The key
 * is the SHA-256 digest of the password; a random 8-byte IV heads the stream.
 */
public class BlowfishOutputStream extends OutputStream {

  private CipherOutputStream out;

  public BlowfishOutputStream(String password, OutputStream os) throws IOException {
    byte[] iv = new byte[8];
    new SecureRandom().nextBytes(iv);
    Cipher cipher;
    try {
      byte[] key = MessageDigest.getInstance("SHA-256")
          .digest(password.getBytes(StandardCharsets.UTF_8));
      cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"),
          new IvParameterSpec(iv));
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
    os.write(iv);
    out = new CipherOutputStream(os, cipher);
  }

  public void write(int b) throws IOException {
    out.write(b);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
  }

  /**
   * Writes the last block and closes the underlying stream.
   */
  public void close() throws IOException {
    out.close();
  }
}
