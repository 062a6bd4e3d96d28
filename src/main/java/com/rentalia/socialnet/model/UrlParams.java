/*
 * Carries the identifiers that target an action or comment on a subject, plus one free key/value
 * pair, as a mutable bean with no validation or defaults. All six fields start null and are set
 * independently; nothing ties the key/value pair to the four id fields.
 */
package com.rentalia.socialnet.model;

public class UrlParams
{
    private String action_id;

    private String comment_id;

    private String subject_id;

    private String subject_type;

    /**
     * These two fields are capitalized, so their setters assign without this. because the
     * parameter names differ in case.
     */
    private  String UrlParamKey;

    private  String UrlParamValue;

    public String getAction_id() {
        return action_id;
    }

    public void setAction_id(String action_id) {
        this.action_id = action_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_type() {
        return subject_type;
    }

    public void setSubject_type(String subject_type) {
        this.subject_type = subject_type;
    }

    /**
     * Prints only the four id fields under the label ClassPojo; UrlParamKey and UrlParamValue
     * never appear in the output.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [action_id = "+action_id+", comment_id = "+comment_id+", subject_id = "+subject_id+", subject_type = "+subject_type+"]";
    }

    public String getUrlParamKey() {
        return UrlParamKey;
    }

    public void setUrlParamKey(String urlParamKey) {
        UrlParamKey = urlParamKey;
    }

    public String getUrlParamValue() {
        return UrlParamValue;
    }

    public void setUrlParamValue(String urlParamValue) {
        UrlParamValue = urlParamValue;
    }
}
