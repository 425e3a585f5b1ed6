/*
 * Checks the input rules of the account screens: phone, password and auth-code formats, the MD5
 * form of a password, and the phone-field watchers. Only the last test needs a real view, which is
 * why it runs under Robolectric.
 */
package com.brasavia.closer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the register, login and password screens check their input with. */
@RunWith(RobolectricTestRunner.class)
public class AccountInputRulesTest {

    @Test
    public void phoneNumbersOfTheMainlandAreAccepted() {
        assertTrue(ValidationUtils.isPhoneValidate("13812345678"));
        assertTrue(ValidationUtils.isPhoneValidate("15912345678"));
        // Eleven digits are not enough: the shown cases accept the prefixes 138 and 159, reject
        // 154 and 128, and reject ten digits.
        assertFalse(ValidationUtils.isPhoneValidate("15412345678"));
        assertFalse(ValidationUtils.isPhoneValidate("12812345678"));
        assertFalse(ValidationUtils.isPhoneValidate("1381234567"));
    }

    @Test
    public void passwordLengthAndAuthCodeLengthAreChecked() {
        // The bounds are 6 and 16 characters, inclusive: lengths 5 and 17 fail.
        assertFalse(ValidationUtils.isPwdValid("12345"));
        assertTrue(ValidationUtils.isPwdValid("123456"));
        assertTrue(ValidationUtils.isPwdValid("1234567890123456"));
        assertFalse(ValidationUtils.isPwdValid("12345678901234567"));
        assertTrue(ValidationUtils.judgeAuthCode("123456"));
        assertFalse(ValidationUtils.judgeAuthCode("12345"));
    }

    @Test
    public void passwordIsSentAsUpperCaseMd5() {
        // The digest is upper-case hex.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", Md5Utils.MD5("123456"));
        assertEquals("", Md5Utils.MD5(""));
    }

    @Test
    public void typedPhoneNumberIsGroupedAndAWrongOneTurnsRed() {
        EditText grouped = new EditText(RuntimeEnvironment.getApplication());
        PhoneStringUtil.addTextWatch(grouped);
        grouped.setText("13812345678");
        // The grouping watcher splits eleven digits 3-4-4 with spaces.
        assertEquals("138 1234 5678", grouped.getText().toString());

        EditText wrong = new EditText(RuntimeEnvironment.getApplication());
        PhoneStringUtil.addTextRedWatch(wrong);
        wrong.setText("12812345678");
        // A wrong number keeps its text without grouping and only turns red.
        assertEquals("12812345678", wrong.getText().toString());
        assertEquals(Color.RED, wrong.getCurrentTextColor());
    }
}
