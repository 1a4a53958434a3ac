/*
 * Holds the process-wide application object and wraps one private SharedPreferences file, "prefs",
 * with typed getters and setters for login state, profile fields, settings and count lists.
 * onCreate stores the instance and opens the preferences, so getInstance and every accessor depend
 * on onCreate having run first. Before that, getInstance and getPreferences both return null.
 * Every setter writes with apply(), so later reads see the new value at once while the disk write
 * happens in the background. Most string getters fall back to the literal text "null" rather than
 * a null reference.
 */
package app.syvonix.app.Core;

import base.AppConstants;

import android.content.Context;
import android.content.SharedPreferences;

import base.BaseApplication;

public class Application extends BaseApplication {
    /**
     * volatile so that a thread calling getInstance sees the reference written in onCreate.
     */
    private static volatile Application instance;
    private SharedPreferences preferences;

    @Override
    public String getStringValue() {
        return null;
    }

    public void attachContext(Context context) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        // Defaults to false when the key was never written, so a fresh install counts as logged
        // out.
        return getPreferences().getBoolean(
                AppConstants.LOGGED_IN_KEY,
                false
        );
    }

    public void setLoggedIn(boolean value) {
        getPreferences().edit().putBoolean(
                AppConstants.LOGGED_IN_KEY,
                value
        ).apply();
    }

    public String getEmail() {
        // Callers must compare against the string "null", not against a null reference, to detect
        // an unset email.
        return getPreferences().getString(
                AppConstants.EMAIL_KEY,
                "null"
        );
    }

    public void setEmail(String email) {
        getPreferences().edit().putString(
                AppConstants.EMAIL_KEY,
                email
        ).apply();
    }

    public String getSession() {
        // Unlike the other string getters, an unset session comes back as an empty string.
        return getPreferences().getString(
                AppConstants.SESSION_KEY,
                ""
        );
    }

    public void setSession(String session) {
        getPreferences().edit().putString(
                AppConstants.SESSION_KEY,
                session
        ).apply();
    }

    public String getMobile() {
        return getPreferences().getString(
                AppConstants.MOBILE_KEY,
                "null"
        );
    }

    public void setMobile(String mobile) {
        getPreferences().edit().putString(
                AppConstants.MOBILE_KEY,
                mobile
        ).apply();
    }

    public String getRoomCounts() {
        // The default is five zeros joined by commas, with no trailing comma.
        return getPreferences().getString(
                AppConstants.ROOM_COUNTS_KEY,
                "0,0,0,0,0"
        );
    }

    /**
     * Each value is written followed by a comma, so {2,1,0} is stored as "2,1,0," and an empty
     * array stores an empty string. Readers must allow for that trailing comma, which the default
     * from getRoomCounts lacks.
     */
    public void setRoomCounts(int[] roomCounts) {
        StringBuilder roomCountsStringBuilder = new StringBuilder();

        for (int roomCount = 0; roomCount < roomCounts.length; roomCount ++) {
            roomCountsStringBuilder.append(roomCounts[roomCount]).append(",");
        }

        getPreferences().edit().putString(
                AppConstants.ROOM_COUNTS_KEY,
                String.valueOf(roomCountsStringBuilder)
        ).apply();
    }

    public String getGuestCounts() {
        return getPreferences().getString(
                AppConstants.GUEST_COUNTS_KEY,
                "0,0,0,0,0"
        );
    }

    /**
     * Same encoding as setRoomCounts: {3,1} is stored as "3,1,".
     */
    public void setGuestCounts(int[] guestCounts) {
        StringBuilder guestCountsStringBuilder = new StringBuilder();

        for (int guestCount = 0; guestCount < guestCounts.length; guestCount ++) {
            guestCountsStringBuilder.append(guestCounts[guestCount]).append(",");
        }

        getPreferences().edit().putString(
                AppConstants.GUEST_COUNTS_KEY,
                String.valueOf(guestCountsStringBuilder)
        ).apply();
    }

    public String getUsername() {
        return getPreferences().getString(
                AppConstants.USERNAME_KEY,
                "null"
        );
    }

    public void setUsername(String username) {
        getPreferences().edit().putString(
                AppConstants.USERNAME_KEY,
                username
        ).apply();
    }

    public String getAddress() {
        return getPreferences().getString(
                AppConstants.ADDRESS_KEY,
                "null"
        );
    }

    public void setAddress(String address) {
        getPreferences().edit().putString(
                AppConstants.ADDRESS_KEY,
                address
        ).apply();
    }

    public String getToken() {
        return getPreferences().getString(
                AppConstants.TOKEN_KEY,
                "null"
        );
    }

    public void setToken(String token) {
        getPreferences().edit().putString(
                AppConstants.TOKEN_KEY,
                token
        ).apply();
    }

    public String getLanguage() {
        return getPreferences().getString(
                AppConstants.LANGUAGE_KEY,
                "null"
        );
    }

    public void setLanguage(String language) {
        getPreferences().edit().putString(
                AppConstants.LANGUAGE_KEY,
                language
        ).apply();
    }

    public String getCurrency() {
        return getPreferences().getString(
                AppConstants.CURRENCY_KEY,
                "null"
        );
    }

    public void setCurrency(String currency) {
        getPreferences().edit().putString(
                AppConstants.CURRENCY_KEY,
                currency
        ).apply();
    }

    public String getThemeName() {
        return getPreferences().getString(
                AppConstants.THEME_KEY,
                "null"
        );
    }

    /**
     * Takes a String, so it overloads rather than replaces the framework's setTheme(int);
     * getThemeName reads the value back.
     */
    public void setTheme(String theme) {
            getPreferences().edit().putString(
                    AppConstants.THEME_KEY,
                    theme
            ).apply();
    }

    /**
     * Read back through getStoredValue with NATIONALITY_KEY, which returns "null" if the value is
     * unset.
     */
    public void setNationality(String nationality) {
        getPreferences().edit().putString(
                AppConstants.NATIONALITY_KEY,
                nationality
        ).apply();
    }

    public void setLocale(String locale) {
        getPreferences().edit().putString(
                AppConstants.LOCALE_KEY,
                locale
        ).apply();
    }

    /**
     * A null key short-circuits to "null" without touching the preferences; an unset key also
     * yields "null".
     */
    public String getStoredValue(String key) {
        if (key == null) {
            return "null";
        }

        return getPreferences().getString(
                key,
                "null"
        );
    }

    /**
     * Writes any string under any key, so using a key shared with a typed setter, such as
     * EMAIL_KEY, overwrites that value.
     */
    public void savePreferenceValue(String key, String value) {
        getPreferences().edit().putString(
                key,
                value
        ).apply();
    }

    public void setPreferenceValue(String key, String val) {
        getPreferences().edit().putString(
                key,
                val
        ).apply();
    }

    public String getStoredString(String key) {
        if (key == null) {
            return "null";
        }

        return getPreferences().getString(
                key,
                "null"
        );
    }

    public static synchronized Application getInstance() {
        return instance;
    }

    /**
     * Returns the file opened in onCreate; every accessor above goes through this method.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }
}
