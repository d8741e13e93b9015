/*
 * Checks UtilMethods' number and email checks, and that soapConnection returns the reply's result
 * text, or NO_INTERNET when no connection can be made.
 */
package com.eltedex.rkstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltedex.rkstudio.common.UtilMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilMethodsTest {

    @Test
    public void numbersAreDigitsOnlyAndEmailsWellFormed() {
        assertTrue(UtilMethods.INSTANCE.isNumberValid("9876543210"));
        assertFalse(UtilMethods.INSTANCE.isNumberValid("98765 4321"));
        // Ten characters long, but rejected for the '+', so only digits pass.
        assertFalse(UtilMethods.INSTANCE.isNumberValid("+919876543"));
        assertTrue(UtilMethods.INSTANCE.isEmailValid("asha.raman@example.com"));
        assertFalse(UtilMethods.INSTANCE.isEmailValid("asha@"));
        assertFalse(UtilMethods.INSTANCE.isEmailValid("asha example.com"));
    }

    @Test
    public void soapCallReturnsTheResultTextOrTheNoInternetSentence() throws Exception {
        Api.SERVER.useAsProxy();
        // The message holds '<', '>' and '&', so it must survive XML escaping both ways; what
        // comes back is the result text, unescaped.
        String json = "{\"customerMessage\": \"<b>Rings & chains</b>\", \"businessId\": 1001}";
        assertEquals("{\"status\":\"success\",\"message\":\"Sent.\"}",
                UtilMethods.INSTANCE.soapConnection("http://tempuri.org/", "addFeedback", "http://tempuri.org", "https://api.example/api_salon", json));
        String port = Api.closedPort();
        // Plain http to a closed local port yields the NO_INTERNET sentence rather than an
        // exception.
        assertEquals(UtilMethods.NO_INTERNET,
                UtilMethods.INSTANCE.soapConnection("http://tempuri.org/", "addFeedback", "http://tempuri.org", "http://127.0.0.1:" + port + "/api_salon", json));
    }
}
