/*
 * Carries the settings of one notification; to and from convert it to and from a String through
 * Java serialization, so it fits in a string extra. ISO-8859-1 maps every byte from 0 to 255 to
 * one character and back, so every serialized byte survives the round trip, which UTF-8 decoding
 * would not guarantee.
 */
package com.cocos.game.notification;

import com.cocos.game.AppActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One notification as the scripts describe it (parsed from their JSON with Gson). Stored through
 * Java serialization in alarm payloads, like FirebaseLogEventParamObject.
 */
public class NotifyObject implements Serializable {
    /**
     * With no explicit serialVersionUID, the stream id is computed from the shape of the class, so
     * adding, removing or retyping a field makes strings saved earlier fail in from with
     * InvalidClassException.
     */
    public int type;
    public int alertId;
    public String title;
    public String content;
    public String subText;
    public String param;
    public String channelName = "";
    public Class<?> activityClass = AppActivity.class;
    public long firstTime;
    public List<Long> times = new ArrayList<>();
    public int remindType;
    public Boolean offNotify;
    public long delaySeconds;

    public static String to(NotifyObject notifyObject) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(notifyObject);
        oos.close();
        String saveData = new String(bos.toByteArray(), "ISO-8859-1");
        bos.close();
        return saveData;
    }

    public static NotifyObject from(String notifyObjectStr) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bis = new ByteArrayInputStream(notifyObjectStr.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bis);
        NotifyObject notifyObject = (NotifyObject) ois.readObject();
        ois.close();
        bis.close();
        return notifyObject;
    }
}
