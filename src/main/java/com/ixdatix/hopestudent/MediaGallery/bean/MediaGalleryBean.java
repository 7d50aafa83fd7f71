/*
 * Holds one media gallery entry as five string fields with plain getters; two of the fields take
 * their JSON keys from @SerializedName instead of from their own names.
 */
package com.ixdatix.hopestudent.MediaGallery.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for one media gallery entry; media holds comma-separated URLs for i/v.
 */
public class MediaGalleryBean {

    public String media_id;
    public String media_type;
    public String title;
    /**
     * Gson maps the keys college_name and media to this field and the one below, so the Java field
     * names can change without breaking parsing.
     */
    @SerializedName("college_name")
    public String colllege_name;
    @SerializedName("media")
    public String medai;

    public String getMedia_id() {
        return media_id;
    }

    public String getMedia_type() {
        return media_type;
    }

    public String getTitle() {
        return title;
    }

    public String getColllege_name() {
        return colllege_name;
    }

    public String getMedai() {
        return medai;
    }
}
