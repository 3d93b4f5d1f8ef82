/*
 * Checks that FirebaseLogEventParamObject survives a trip through its string form with every field
 * intact, that the string and toBytes carry the same bytes, and that from rejects a serialized
 * object of another type.
 */
package com.cocos.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class FirebaseLogEventParamObjectTest {

    @Test
    public void toThenFromGivesBackEveryField() throws Exception {
        FirebaseLogEventParamObject obj = new FirebaseLogEventParamObject();
        obj.adNetwork = "net";
        obj.currency = "USD";
        obj.adImpressionRevenue = 1.25f;
        obj.precisionType = "2";
        obj.countryCode = "DE";
        obj.advertisingID = "id";
        obj.date = "2026-01-01";

        FirebaseLogEventParamObject back = FirebaseLogEventParamObject.from(FirebaseLogEventParamObject.to(obj));

        assertEquals("net", back.adNetwork);
        assertEquals("USD", back.currency);
        assertEquals(1.25f, back.adImpressionRevenue, 0f);
        assertEquals("2", back.precisionType);
        assertEquals("DE", back.countryCode);
        assertEquals("id", back.advertisingID);
        assertEquals("2026-01-01", back.date);
        // Re-encoding the string from to as ISO-8859-1 must give exactly the bytes of toBytes, one
        // character per byte.
        assertArrayEquals(FirebaseLogEventParamObject.to(obj).getBytes("ISO-8859-1"),
                FirebaseLogEventParamObject.toBytes(obj));
    }

    @Test(expected = ClassCastException.class)
    public void fromOfAnotherTypeThrows() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        // A serialized String is a valid stream of the wrong type, so from is expected to fail
        // with ClassCastException when it casts the result.
        oos.writeObject("not a param object");
        oos.close();
        FirebaseLogEventParamObject.from(new String(bos.toByteArray(), "ISO-8859-1"));
    }
}
