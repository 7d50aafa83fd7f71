/*
 * Holds the college list reply as a list of entries, each a boxed id and a name; the id getter
 * returns null, not 0, when the key is absent.
 */
package com.ixdatix.hopestudent.bean;

import java.util.List;

/**
 * Gson target for the whole college list reply.
 */
public class CollegeListBean {

    public List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        public Integer college_id;
        public String college_name;

        public Integer getCollegeId() {
            return college_id;
        }

        public String getCollegeName() {
            return college_name;
        }
    }
}
