// Part of the stand-in backend (see StandInServer): the app square and search paths (jobs R1–R3): the square's
// modules, each user's often-used apps and badges, and search over the seeded apps and news by keyword.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class SquareApi {

    static void register(StandInServer server) {
        // The user's often-used apps first ("collectionApp", at most AppCount), then the square's modules
        server.on("/icityapp/app.v.2.0/getAppLstByCityForSquare.v.2.0", (r, s) -> {
            JSONArray modules = new JSONArray();
            JSONObject mine = new JSONObject();
            mine.put("name", "我的常用");
            mine.put("type", "collectionApp");
            mine.put("AppCount", s.data.getString("squareAppCount"));
            JSONArray collected = new JSONArray();
            for (Object id : collected(s, s.user(r))) {
                JSONObject app = (JSONObject) s.find("squareApps", "id", id).clone();
                app.put("isCollection", "1");
                collected.add(app);
            }
            mine.put("list", collected);
            modules.add(mine);
            for (Object o : s.list("squareModules")) {
                JSONObject module = new JSONObject();
                module.put("name", ((JSONObject) o).getString("name"));
                module.put("type", "common");
                JSONArray apps = new JSONArray();
                for (Object id : ((JSONObject) o).getJSONArray("apps")) {
                    JSONObject app = (JSONObject) s.find("squareApps", "id", id).clone();
                    app.put("isCollection", collected(s, s.user(r)).contains(id) ? "1" : null);
                    apps.add(app);
                }
                module.put("list", apps);
                modules.add(module);
            }
            return ok(modules);
        });
        // appList "3,7": the user's often-used apps in that order
        server.on("/icityapp/appUsr/collectApp.v.2.0", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            JSONArray ids = new JSONArray();
            for (String id : r.param("appList").split(",")) {
                if (!id.isEmpty() && s.find("squareApps", "id", id) != null) {
                    ids.add(Integer.parseInt(id));
                }
            }
            if (ids.size() > s.data.getIntValue("squareAppCount")) {
                return fail("0003", "最多收藏" + s.data.getString("squareAppCount") + "个应用");
            }
            user.put("squareApps", ids);
            return ok(null);
        });
        server.on("/publichotline-standard/publicServiceHotLine/getUnreadCountTogether", (r, s) -> {
            JSONObject user = s.user(r);
            JSONObject counts = user == null ? null : s.data.getJSONObject("hotlineUnread").getJSONObject(user.getString("custId"));
            return ok(counts == null ? new JSONObject() : counts);
        });
        // The apps and news whose name or title holds the keyword: "full" answers one module per kind behind a
        // "热门" module ("0007" when nothing is found), another type just that module
        server.on("/integrated/search/homeSearchAll", (r, s) -> {
            String key = r.param("keywords") == null ? "" : r.param("keywords");
            JSONArray apps = new JSONArray();
            for (Object o : s.list("squareApps")) {
                JSONObject app = (JSONObject) o;
                if (!key.isEmpty() && app.getString("name").contains(key)) {
                    JSONObject value = (JSONObject) app.clone();
                    value.put("appName", app.getString("name"));
                    apps.add(value);
                }
            }
            JSONArray news = news(s, key);
            JSONArray data = new JSONArray();
            if ("full".equals(r.param("type"))) {
                data.add(module("promote", "热门", new JSONArray()));
            }
            if (!apps.isEmpty() && !"news".equals(r.param("type"))) {
                data.add(module("app", "应用", apps));
            }
            if (!news.isEmpty() && !"app".equals(r.param("type"))) {
                data.add(module("news", "资讯", news));
            }
            JSONObject reply = ok(data);
            if (apps.isEmpty() && news.isEmpty()) {
                reply.put("code", "0007");
            }
            return reply;
        });
        server.on("/news/news/elasticSearchNews", (r, s) -> {
            JSONArray news = news(s, r.param("keyWord") == null ? "" : r.param("keyWord"));
            JSONObject data = new JSONObject();
            data.put("data", NewsApi.page(news, r.params.getIntValue("page"), r.params.getIntValue("limit")));
            return ok(data);
        });
        // The first word is the search box's hint, the next ones the suggested keywords
        server.on("/integrated/search/getSuggest", (r, s) -> {
            JSONArray words = new JSONArray();
            for (Object word : s.list("searchSuggest")) {
                JSONObject suggest = new JSONObject();
                suggest.put("suggestName", word);
                words.add(suggest);
            }
            return ok(words);
        });
    }

    static JSONArray collected(State s, JSONObject user) {
        JSONArray ids = user == null ? null : user.getJSONArray("squareApps");
        return user == null ? new JSONArray() : ids == null ? s.data.getJSONArray("squareDefaultApps") : ids;
    }

    static JSONObject module(String type, String title, JSONArray values) {
        JSONObject module = new JSONObject();
        module.put("type", type);
        module.put("title", title);
        module.put("count", values.size());
        module.put("value", values);
        module.put("provalue", new JSONArray());
        return module;
    }

    /** The news and column news whose title holds the keyword, as search results. */
    static JSONArray news(State s, String key) {
        JSONArray found = new JSONArray();
        for (Object o : s.list("news")) {
            JSONObject news = (JSONObject) o;
            if (!key.isEmpty() && news.getString("title").contains(key)) {
                JSONObject value = (JSONObject) news.clone();
                value.put("type", "news");
                found.add(value);
            }
        }
        for (Object o : s.list("hjNews")) {
            JSONObject news = (JSONObject) o;
            if (!key.isEmpty() && news.getString("title").contains(key)) {
                JSONObject value = new JSONObject();
                value.put("id", news.getIntValue("id"));
                value.put("type", "tuji".equals(news.getString("module_id")) ? "news_tuji"
                        : "special".equals(news.getString("module_id")) ? "news_special" : "news_common");
                value.put("title", news.getString("title"));
                value.put("source", news.getString("source"));
                value.put("imgUrl", "");
                value.put("createTime", news.getLongValue("publish_time") * 1000L);
                value.put("pageView", 0);
                found.add(value);
            }
        }
        return found;
    }
}
