/*
 * Stand-in for the BlowfishJ library, written for this project.
 * The decryption itself is done by the JDK's own Blowfish cipher.
 */
package BlowfishJ;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a stream written by BlowfishOutputStream: reads the 8-byte IV at its
 * head, then Blowfish (CBC, PKCS5 padding) with the SHA-256 digest of the password.
 */
public class BlowfishInputStream extends InputStream {

  private CipherInputStream in;

  public BlowfishInputStream(String password, InputStream is) throws IOException {
    byte[] iv = new byte[8];
    new DataInputStream(is).readFully(iv);
    Cipher cipher;
    try {
      byte[] key = MessageDigest.getInstance("SHA-256")
          .digest(password.getBytes(StandardCharsets.UTF_8));
      cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "Blowfish"),
          new IvParameterSpec(iv));
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
    in = new CipherInputStream(is, cipher);
  }

  public int read() throws IOException {
    return in.read();
  }

  public int read(byte[] b, int off, int len) throws IOException {
    return in.read(b, off, len);
  }

  public void close() throws IOException {
    in.close();
  }
}
