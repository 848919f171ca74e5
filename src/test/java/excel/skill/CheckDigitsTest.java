/*
 * Tests CheckDigits without the app: a check digit appended to seven digits validates, changing
 * the last or first digit fails, and computeCode works from the character sum.
 */
package excel.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckDigitsTest {

    @Test
    public void appendedCheckDigitPassesAndAChangedDigitFails() {
        String code = CheckDigits.appendCheckDigit("1234567");
        assertEquals(8, code.length());
        assertTrue(CheckDigits.isValid(code));
        char last = code.charAt(code.length() - 1);
        // Adds 1 to the last digit mod 10, so a 9 becomes 0 and the code always changes.
        String changed = code.substring(0, code.length() - 1) + (char) ('0' + (last - '0' + 1) % 10);
        assertFalse(CheckDigits.isValid(changed));
        assertFalse(CheckDigits.isValid("7" + code.substring(1)));
        // A one-digit input gives the empty string rather than a code.
        assertEquals("", CheckDigits.appendCheckDigit("1"));
    }

    @Test
    public void computeCodeUsesTheLastTwoDigitsOfTheCharacterSum() {
        // "abcdef" sums to 597: tens 9, units 7, so (10-9)*(10-7)
        assertEquals(597, CheckDigits.sumChars("abcdef"));
        assertEquals(3, CheckDigits.computeCode(10, "abcdef"));
        // five characters or fewer sum to 0, so the code is nCount squared
        assertEquals(0, CheckDigits.sumChars("abcde"));
        assertEquals(100, CheckDigits.computeCode(10, "abcde"));
    }
}
