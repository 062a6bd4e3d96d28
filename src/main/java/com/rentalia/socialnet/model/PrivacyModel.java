package com.rentalia.socialnet.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A privacy or notification settings field (type, name, label, description) or one of its options
 * (key, value). The first row also holds the current values of all fields; multiOptions holds the
 * checked keys of a multi-checkbox.
 */
public class PrivacyModel {

    private String type;
    private String name;
    private String label;
    private String description;
    private String key;
    private String value;
    private ArrayList<PrivacyModel> childArrayList;
    private List<String> multiOptions;
    private ArrayList<PrivacyModel> formValuesArrayList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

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

    public ArrayList<PrivacyModel> getChildArrayList() {
        return childArrayList;
    }

    public void setChildArrayList(ArrayList<PrivacyModel> childArrayList) {
        this.childArrayList = childArrayList;
    }

    public List<String> getMultiOptions() {
        return multiOptions;
    }

    public void setMultiOptions(List<String> multiOptions) {
        this.multiOptions = multiOptions;
    }

    public ArrayList<PrivacyModel> getFormValuesArrayList() {
        return formValuesArrayList;
    }

    public void setFormValuesArrayList(ArrayList<PrivacyModel> formValuesArrayList) {
        this.formValuesArrayList = formValuesArrayList;
    }
}
