package com.ixdatix.hopestudent.PhotoGallery.bean;

/**
 * Gson target for one college or photo entry of the photo gallery.
 */
public class PhotoGalleryBean {

    public String college_id;
    public String college_name;
    public String image;
    public String desc;

    public String getCollege_id() {
        return college_id;
    }

    public String getCollege_name() {
        return college_name;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
