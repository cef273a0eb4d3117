/*
 * Stores the logged-in flag, username and full name in one private SharedPreferences file, so they
 * survive app restarts and every instance reads the same values. createLoginSession writes all
 * three together, and logout wipes the whole file.
 */
package com.midarix.butik.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    private static final String PREF_NAME = "mira_collection_session";
    private static final String KEY_IS_LOGGED_IN = "is_logged_in";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_NAMA = "nama_lengkap";

    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String username, String namaLengkap) {
        prefs.edit()
                .putBoolean(KEY_IS_LOGGED_IN, true)
                .putString(KEY_USERNAME, username)
                .putString(KEY_NAMA, namaLengkap)
                .apply();
    }

    public boolean isLoggedIn() {
        // A missing key reads as false, so a fresh install or a cleared session counts as logged
        // out.
        return prefs.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public String getUsername() {
        // With no stored session these getters return fixed defaults instead of null, so a name
        // alone does not show whether anyone is logged in.
        return prefs.getString(KEY_USERNAME, "admin");
    }

    public String getNamaLengkap() {
        return prefs.getString(KEY_NAMA, "Admin Delima");
    }

    public void logout() {
        // apply changes the in-memory values at once and writes to disk in the background, so
        // isLoggedIn returns false straight after this call.
        prefs.edit().clear().apply();
    }
}
