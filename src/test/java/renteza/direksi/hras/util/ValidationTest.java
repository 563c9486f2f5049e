/*
 * Runs Validation's static checks under Robolectric: date ranges given as "yyyy-MM-dd" strings,
 * and the email and password rules of the login form.
 */
package renteza.direksi.hras.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidationTest {

    @Test
    public void dateRangesAcceptOnlyEndsOnOrAfterTheStart() {
        assertTrue(Validation.mIsValidDateyyMMdd("2024-03-01", "2024-03-01"));
        assertTrue(Validation.mIsValidDateyyMMdd("2024-03-01", "2024-03-05"));
        assertFalse(Validation.mIsValidDateyyMMdd("2024-03-05", "2024-03-01"));
        // Unlike the plain check, the AddDays variant rejects a same-day range; 03-01 to 03-02
        // passes.
        assertFalse(Validation.mIsValidDateyyMMddAddDays("2024-03-01", "2024-03-01"));
        assertTrue(Validation.mIsValidDateyyMMddAddDays("2024-03-01", "2024-03-02"));
    }

    @Test
    public void loginFieldRules() {
        assertTrue(Validation.isEmailValid("staff@example.com"));
        assertFalse(Validation.isEmailValid("staff"));
        // Five digits fail and six pass, pinning the shortest accepted password at six characters.
        assertFalse(Validation.isPasswordValid("12345"));
        assertTrue(Validation.isPasswordValid("123456"));
        // Expects the text before the '@'.
        assertEquals("staff", Validation.getFirstString("staff@example.com"));
    }
}
