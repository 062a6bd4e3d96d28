/*
 * Holds one social-network subject's profile as a mutable bean: nearly every attribute is a raw
 * String, alongside a menu model, a list of gutter feed menus, a friendship type and a self flag.
 * Values enter only through setters and leave through getters unchanged; nothing is parsed,
 * validated, copied or defaulted, so each field stays null (false for the flag) until set. With no
 * constructor of its own, callers build it empty and fill it field by field. toString joins the
 * String profile fields in declaration order for logging and leaves out the menu model, menu list,
 * friendship type and self flag.
 */
package com.rentalia.socialnet.model;

import java.util.ArrayList;

/**
 * Declares no equals or hashCode, so two Subjects with identical field values are still distinct
 * objects and distinct keys in sets and maps.
 */
public class Subject {

    /**
     * Kept apart from location; the two are set and read independently, and nothing here keeps
     * them consistent or derives one from the other.
     */
    private String seao_locationid;

    private String phone;

    /**
     * Held by reference: the getter hands back the same MenusModel object given to the setter, so
     * changes made through either side are seen by both.
     */
    private MenusModel menusModel;

    /**
     * Free text with no set of allowed values checked here; it is the only String field that
     * toString leaves out.
     */
    private String friendship_type;

    /**
     * Stays false until setUserHimSelf is called; its accessors use the boolean is/set naming
     * rather than get/set.
     */
    private boolean isUserHimSelf;

    /**
     * Starts null, not empty, so callers must check for null before iterating or calling size on
     * it.
     */
    private ArrayList<GutterFeedMenus> gutterFeedMenuses;

    private String location;

    /**
     * Dates in this class are plain text, so ordering them with String.compareTo is lexical and
     * matches time order only when every value uses the same fixed-width layout; for example "2"
     * sorts after "10".
     */
    private String modified_date;

    private String locale;

    private String updates_update_id;

    private String lastlogin_date;

    /**
     * Stored and returned exactly as passed to the setter, with no transformation; toString prints
     * it along with salt.
     */
    private String password;

    /**
     * Ids such as this one are Strings, so "7" and "07" are unequal under equals even though they
     * parse to the same number.
     */
    private String level_id;

    private String avatar_id;

    /**
     * Counts like this and invites_used stay text; working out the remaining invites means parsing
     * both, e.g. Integer.parseInt("5") - Integer.parseInt("2") = 3, and a null or non-numeric
     * value throws NumberFormatException.
     */
    private String extra_invites;

    private String image_icon;

    private String creation_date;

    private String username;

    private String timezone;

    /**
     * Flag-like fields such as approved, verified and enabled are Strings rather than booleans, so
     * their true/false encoding is whatever the setter received; nothing here normalizes it.
     */
    private String approved;

    private String owner_url;

    private String updates_subscribed;

    private String search;

    private String invites_used;

    private String mini_cover_id;

    private String verified;

    private String name;

    private String updates_campaign_id;

    private String user_id;

    private String creation_ip;

    private String photo_id;

    private String owner_title;

    private String image_profile;

    private String enabled;

    /**
     * Text, not a number: comparing "9" and "12" as Strings puts "9" last, so numeric sorting or
     * arithmetic requires parsing first.
     */
    private String member_count;

    private String status;

    private String show_profileviewers;

    private String image;

    private String image_normal;

    private String device_id;

    private String born_id;

    private String email;

    private String update_date;

    private String status_date;

    private String lastactivity;

    private String language;

    private String view_count;

    private String cover_id;

    private String salt;

    /**
     * Independent of name and username; nothing here falls back to either when it is null.
     */
    private String displayname;

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * Subject's menus directly.
     */
    public ArrayList<GutterFeedMenus> getGutterFeedMenuses() {
        return gutterFeedMenuses;
    }

    /**
     * Keeps the caller's list reference, so later changes by the caller show up here; passing null
     * leaves no menus at all.
     */
    public void setGutterFeedMenuses(ArrayList<GutterFeedMenus> gutterFeedMenuses) {
        this.gutterFeedMenuses = gutterFeedMenuses;
    }

    public MenusModel getMenusModel() {
        return menusModel;
    }

    public void setMenusModel(MenusModel menusModel) {
        this.menusModel = menusModel;
    }

    public String getFriendship_type() {
        return friendship_type;
    }

    public void setFriendship_type(String friendship_type) {
        this.friendship_type = friendship_type;
    }

    /**
     * Returns false unless setUserHimSelf(true) has been called on this instance.
     */
    public boolean isUserHimSelf() {
        return isUserHimSelf;
    }

    /**
     * Assigns without this. because the parameter userHimSelf has a different name from the field
     * isUserHimSelf.
     */
    public void setUserHimSelf(boolean userHimSelf) {
        isUserHimSelf = userHimSelf;
    }

    public String getSeao_locationid() {
        return seao_locationid;
    }

