/*
 * Holds the student list of one college as a result list; each entry carries a boxed user id,
 * contact fields and a group member status.
 */
package com.ixdatix.hopestudent.bean;

import java.util.List;

/**
 * Gson target for the whole student list reply of a college.
 */
public class StudentListBean {

    public List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        public Integer user_id;
        public String name;
        public String profile;
        public String city;
        public String add;
        public String mobile_no;
        /**
         * Boxed, so it is null when absent; it is the only field with a setter, which lets the
         * status be changed in place after a reply.
         */
        public Integer group_member_status;

        public Integer getUserId() {
            return user_id;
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

        public String getMobileNo() {
            return mobile_no;
        }

        public Integer getGroupMemberStatus() {
            return group_member_status;
        }

        public void setGroupMemberStatus(Integer group_member_status) {
            this.group_member_status = group_member_status;
        }
    }
}
