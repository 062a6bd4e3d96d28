package com.rentalia.socialnet.util;

/**
 * A key and value pair used by the forms: an option's key and label, or a field's name and value.
 * The tag holds the option's position, and required whether a sub-field must be filled.
 */
public class KeyValue {

    private String key;
    private String value;
    private String tag;
    private boolean required = false;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
