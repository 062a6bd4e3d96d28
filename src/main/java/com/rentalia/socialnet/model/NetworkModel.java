/*
 * Holds one network as a mutable bean, with a getter and setter for each field and no validation:
 * ids, counts and a hide value as ints, text as strings, and a joined flag.
 */
package com.rentalia.socialnet.model;

public class NetworkModel {
	private int network_id ;
	
	private String title,description;
	
	/**
	 * Both are primitive ints, so an unset count or field id reads 0.
	 */
	private int field_id,member_count;
	
	private String pattern;
	
	/**
	 * An int, not a boolean; the class attaches no meaning to its values and stores whatever is
	 * passed.
	 */
	private int hide;
	
	private String assignment;

	/**
	 * False until setJoined(true) is called.
	 */
	private boolean joined;

	public int getNetwork_id() {
		return network_id;
	}

	public void setNetwork_id(int network_id) {
		this.network_id = network_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getField_id() {
		return field_id;
	}

	public void setField_id(int field_id) {
		this.field_id = field_id;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public int getMember_count() {
		return member_count;
	}

	public void setMember_count(int member_count) {
		this.member_count = member_count;
	}

	public int getHide() {
		return hide;
	}

	public void setHide(int hide) {
		this.hide = hide;
	}

	public String getAssignment() {
		return assignment;
	}

	public void setAssignment(String assignment) {
		this.assignment = assignment;
	}

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }
}
