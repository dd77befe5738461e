// Stand-in for the Facebook SDK's com.facebook.Profile (sign-in service): the logged-in user's profile,
// which also answers the stand-in's graph requests (GraphRequest).
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;

public final class Profile {
    private static Profile current;

    final String id;
    final String name;
    /** The user's friends as the login screen's result listed them (a JSON array), none when null. */
    final JSONArray friends;

    public Profile(String id, String name, String friends) {
        this.id = id;
        this.name = name;
        try {
            this.friends = new JSONArray(friends == null ? "[]" : friends);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String toString() {
        return "Profile{" + id + ", " + name + "}";
    }
}
