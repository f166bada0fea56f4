package passwordmanager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The registration code of a name and e-mail address: five groups of three
 * letters or digits (XXX-XXX-XXX-XXX-XXX) taken from a SHA-256 digest, and
 * whether a given code is that one.
 */
public final class RegistrationCode {

    private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private String name;
    private String email;
    private String code;

    public RegistrationCode(String name, String email, String code) {
        this.name = name;
        this.email = email;
        this.code = code;
    }

    /** Returns the code belonging to the name and e-mail address. */
    public final String getCode() {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256")
                .digest((name + ":" + email).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            if (i > 0 && i % 3 == 0) {
                result.append('-');
            }
            result.append(SYMBOLS.charAt((digest[i] & 0xff) % SYMBOLS.length()));
        }
        return result.toString();
    }

    /** Tells whether the given code is the one belonging to the name and e-mail address. */
    public final boolean isValid() {
        return getCode().equals(code);
    }
}
