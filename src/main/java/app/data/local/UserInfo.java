/*
 * Caches the saved name, phone and password from SharedPreferences in fields. The fields stay null
 * until load runs; UserUtil.init calls it, and save and logout call it again after writing.
 */
package app.data.local;

import android.content.SharedPreferences;

public final class UserInfo {

    private final SharedPreferences prefs;
    private String name;
    private String phone;
    private String password;

    public UserInfo(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    void load() {
        name = prefs.getString("name", null);
        phone = prefs.getString("phone", null);
        password = prefs.getString("password", null);
    }

    public void save(String name, String phone, String password) {
        prefs.edit().putString("name", name).putString("phone", phone).putString("password", password).apply();
        // apply updates the in-memory preferences at once, so the load right after it reads back
        // the new values.
        load();
    }

    public boolean isLogin() {
        // No name is needed: a stored phone and password count as logged in even when the name is
        // null.
        return phone != null && password != null;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public void logout() {
        // clear removes every key in this preferences file, not only the three written here.
        prefs.edit().clear().apply();
        load();
    }
}
