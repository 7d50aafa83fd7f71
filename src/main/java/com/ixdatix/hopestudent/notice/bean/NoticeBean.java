/*
 * Holds one notice from the reply, with its text fields and its attachments in two forms: the raw
 * file_list string and a filelist list that starts out null.
 */
package com.ixdatix.hopestudent.notice.bean;

import java.util.List;

/**
 * Gson target for one notice; filelist is filled by the client from file_list.
 */
public class NoticeBean {

    public String title;
    public String date;
    public String college_name;
    public String desc;
    public String notice_type;
    public String file_list;
    /**
     * file_count is a String, not a number, and nothing here checks it against the size of
     * filelist.
     */
    public String file_count;
    /**
     * Nothing here fills this from file_list; it stays null until setFilelist is called, so
     * readers must handle null.
     */
    public List<String> filelist;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getCollege_name() {
        return college_name;
    }

    public String getDesc() {
        return desc;
    }

    public String getNotice_type() {
        return notice_type;
    }

    public String getFile_list() {
        return file_list;
    }

    public String getFile_count() {
        return file_count;
    }

    public List<String> getFilelist() {
        return filelist;
    }

    public void setFilelist(List<String> filelist) {
        this.filelist = filelist;
    }
}
