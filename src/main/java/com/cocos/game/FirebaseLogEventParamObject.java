/*
 * Holds ad-revenue event parameters and converts them with Java object serialization. toBytes and
 * to() produce a byte array or a String, and from() turns such a String back into an object.
 */
package com.cocos.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FirebaseLogEventParamObject implements Serializable {
    public String adNetwork;
    public String currency;
    public float adImpressionRevenue;
    public String precisionType;
    public String countryCode;
    public String advertisingID;
    public String date;
    public static byte[]  toBytes(FirebaseLogEventParamObject fbParamObject) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Closing the object stream flushes its buffered data into bos, so toByteArray is called
        // only after close.
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(fbParamObject);
        oos.close();
        byte[] data = bos.toByteArray();
        bos.close();
        return  data;
    }
    public static String to(FirebaseLogEventParamObject fbParamObject) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(fbParamObject);
        oos.close();
        byte[] data = bos.toByteArray();
        // ISO-8859-1 maps each byte value 0–255 to exactly one char and back, so from() recovers
        // the identical byte sequence. A charset such as UTF-8 could replace invalid byte runs and
        // break deserialization.
        String saveData = new String(data,"ISO-8859-1");
        bos.close();
        return  saveData;
    }
    public static FirebaseLogEventParamObject from(String fbParamObjectStr) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bis = new ByteArrayInputStream(fbParamObjectStr.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bis);
        // Throws ClassCastException if the stream holds another type. Returns null if a null
        // object was serialized.
        FirebaseLogEventParamObject paramObject = (FirebaseLogEventParamObject) ois.readObject();
        ois.close();
        bis.close();
        return paramObject;
    }
}
