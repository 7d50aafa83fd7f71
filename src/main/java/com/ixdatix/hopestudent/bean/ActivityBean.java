package com.ixdatix.hopestudent.bean;

import java.util.List;

/**
 * Gson target for the whole events reply; registered is "1" when the user is registered.
 */
public class ActivityBean {

    public List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        public String activity_id;
        public String name;
        public String date;
        public String registered;

        public String getActivity_id() {
            return activity_id;
        }

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getRegistered() {
            return registered;
        }
    }
}