    public void setSeao_locationid(String seao_locationid) {
        this.seao_locationid = seao_locationid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getUpdates_update_id() {
        return updates_update_id;
    }

    public void setUpdates_update_id(String updates_update_id) {
        this.updates_update_id = updates_update_id;
    }

    public String getLastlogin_date() {
        return lastlogin_date;
    }

    public void setLastlogin_date(String lastlogin_date) {
        this.lastlogin_date = lastlogin_date;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getAvatar_id() {
        return avatar_id;
    }

    public void setAvatar_id(String avatar_id) {
        this.avatar_id = avatar_id;
    }

    public String getExtra_invites() {
        return extra_invites;
    }

    public void setExtra_invites(String extra_invites) {
        this.extra_invites = extra_invites;
    }

    public String getImage_icon() {
        return image_icon;
    }

    public void setImage_icon(String image_icon) {
        this.image_icon = image_icon;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getApproved() {
        return approved;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public String getOwner_url() {
        return owner_url;
    }

    public void setOwner_url(String owner_url) {
        this.owner_url = owner_url;
    }

    public String getUpdates_subscribed() {
        return updates_subscribed;
    }

    public void setUpdates_subscribed(String updates_subscribed) {
        this.updates_subscribed = updates_subscribed;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getInvites_used() {
        return invites_used;
    }

    public void setInvites_used(String invites_used) {
        this.invites_used = invites_used;
    }

    public String getMini_cover_id() {
        return mini_cover_id;
    }

    public void setMini_cover_id(String mini_cover_id) {
        this.mini_cover_id = mini_cover_id;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUpdates_campaign_id() {
        return updates_campaign_id;
    }

    public void setUpdates_campaign_id(String updates_campaign_id) {
        this.updates_campaign_id = updates_campaign_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCreation_ip() {
        return creation_ip;
    }

    public void setCreation_ip(String creation_ip) {
        this.creation_ip = creation_ip;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getOwner_title() {
        return owner_title;
    }

    public void setOwner_title(String owner_title) {
        this.owner_title = owner_title;
    }

    public String getImage_profile() {
        return image_profile;
    }

    public void setImage_profile(String image_profile) {
        this.image_profile = image_profile;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getMember_count() {
        return member_count;
    }

    public void setMember_count(String member_count) {
        this.member_count = member_count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShow_profileviewers() {
        return show_profileviewers;
    }

    public void setShow_profileviewers(String show_profileviewers) {
        this.show_profileviewers = show_profileviewers;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_normal() {
        return image_normal;
    }

    public void setImage_normal(String image_normal) {
        this.image_normal = image_normal;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getBorn_id() {
        return born_id;
    }

    public void setBorn_id(String born_id) {
        this.born_id = born_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getStatus_date() {
        return status_date;
    }

    public void setStatus_date(String status_date) {
        this.status_date = status_date;
    }

    public String getLastactivity() {
        return lastactivity;
    }

    public void setLastactivity(String lastactivity) {
        this.lastactivity = lastactivity;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getCover_id() {
        return cover_id;
    }

    public void setCover_id(String cover_id) {
        this.cover_id = cover_id;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    /**
     * Built by plain concatenation, so any unset field prints as the word null; a Subject with
     * only name set to "Ann" yields "... name = Ann, ..." with every other value shown as null.
     */
    @Override
    public String toString() {
        // The order follows the field declarations, skipping the four non-String-profile fields; a
        // newly added field appears in this output only if it is also added here by hand.
        return "Subject [seao_locationid = "
                + seao_locationid
                + ", phone = "
                + phone
                + ", location = "
                + location
                + ", modified_date = "
                + modified_date
                + ", locale = "
                + locale
                + ", updates_update_id = "
                + updates_update_id
                + ", lastlogin_date = "
                + lastlogin_date
                + ", password = "
                + password
                + ", level_id = "
                + level_id
                + ", avatar_id = "
                + avatar_id
                + ", extra_invites = "
                + extra_invites
                + ", image_icon = "
                + image_icon
                + ", creation_date = "
                + creation_date
                + ", username = "
                + username
                + ", timezone = "
                + timezone
                + ", approved = "
                + approved
                + ", owner_url = "
                + owner_url
                + ", updates_subscribed = "
                + updates_subscribed
                + ", search = "
                + search
                + ", invites_used = "
                + invites_used
                + ", mini_cover_id = "
                + mini_cover_id
                + ", verified = "
                + verified
                + ", name = "
                + name
                + ", updates_campaign_id = "
                + updates_campaign_id
                + ", user_id = "
                + user_id
                + ", creation_ip = "
                + creation_ip
                + ", photo_id = "
                + photo_id
                + ", owner_title = "
                + owner_title
                + ", image_profile = "
                + image_profile
                + ", enabled = "
                + enabled
                + ", member_count = "
                + member_count
                + ", status = "
                + status
                + ", show_profileviewers = "
                + show_profileviewers
                + ", image = "
                + image
                + ", image_normal = "
                + image_normal
                + ", device_id = "
                + device_id
                + ", born_id = "
                + born_id
                + ", email = "
                + email
                + ", update_date = "
                + update_date
                + ", status_date = "
                + status_date
                + ", lastactivity = "
                + lastactivity
                + ", language = "
                + language
                + ", view_count = "
                + view_count
                + ", cover_id = "
                + cover_id
                + ", salt = "
                + salt
                + ", displayname = "
                + displayname
                + "]";
    }
}
