package com.ixdatix.hopestudent.EventDetails.bean;

/**
 * Gson target for one entry of an event's programme.
 */
public class SequanceBean {

    public String desc;
    public String date;
    public String time;

    public String getDesc() {
        return desc;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
