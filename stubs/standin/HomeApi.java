// Part of the stand-in backend (see StandInServer): the home tab's paths, the major event, the floating button and
// the city chooser (jobs H1–H6, C1).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class HomeApi {

    static void register(StandInServer server) {
        // The page of the user's city (the cityCode header), with the server's time beside the envelope; the
        // "official" module carries the day the user joined, or 0 for a guest
        server.on("/operation/home.v.2.0/getDynamicHome.v.2.0", (r, s) -> {
            JSONObject pages = s.data.getJSONObject("homePages");
            String city = s.cityCode(r);
            JSONArray page = pages.containsKey(city) ? pages.getJSONArray(city) : pages.getJSONArray("default");
            if (page == null) {
                return fail("9999", "暂无首页");
            }
            JSONObject user = s.user(r);
            page = (JSONArray) page.clone();
            for (int i = 0; i < page.size(); i++) {
                JSONObject module = page.getJSONObject(i);
                if ("official".equals(module.getString("moduleType"))) {
                    JSONObject item = (JSONObject) module.getJSONArray("value").getJSONObject(0).clone();
                    JSONObject detail = (JSONObject) item.getJSONObject("detail").clone();
                    detail.put("createTime", user == null ? 0 : s.data.getJSONObject("joinTimes").getLongValue(user.getString("custId")));
                    item.put("detail", detail);
                    module = (JSONObject) module.clone();
                    module.put("value", new JSONArray().fluentAdd(item));
                    page.set(i, module);
                }
            }
            JSONObject reply = ok(page);
            JSONObject time = new JSONObject();
            time.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            reply.put("server", time);
            return reply;
        });
        server.on("/m2o-news/news/news_today_list", (r, s) -> ok(StartApi.byCity(s.list("todayNews"), r.param("cityCode"))));
        server.on("/weather/homeWeather/getWeatherInfo", (r, s) -> {
            JSONObject weather = s.data.getJSONObject("weather").getJSONObject(r.param("stationId"));
            return weather == null ? fail("1001", "无此站点") : ok(new JSONArray().fluentAdd(weather));
        });
        server.on("/operation/floatButton/getFloatButtonList.v.2.0", (r, s) -> ok(StartApi.byCity(s.list("floatButtons"), r.param("cityCode"))));
        // The major events of the request's city; none answers no data
        server.on("/icityapp/special/getAppSpecialEvent", (r, s) -> {
            JSONArray events = StartApi.byCity(s.list("specialEvents"), s.cityCode(r));
            return ok(events.isEmpty() ? null : events);
        });
        // The open cities by region; the hot ones; and the city the user registered in (copies, which the reply
        // writes out in full instead of as references)
        server.on("/icityapp/appCity/getOpenSiteCityLstForSwitchSite.v.3.0", (r, s) -> {
            JSONArray hot = new JSONArray();
            JSONArray registered = new JSONArray();
            JSONObject user = s.user(r);
            for (Object region : s.list("switchCities")) {
                for (Object o : ((JSONObject) region).getJSONArray("data")) {
                    JSONObject city = (JSONObject) o;
                    if (city.getBooleanValue("hotCity")) {
                        hot.add(city.clone());
                    }
                    if (user != null && city.getString("code").equals(s.data.getJSONObject("registerCities").getString(user.getString("custId")))) {
                        registered.add(city.clone());
                    }
                }
            }
            JSONObject data = new JSONObject();
            data.put("allCitys", s.list("switchCities"));
            data.put("hotCitys", hot);
            data.put("registerCity", registered);
            return ok(data);
        });
    }
}
