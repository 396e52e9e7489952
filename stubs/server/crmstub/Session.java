/* CRM stand-in server: a logged-in user's session (cookie PHPSESSID). */
package crmstub;

import com.google.gson.JsonObject;

public class Session {
    public final String id;
    public final JsonObject user;
    public final String org;

    Session(String id, JsonObject user, String org) {
        this.id = id;
        this.user = user;
        this.org = org;
    }

    public String roleId() {
        return Json.s(user, "role_id");
    }
}
