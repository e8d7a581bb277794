/*
 * Plain unit tests, with no Android runtime, for the AES encrypt and decrypt helpers in MyUtils,
 * the name rules the forms rely on, and the reformatting of server timestamps.
 */
package app.seldetec.archibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.seldetec.archibo.utils.MyUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;

import org.junit.Test;

/**
 * The AES helpers, and the rules the forms and feeds rest on.
 */
public class MyUtilsTest {

    @Test
    public void aesRoundTripNeedsTheSameKey() throws Exception {
        // A 16-byte key, the length AES-128 takes.
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] text = "Team retro at 3".getBytes(StandardCharsets.UTF_8);
        byte[] secret = MyUtils.encrypt(key, text);
        assertArrayEquals(text, MyUtils.decrypt(key, secret));
        // Decrypting with a different key must throw BadPaddingException rather than return wrong
        // bytes.
        try {
            MyUtils.decrypt("fedcba9876543210".getBytes(StandardCharsets.US_ASCII), secret);
            fail("a wrong key decrypted");
        } catch (BadPaddingException expected) {
        }

        // Two identical 16-byte blocks. Encrypting them twice must give different output, so equal
        // inputs never yield equal ciphertext. Flipping one bit of the result must then make
        // decryption fail.
        byte[] twoEqualBlocks = "0123456789abcdef0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] sealed = MyUtils.encrypt(key, twoEqualBlocks);
        assertFalse(Arrays.equals(sealed, MyUtils.encrypt(key, twoEqualBlocks)));
        sealed[0] ^= 1;
        try {
            MyUtils.decrypt(key, sealed);
            fail("a changed text decrypted");
        } catch (BadPaddingException expected) {
        }
    }

    @Test
    public void namesAreLetterWordsAndCompaniesMayHaveDigits() {
        // Names are letter words split by single spaces, so a trailing space, digits or empty text
        // fail. Company names also allow digits but not other symbols.
        assertTrue(MyUtils.isValidName("Mary Ann"));
        assertFalse(MyUtils.isValidName("Mary "));
        assertFalse(MyUtils.isValidName("R2D2"));
        assertFalse(MyUtils.isValidName(""));
        assertTrue(MyUtils.isValidCompanyName("Acme 2000"));
        assertFalse(MyUtils.isValidCompanyName("Acme & Co"));
    }

    @Test
    public void serverDatesOfBothLengthsAreConverted() {
        // The default zone is pinned to UTC so the expected offset does not depend on the machine.
        // Input with or without fractional seconds gives the same text, and input that does not
        // parse comes back unchanged.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("2026-03-01 09:00:00 +0000", MyUtils.convertDateFormat("2026-03-01T09:00:00+0000"));
        assertEquals("2026-03-01 09:00:00 +0000", MyUtils.convertDateFormat("2026-03-01T09:00:00.5000000+0000"));
        assertEquals("not a date", MyUtils.convertDateFormat("not a date"));
    }
}
