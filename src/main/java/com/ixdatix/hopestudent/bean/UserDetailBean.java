/*
 * Holds one user's profile as read from a reply: the ids as Integer and everything else as String,
 * each returned unchanged by its getter.
 */
package com.ixdatix.hopestudent.bean;

/**
 * Gson target for one user entry of the login, registration and profile replies.
 */
public class UserDetailBean {

    /**
     * Both ids here and college_id are boxed and read as null when missing, and unboxing them into
     * int throws.
     */
    public Integer user_id;
    public String name;
    public String mobile_no;
    public String profile_image;
    public String city;
    public String add;
    public Integer college_id;
    public String college_name;
    public String leader;
    public String ver;
    public String Column1;

    public Integer getUserId() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getMobileNo() {
        return mobile_no;
    }

    public String getProfileImage() {
        return profile_image;
    }

    public String getCity() {
        return city;
    }

    public String getAdd() {
        return add;
    }

    public Integer getCollegeId() {
        return college_id;
    }

    public String getCollegeName() {
        return college_name;
    }

    public String getLeader() {
        return leader;
    }

    public String getVer() {
        return ver;
    }

    public String getColumn1() {
        return Column1;
    }
}
