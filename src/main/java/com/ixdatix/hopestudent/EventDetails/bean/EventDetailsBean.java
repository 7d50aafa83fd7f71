/*
 * Plain holder for one event detail entry: six public string fields, each with a getter that
 * returns it unchanged, and any field the reply leaves out stays null.
 */
package com.ixdatix.hopestudent.EventDetails.bean;

/**
 * Gson target for one event detail entry.
 */
public class EventDetailsBean {

    public String activity;
    public String desc;
    public String month;
    public String year;
    public String g_of_h;
    public String image;

    public String getActivity() {
        return activity;
    }

    public String getDesc() {
        return desc;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    public String getG_of_h() {
        return g_of_h;
    }

    public String getImage() {
        return image;
    }
}
