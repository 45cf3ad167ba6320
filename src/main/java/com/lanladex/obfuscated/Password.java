package com.lanladex.obfuscated;

import com.lanladex.common.security.exception.InvalidSecretKeyException;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Used to represent/manipulate a password.
 * <ul>
 *   <li>all passwords have to be at least 4 characters long; on request every character has to be a letter or digit</li>
 *   <li>convenience methods for outputting text, random passwords, etc.</li>
 * </ul>
 */
public class Password {
    private final String password;

    private CipherKey cipher;

    /**
     * Constructs a random password of 12 letters and digits
     */
    public Password() {
        this(12);
    }

    /**
     * Constructs a random password
     */
    public Password(int passwordLength) {
        // Only checked when assertions are on; otherwise shorter lengths are accepted.
        assert (passwordLength >= 4);
        char[] pass = new char[passwordLength];

        Random r = new SecureRandom();
        for (int i = 0; i < passwordLength; i++) {
            // Rejection sampling: it draws 0 to 127 and retries anything that is not a letter or
            // digit, so every char is ASCII alphanumeric.
            char c = (char) r.nextInt(128);
            if (Character.isLetterOrDigit(c)) {
                pass[i] = c;
            } else {
                i--;
            }
        }

        password = new String(pass);
    }

    public Password(String newText, boolean validate) throws InvalidSecretKeyException {
        // The length rule applies always; the letter-or-digit rule applies only when validate is
        // true.
        if (newText.length() < 4) throw new InvalidSecretKeyException();
        if (validate) {
            for (char c : newText.toCharArray()) {
                if (!Character.isLetterOrDigit(c)) throw new InvalidSecretKeyException(c);
            }
        }
        this.password = newText;
    }

    public Password(ByteBuffer bb) {
        byte version = bb.get();
        // Only version 1 is known; the check runs only when assertions are enabled.
        assert (version == 1);
        password = ByteCodecUtil.readString(bb);
    }

    public String getPassword() {
        return password;
    }

    // the cipher is created once and then cached
    public synchronized CipherKey getCipher() {
        if (cipher == null) {
            cipher = new PasswordKey(password);
        }
        return cipher;
    }

    @Override
    public int hashCode() {
        return password.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Throws ClassCastException when obj is not a Password.
        return ((obj != null) && (password.equals(((Password) obj).password)));
    }

    @Override
    public String toString() {
        return password;
    }

    public ByteBuffer toByteBuffer() {
        // Sized as 2 bytes per char plus the version byte; writeString must not write more than
        // that, for example a length prefix.
        ByteBuffer res = ByteBuffer.allocate(password.length() * 2 + 1);
        toBytes(res);
        // The buffer is flipped so the caller can read it from the start.
        res.flip();
        return res;
    }

    public static Password fromByteBuffer(ByteBuffer bb) {
        return new Password(bb);
    }

    public void toBytes(ByteBuffer bb) {
        // The version byte must match the check in the ByteBuffer constructor.
        bb.put((byte) 1); // version
        ByteCodecUtil.writeString(password, bb);
    }
}
