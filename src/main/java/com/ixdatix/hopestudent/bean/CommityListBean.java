/*
 * Holds the committee members reply as a result list of entries with seven string fields. Name,
 * dec and email also have setters, so those three can be overwritten after parsing while the rest
 * are read-only through getters.
 */
package com.ixdatix.hopestudent.bean;

import java.util.List;

/**
 * Gson target for the whole committee members reply.
 */
public class CommityListBean {

    public List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        /**
         * Every field stays null when the reply omits it, and each getter passes the value through
         * unchanged.
         */
        public String name;
        public String dec;
        public String from;
        public String email;
        public String mobile_no;
        public String profile;
        public String profile_image;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDec() {
            return dec;
        }

        public void setDec(String dec) {
            this.dec = dec;
        }

        public String getFrom() {
            return from;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getMobileNo() {
            return mobile_no;
        }

        public String getProfile() {
            return profile;
        }

        public String getProfileImage() {
            return profile_image;
        }
    }
}
