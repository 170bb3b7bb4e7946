// Part of the stand-in backend (see StandInServer): its data in memory, seeded from stubs/standin/seed.json.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class State {
    /** The seed, as loaded: users, cities, tabs, adverts, version, shortcuts, messages… */
    public final JSONObject data;
    /** access token → session: {"custId": id or absent for a guest, "expired": bool, "blocked": error code} */
    public final Map<String, JSONObject> sessions = new HashMap<>();

    /** path → content of the files that users uploaded, served as they are */
    public final Map<String, byte[]> uploads = new HashMap<>();

    State(JSONObject seed) {
        data = seed;
    }

    public JSONArray list(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data.put(name, a);
        }
        return a;
    }

    /** A new session for a user (custId) or, when custId is null, for a guest; returns its token. */
    public String newSession(String custId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject session = new JSONObject();
        if (custId != null) {
            session.put("custId", custId);
        }
        sessions.put(token, session);
        return token;
    }

    /** The session a request carries in its access_token header, or null. */
    public JSONObject session(StandInServer.Request request) {
        String token = request.header("access_token");
        return token == null ? null : sessions.get(token);
    }

    /** The logged-in user of a request, or null for a guest or an unknown token. */
    public JSONObject user(StandInServer.Request request) {
        JSONObject session = session(request);
        return session == null ? null : userById(session.getString("custId"));
    }

    /** The city of a request: the user's (or this guest session's) current city, else the cityCode header. */
    public String cityCode(StandInServer.Request request) {
        JSONObject user = user(request);
        JSONObject session = session(request);
        if (user != null && user.getString("cityCode") != null) {
            return user.getString("cityCode");
        }
        return session != null && session.containsKey("cityCode") ? session.getString("cityCode") : request.header("cityCode");
    }

    public JSONObject userById(String custId) {
        return find("users", "custId", custId);
    }

    /** The first item of a seeded list whose field equals value, or null. */
    public JSONObject find(String list, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (Object o : list(list)) {
            JSONObject item = (JSONObject) o;
            if (value.toString().equals(item.getString(field))) {
                return item;
            }
        }
        return null;
    }

    /** Ends every session of a user with a session error: 701–703 (the app re-checks its token), 704, 708 or 709. */
    public void failSessions(String custId, int code) {
        for (JSONObject session : sessions.values()) {
            if (custId.equals(session.getString("custId"))) {
                session.put("error", code);
            }
        }
    }
}
