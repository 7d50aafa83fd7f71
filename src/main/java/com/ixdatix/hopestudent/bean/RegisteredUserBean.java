package com.ixdatix.hopestudent.bean;

import java.util.List;

/**
 * Gson target for the whole registered users reply.
 */
public class RegisteredUserBean {

    public List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        public String username;

        public String getUsername() {
            return username;
        }
    }
}
