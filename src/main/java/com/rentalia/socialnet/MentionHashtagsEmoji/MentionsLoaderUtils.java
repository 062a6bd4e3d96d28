/*
 * Filters a caller-supplied list of mention candidates by a typed name, and can drop an entry from
 * that same list. The list is stored by reference, so removals change the caller's list too.
 */
package com.rentalia.socialnet.MentionHashtagsEmoji;

import android.content.Context;

import com.google.gson.Gson;
import com.rentalia.socialnet.MentionHashtagsEmoji.models.MentionsUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class MentionsLoaderUtils {

    private final Context context;
    private final List<MentionsUser> userList;

    public MentionsLoaderUtils(Context context, List<MentionsUser> userList) {
        this.context = context;
        this.userList = userList;
    }

    private List<MentionsUser> loadUsers() {
        Gson gson = new Gson();
        return new ArrayList<>();
    }

    public List<MentionsUser> searchUsers(String name) {
        List<MentionsUser> mentionsUsers = new ArrayList<>();
        // Blank or null input returns an empty list rather than every user. Matching is a
        // case-insensitive substring test on the first name only: "an" matches "Daniel", but last
        // names are not checked.
        if (StringUtils.isNotBlank(name)) {
            name = name.toLowerCase(Locale.US);
            if (this.userList != null && !this.userList.isEmpty()) {
                for (MentionsUser user : userList) {
                    if (user.getFirstName().toLowerCase(Locale.US).contains(name)) {
                        mentionsUsers.add(user);
                    }
                }
            }
        }
        return mentionsUsers;
    }

    public void removeUser(String name,MentionsUser user){
        if(userList.size()>0) {
            for (int i = 0; i< userList.size();i++) {
                // The full name of each entry is compared with name, and on any match the given
                // user object is removed from the list.
                if(userList.get(i).getFullName().equals(name)){
                    userList.remove(user);
                }
            }
        }
    }


}
