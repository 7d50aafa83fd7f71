/*
 * Holds one post or notice record as the server sends it, so that Gson can fill it straight from a
 * JSON object and list code can read it back. Every scalar value is kept as a String, counts and
 * dates included, and a key missing from the JSON leaves its field null. Each field is public and
 * most also have a getter and setter, so callers may reach the same value either way. There is no
 * logic, validation or cross-field consistency here.
 */
package com.ixdatix.hopestudent.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson builds instances through the implicit no-argument constructor and fills fields by
 * reflection, matching each JSON key to a field of the same name, so renaming a field changes
 * which key it reads.
 */
public class SDPBean {

    /**
     * Nothing ties the post fields to the notice fields further down; whichever keys a record
     * lacks stay null, so readers must null-check before use.
     */
    public String post_id;
    public String title;
    public String desc;
    public String type;
    public String post_by;
    public String post_date;
    /**
     * file_list holds the value of the key file_list as one string, while fileList below is filled
     * only from a key named fileList; nothing here keeps the two in step.
     */
    public String file_list;
    public String image;
    /**
     * Gson reads this field from a key named name, files or Files. If a record carries more than
     * one of them, the last one parsed wins. When Gson writes the object out, the field is emitted
     * as name.
     */
    @SerializedName(alternate = {"files", "Files"},value = "name")
    public String Files;
    /**
     * file_count, like, total_like and total_comment hold numbers as text, so a caller must parse
     * them before doing arithmetic; Integer.parseInt throws NumberFormatException on null or
     * non-numeric text.
     */
    public String file_count;
    public String like;
    public String total_like;
    /**
     * last_comment_user and last_cooment_user are separate fields read from separate keys, so each
     * is filled only when the server sends that exact spelling.
     */
    public String last_comment_user;
    public String total_comment;
    public String college_id;
    public String college;
    public String last_comment_id;
    public String last_cooment_user;
    public String last_comment;
    public String post_by1;
    public String sem;
    public String streem_id;
    public String fav;
    public String dis_status;
    public String profile;
    public String comment_profile;
    public String total_attend;
    /**
     * The fields from notice to notice_id are filled independently of post_id and the other post
     * fields; Gson assigns each one only from its own key.
     */
    public String notice;
    public String notice_by;
    public String notice_date;
    public String des;
    public String user_detail;
    public String total_review;
    public String notice_type;
    public String notice_id;
    public String attend_status;

    /**
     * fileList is the only list-valued field. Gson builds it from a JSON array of strings under
     * the key fileList and leaves it null when the key is absent. The whole parse fails if that
     * key holds a value that is not an array.
     */
    public List<String> fileList;


    public String snd;
    public String streem;
    public String post_type;

    public String getLast_comment_user() {
        return last_comment_user;
    }

    public void setLast_comment_user(String last_comment_user) {
        this.last_comment_user = last_comment_user;
    }

    public String getComment_profile() {
        return comment_profile;
    }

    public void setComment_profile(String comment_profile) {
        this.comment_profile = comment_profile;
    }

    public String getSnd() {
        return snd;
    }

    public void setSnd(String snd) {
        this.snd = snd;
    }

    public String getStreem() {
        return streem;
    }

    public void setStreem(String streem) {
        this.streem = streem;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public String getTotal_review() {
        return total_review;
    }

    public void setTotal_review(String total_review) {
        this.total_review = total_review;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public String getAttend_status() {
        return attend_status;
    }

    public void setAttend_status(String attend_status) {
        this.attend_status = attend_status;
    }

    public String getUser_detail() {
        return user_detail;
    }

    public void setUser_detail(String user_detail) {
        this.user_detail = user_detail;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getTotal_attend() {
        return total_attend;
    }

    public void setTotal_attend(String total_attend) {
        this.total_attend = total_attend;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice_by() {
        return notice_by;
    }

    public void setNotice_by(String notice_by) {
        this.notice_by = notice_by;
    }

    public String getNotice_date() {
        return notice_date;
    }

    public void setNotice_date(String notice_date) {
        this.notice_date = notice_date;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * getFiles and setFiles read and write the Files field, whose JSON key is name or one of its
     * alternates.
     */
    public String getFiles() {
        return Files;
    }

    public void setFiles(String files) {
        Files = files;
    }

    public String getCollege_id() {
        return college_id;
    }

    public void setCollege_id(String college_id) {
        this.college_id = college_id;
    }

    public String getLast_comment_id() {
        return last_comment_id;
    }

    public void setLast_comment_id(String last_comment_id) {
        this.last_comment_id = last_comment_id;
    }

    public String getFile_count() {
        return file_count;
    }

    public void setFile_count(String file_count) {
        this.file_count = file_count;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLast_comment() {
        return last_comment;
    }

    public void setLast_comment(String last_comment) {
        this.last_comment = last_comment;
    }

    public String getLast_cooment_user() {
        return last_cooment_user;
    }

    public void setLast_cooment_user(String last_cooment_user) {
        this.last_cooment_user = last_cooment_user;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public String getTotal_like() {
        return total_like;
    }

    public void setTotal_like(String total_like) {
        this.total_like = total_like;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getTotal_comment() {
        return total_comment;
    }

    public void setTotal_comment(String total_comment) {
        this.total_comment = total_comment;
    }

    public String getPost_by1() {
        return post_by1;
    }

    public void setPost_by1(String post_by1) {
        this.post_by1 = post_by1;
    }

    public String getStreem_id() {
        return streem_id;
    }

    public void setStreem_id(String streem_id) {
        this.streem_id = streem_id;
    }

    public String getSem() {
        return sem;
    }

    public void setSem(String sem) {
        this.sem = sem;
    }

    public String getDis_status() {
        return dis_status;
    }

    public void setDis_status(String dis_status) {
        this.dis_status = dis_status;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPost_by() {
        return post_by;
    }

    public void setPost_by(String post_by) {
        this.post_by = post_by;
    }

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }

    public String getFile_list() {
        return file_list;
    }

    public void setFile_list(String file_list) {
        this.file_list = file_list;
    }

    /**
     * Returns the stored list object itself, so any change a caller makes to it is seen by every
     * other holder of this bean.
     */
    public List<String> getFileList() {
        return fileList;
    }

    /**
     * Stores the caller's list without copying it, so later changes to that list show up here;
     * passing null clears the value.
     */
    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }
}
