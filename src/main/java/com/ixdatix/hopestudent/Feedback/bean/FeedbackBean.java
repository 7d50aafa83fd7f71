package com.ixdatix.hopestudent.Feedback.bean;

/**
 * Gson target for one feedback entry of the student.
 */
public class FeedbackBean {

    public String feed_id;
    public String feedback;
    public String create_date;

    public String getFeed_id() {
        return feed_id;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getCreate_date() {
        return create_date;
    }
}
