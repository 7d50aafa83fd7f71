/*
 * Holds the group members reply as a result list; each entry has a boxed member id and five text
 * fields, all read back through plain getters.
 */
package com.ixdatix.hopestudent.bean;

import java.util.List;

/**
 * Gson target for the whole group members reply.
 */
public class GroupBean {

    public List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        /**
         * Integer rather than int, so a missing id reads as null, and unboxing that into an int
         * throws NullPointerException.
         */
        public Integer member_id;
        public String name;
        public String profile;
        public String city;
        public String add;
        public String mobile_no;

        public Integer getMemberId() {
            return member_id;
        }

        public String getName() {
            return name;
        }

        public String getProfile() {
            return profile;
        }

        public String getCity() {
            return city;
        }

        public String getAdd() {
            return add;
        }

        public String getMobile_no() {
            return mobile_no;
        }
    }
}
