// Part of the stand-in backend (see StandInServer): the paths that the app's start uses (jobs S1–S9).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class StartApi {

    static void register(StandInServer server) {
        // The app sends the md5 of its certificate; a different one gets the address of the current one
        server.on("/getCrt", (r, s) -> ok(md5(StandInServer.FILES + "/icity.cer").equals(r.param("sign")) ? "" : "{origin}/files/icity.cer"));
        server.on("/usercenter/access/checkToken.v.2.0", StartApi::checkToken);
        server.on("/operation/advert/findAdvert.v.2.0", (r, s) -> ok(byCity(s.list("adverts"), r.param("cityCode"))));
        server.on("/icityapp/appCity/querySiteCityStatus.v.2.0", (r, s) -> {
            JSONObject tabs = s.data.getJSONObject("tabs");
            String city = s.cityCode(r);
            return ok(tabs.containsKey(city) ? tabs.getJSONObject(city) : tabs.getJSONObject("default"));
        });
        server.on("/icityapp/appCity/getOpenSiteCityLstForSwitchSite.v.2.0", (r, s) -> {
            JSONObject data = new JSONObject();
            data.put("open", s.list("openCities"));
            return ok(data);
        });
        server.on("/usercenter/user/updateCurrentCityCode", (r, s) -> {
            JSONObject user = s.user(r);
            if (user != null) {
                user.put("cityCode", r.param("cityCode"));
            } else if (s.session(r) != null) {
                s.session(r).put("cityCode", r.param("cityCode"));
            }
            return ok(null);
        });
        server.on("/usercenter/burialPoint/addCustFootPrint", (r, s) -> ok(null));
        server.on("/message/notif/queryUnReadCount", StartApi::unreadCount);
        server.on("/message/notif/isMessageRecall", (r, s) -> {
            JSONObject message = s.find("messages", "id", r.param("msgId"));
            return ok(message != null && message.getBooleanValue("recalled"));
        });
        server.on("/icityapp/mobileAppVersion/version.v.2.0", (r, s) -> ok(s.data.getJSONObject("version")));
        server.on("/operation/app/get3DTouchItems", (r, s) -> ok(s.list("shortcuts")));
        server.on("/usercenter/access/updatePushTokenByDeviceToken.v.2.0", (r, s) -> {
            s.data.getJSONObject("pushTokens").put(r.param("deviceToken"), r.param("pushToken"));
            return ok(null);
        });
    }

    /**
     * A known token is kept (one expired by 701–703 is renewed), as a user's or a guest's; an unknown one, one
     * ended by 704, 708 or 709, and any token checked "off" gets a new guest token.
     */
    static Object checkToken(StandInServer.Request r, State s) {
        JSONObject keys = r.params.getJSONObject("jsonTokens");
        if (keys == null) {
            return fail("1001", "缺少参数");
        }
        String token = keys.getString("accessToken");
        JSONObject session = token == null ? null : s.sessions.get(token);
        Integer error = session == null ? null : session.getInteger("error");
        JSONObject data = new JSONObject();
        if (session != null && (error == null || error <= 703) && !"off".equals(keys.getString("type"))) {
            session.remove("error");
            data.put("access_token", token);
            data.put("scope", session.containsKey("custId") ? "login" : "guest");
        } else {
            s.sessions.remove(token);
            data.put("access_token", s.newSession(null));
            data.put("scope", "guest");
        }
        data.put("isSwitch", s.data.getString("isSwitch"));
        return ok(data);
    }

    static Object unreadCount(StandInServer.Request r, State s) {
        JSONObject user = s.user(r);
        int all = 0;
        JSONArray types = new JSONArray();
        for (Object o : s.list("messageTypes")) {
            JSONObject type = (JSONObject) o;
            int count = 0;
            for (Object m : s.list("messages")) {
                JSONObject message = (JSONObject) m;
                if (user != null && user.getString("custId").equals(message.getString("custId"))
                        && type.getString("notice_module_code").equals(message.getString("type"))
                        && !message.getBooleanValue("read") && !message.getBooleanValue("recalled")) {
                    count++;
                }
            }
            JSONObject t = (JSONObject) type.clone();
            t.put("unReadCount", count);
            types.add(t);
            all += count;
        }
        JSONObject data = new JSONObject();
        data.put("allUnReadCount", all);
        data.put("cityMsgTypeList", types);
        return ok(data);
    }

    static String md5(String file) {
        try {
            return md5Hex(Files.readAllBytes(Paths.get(file)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(String text) {
        return md5Hex(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONArray byCity(JSONArray items, String cityCode) {
        JSONArray list = new JSONArray();
        for (Object o : items) {
            if (((JSONObject) o).getString("cityCode").equals(cityCode)) {
                list.add(o);
            }
        }
        return list;
    }
}
