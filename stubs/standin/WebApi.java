// Part of the stand-in backend (see StandInServer): the web container's paths (jobs X1–X6): H5 app info,
// third-party apps and their collection, the shortcut icon, and the record of shares.
package standin;

import com.alibaba.fastjson.JSONObject;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class WebApi {

    static void register(StandInServer server) {
        // An app of the seed by its id; a disabled one answers only its name (the page is out of date)
        server.on("/icityapp/app.v.2.0/getAppInfoById", (r, s) -> {
            JSONObject app = s.find("webApps", "id", r.param("appId"));
            if (app == null) {
                return fail("0001", "应用不存在");
            }
            return ok(app);
        });
        // The icon and title that a shortcut on the desktop gets
        server.on("/icityapp/innerInterface/getAppTitleAndImgById", (r, s) -> {
            JSONObject app = s.find("webApps", "id", r.param("appId"));
            if (app == null) {
                return fail("0001", "应用不存在");
            }
            JSONObject data = new JSONObject();
            data.put("img", app.getString("imgUrl"));
            data.put("title", app.getString("name"));
            return ok(data);
        });
        // A third-party app: its portrait (a JSON string) and whether the user has collected it or still may
        server.on("/icityapp/app.v.2.0/getThirdApplicationInfo", (r, s) -> {
            JSONObject app = s.find("webApps", "id", r.param("appId"));
            JSONObject data = new JSONObject();
            data.put("isExist", app != null);
            if (app != null) {
                JSONObject user = s.user(r);
                int collected = user == null ? 0 : collections(user).size();
                data.put("isCollected", user != null && collections(user).contains(app.getString("id")));
                data.put("isPossibleToCollect", user != null && collected < s.data.getIntValue("maxCollectedApps"));
                data.put("portrait", app.getJSONObject("portrait").toJSONString());
            }
            return ok(data);
        });
        // Collects (isCollect 1) or drops (0) a third-party app for the user
        server.on("/icityapp/appUsr/collectOneApplication", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return StandInServer.sessionError(704);
            }
            String appId = r.param("appId");
            if (appId == null || r.param("isCollect") == null || s.find("webApps", "id", appId) == null) {
                return fail("0002", "缺少参数");
            }
            collections(user).remove(appId);
            if ("1".equals(r.param("isCollect"))) {
                collections(user).add(appId);
            }
            return ok(null);
        });
        // The app that a page's address belongs to ({origin} stands for this server), for a page that opens another
        server.on("/icityapp/app.v.2.0/getApplicationByGotoUrl", (r, s) -> {
            String gotoUrl = r.param("gotoUrl");
            JSONObject app = s.find("webApps", "gotoUrl", gotoUrl == null ? null : gotoUrl.replaceFirst("^https?://[^/]+", "{origin}"));
            if (app == null) {
                return fail("0001", "应用不存在");
            }
            JSONObject data = new JSONObject();
            data.put("id", app.getString("id"));
            data.put("title", app.getString("name"));
            data.put("imgUrl", app.getString("imgUrl"));
            data.put("levelJson", app.getString("levelJson"));
            data.put("hintJson", app.getString("hintJson"));
            return ok(data);
        });
        // A finished share (shareState 1 done, 2 failed, 0 cancelled): recorded with its user; the first
        // done share of a content earns its user a mark
        server.on("/operation-activity-share/share/share", (r, s) -> {
            JSONObject params = r.params.getJSONObject("params");
            if (params == null) {
                return fail("0002", "缺少参数");
            }
            JSONObject user = s.user(r);
            params.put("custId", user == null ? null : user.getString("custId"));
            boolean first = "1".equals(params.getString("shareState")) && s.find("shares", "contentId", params.getString("contentId")) == null;
            s.list("shares").add(params);
            JSONObject mark = new JSONObject();
            mark.put("isPop", first && user != null ? 1 : 0);
            mark.put("mark", first && user != null ? 5 : 0);
            JSONObject data = new JSONObject();
            data.put("markInfo", mark.toJSONString());
            return ok(data);
        });
    }

    /** The ids of the third-party apps that a user has collected. */
    private static java.util.List<Object> collections(JSONObject user) {
        if (!user.containsKey("collectedApps")) {
            user.put("collectedApps", new com.alibaba.fastjson.JSONArray());
        }
        return user.getJSONArray("collectedApps");
    }
}
