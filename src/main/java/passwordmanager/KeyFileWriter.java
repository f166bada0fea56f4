package passwordmanager;

import BlowfishJ.BlowfishInputStream;
import BlowfishJ.BlowfishOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes and reads the registration key file, encrypted with a secret through
 * the Blowfish streams.
 */
public final class KeyFileWriter {

    /** Writes the data to the file, encrypted with the secret. */
    public static void write(String data, String file, String secret) {
        try {
            BlowfishOutputStream out = new BlowfishOutputStream(secret, new FileOutputStream(file));
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < bytes.length; i++) {
                out.write(bytes[i]);
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Returns the decrypted contents of the file, or "Unregistered" when it cannot be read. */
    public static String readKeyValue(String file, String secret) {
        try {
            FileInputStream fileIn = new FileInputStream(file);
            try {
                BlowfishInputStream in = new BlowfishInputStream(secret, fileIn);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int v;
                while ((v = in.read()) > -1) {
                    bytes.write(v);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                fileIn.close();
            }
        } catch (Exception e) {
            return "Unregistered";
        }
    }
}
