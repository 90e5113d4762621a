/*
 * Checks DnParser over an X500Principal: types match in any case and give their first value,
 * absent types give null, escapes are undone and hex values stay as their # text.
 */
package com.zenrotor.core.internal.tls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.security.auth.x500.X500Principal;

import org.junit.Test;

public class DnParserTest {
    private static String value(String dn, String type) {
        return new DnParser(new X500Principal(dn)).getValue(type);
    }

    @Test
    public void findsTheFirstValueOfATypeInAnyCase() {
        DnParser parser = new DnParser(new X500Principal("CN=leaf.example.com, OU=Games, CN=root"));
        assertEquals("leaf.example.com", parser.getValue("cn"));
        assertEquals("Games", parser.getValue("ou"));
        assertNull(parser.getValue("O"));
    }

    @Test
    public void readsEscapedAndHexValues() {
        assertEquals("Smith, John", value("CN=Smith\\, John, O=Org", "CN"));
        assertEquals("a+b", value("CN=a\\+b, O=Org", "CN"));
        // The unescaped plus makes the first name multi-valued, yet O is still found in the next
        // name.
        assertEquals("Org", value("CN=a\\+b+OU=Unit, O=Org", "O"));
        assertEquals("#04024869", value("1.2.3.4=#04024869, O=Org", "1.2.3.4"));
    }
}
