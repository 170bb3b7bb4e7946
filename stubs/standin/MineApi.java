// Part of the stand-in backend (see StandInServer): the mine tab, profile, city account, addresses and version
// notes (jobs M1–M7). Each user's profile lives under "profiles" (custId → profile), addresses under "addresses".
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class MineApi {

    static void register(StandInServer server) {
        // The modules of the mine tab; each module's value goes out as a JSON-array string, as the app parses it
        server.on("/icityapp/mine/getDynamicMine.v.2.0", (r, s) -> {
            JSONArray modules = new JSONArray();
            for (Object o : s.list("mineModules")) {
                JSONObject module = new JSONObject();
                module.put("moduleType", ((JSONObject) o).getString("moduleType"));
                module.put("value", ((JSONObject) o).getJSONArray("value").toJSONString());
                modules.add(module);
            }
            return ok(modules);
        });
        server.on("/usercenter/user/getPersonalData.V.2.0", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("0003", "请先登录");
            }
            JSONObject p = profile(user, s);
            JSONObject data = new JSONObject();
            data.putAll(p);
            data.remove("wechat");
            data.put("countId", user.getIntValue("custId"));
            data.put("nickName", user.getString("nickName"));
            data.put("mobilePhone", user.getString("phone"));
            data.put("custName", user.getString("realName"));
            data.put("isRealName", user.getString("realName").isEmpty() ? "0" : "1");
            data.put("phoneRealNameCheck", !user.getString("realName").isEmpty());
            data.put("registerCityCode", user.getString("cityCode"));
            return ok(data);
        });
        server.on("/operation/app/getPersonalData.V.2.0", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("0003", "请先登录");
            }
            JSONObject data = new JSONObject();
            data.put("consigneeAddress", !addresses(user, s).isEmpty());
            data.put("invoiceAssistant", false);
            data.put("invoiceUrl", "{origin}/files/info.html");
            data.put("todayIsCheckIn", false);
            data.put("checkInTxt", "今日未签到");
            return ok(data);
        });
        // The invite QR code carries the user's invite code
        server.on("/usercenter/burialPoint/getIsShowQRCode", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("0003", "请先登录");
            }
            JSONObject data = new JSONObject();
            data.put("gotoUrl", "{origin}/files/info.html?inviteCode=" + profile(user, s).getString("inviteCode"));
            return ok(data);
        });
        server.on("/usercenter/burialPoint/getMyQRCodeIfPwd", (r, s) -> s.user(r) == null ? fail("0003", "请先登录") : ok(s.data.getJSONObject("myQRCode")));
        // The avatar arrives as the multipart file imageFile; it is kept and served at a new address
        server.on("/usercenter/userV21/changeUserHeadPortrait", (r, s) -> {
            JSONObject user = s.user(r);
            JSONObject image = r.params.getJSONObject("imageFile");
            byte[] file = image == null ? null : (byte[]) image.get("bytes");
            if (user == null || file == null || file.length == 0) {
                return fail("2001", "头像上传失败");
            }
            String path = "/files/avatar/" + user.getString("custId") + "-" + (s.uploads.size() + 1) + ".png";
            s.uploads.put(path, file);
            profile(user, s).put("imgUrl", "{origin}" + path);
            JSONObject mark = new JSONObject();
            mark.put("mark", 0);
            mark.put("isPop", 0);
            JSONObject data = new JSONObject();
            data.put("imageUrl", "{origin}" + path);
            data.put("markInfo", mark);
            return ok(data);
        });
        // One field a call: nickerName, gender or birthday
        server.on("/usercenter/userV21/changeNickName", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("0003", "请先登录");
            }
            if (r.params.containsKey("nickerName")) {
                String name = r.param("nickerName").trim();
                if (name.isEmpty() || name.length() > 16) {
                    return fail("2003", "昵称应为1-16个字符");
                }
                user.put("nickName", name);
            }
            if (r.params.containsKey("gender")) {
                profile(user, s).put("sex", r.param("gender"));
            }
            if (r.params.containsKey("birthday")) {
                profile(user, s).put("birthday", r.param("birthday"));
            }
            return ok(null);
        });
        // A city account is set once, by a real-name user, and is unique
        server.on("/usercenter/user/setCityAccount.v.2.0", (r, s) -> {
            JSONObject user = s.user(r);
            String account = r.param("cityAccount");
            if (user == null) {
                return fail("0003", "请先登录");
            }
            JSONObject p = profile(user, s);
            if (user.getString("realName").isEmpty() || p.getIntValue("canModify") != 1) {
                return fail("2602", "城市号不可修改");
            }
            if (account == null || !account.matches("^(?=.*[A-Za-z])[A-Za-z0-9]{6,10}$")) {
                return fail("0003", "城市号格式不正确");
            }
            for (Object o : s.data.getJSONObject("profiles").values()) {
                if (account.equalsIgnoreCase(((JSONObject) o).getString("cityAccount"))) {
                    return fail("2601", "该城市号已被占用");
                }
            }
            p.put("cityAccount", account);
            p.put("canModify", 0);
            return ok(null);
        });
        // WeChat bound to the logged-in account (profile and safe center); one WeChat account binds one user
        server.on("/usercenter/wechat/isBinded", (r, s) -> s.user(r) == null ? fail("0003", "请先登录") : ok(profile(s.user(r), s).containsKey("wechat")));
        server.on("/usercenter/wechat/bindForLoginStatus", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null || r.param("openId") == null || r.param("openId").isEmpty()) {
                return fail("0003", "绑定失败");
            }
            for (Object o : s.data.getJSONObject("profiles").values()) {
                if (r.param("openId").equals(((JSONObject) o).getString("wechat"))) {
                    return fail("0009", "该微信已绑定其他账号");
                }
            }
            profile(user, s).put("wechat", r.param("openId"));
            return ok(null);
        });
        server.on("/usercenter/wechat/unBindForLoginStatus", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null || profile(user, s).remove("wechat") == null) {
                return fail("0003", "未绑定微信");
            }
            return ok(null);
        });
        server.on("/operation/consigneeAddress/getAddressesByCustId", (r, s) -> {
            JSONObject user = s.user(r);
            return user == null ? fail("0003", "请先登录") : ok(addresses(user, s));
        });
        // An empty id adds an address; a default one clears the user's other default
        server.on("/operation/consigneeAddress/edit", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("0003", "请先登录");
            }
            String id = r.param("id");
            JSONObject address = id == null || id.isEmpty() ? new JSONObject() : s.find("addresses", "id", id);
            if (address == null || (address.containsKey("custId") && !address.getString("custId").equals(user.getString("custId")))) {
                return fail("0003", "地址不存在");
            }
            for (String key : new String[]{"consigneeName", "consigneePhone", "province", "city", "zone", "detailAddress"}) {
                if (r.param(key) == null || r.param(key).trim().isEmpty()) {
                    return fail("0003", "请填写完整的地址");
                }
            }
            if (r.params.getIntValue("isDefault") == 1) {
                for (Object o : addresses(user, s)) {
                    ((JSONObject) o).put("isDefault", 0);
                }
            }
            if (!address.containsKey("id")) {
                int next = s.data.getIntValue("nextAddressId");
                s.data.put("nextAddressId", next + 1);
                address.put("id", next);
                address.put("custId", user.getString("custId"));
                s.list("addresses").add(address);
            }
            for (String key : new String[]{"consigneeName", "consigneePhone", "province", "city", "zone", "detailAddress", "label"}) {
                address.put(key, r.params.getString(key) == null ? "" : r.params.getString(key).trim());
            }
            address.put("isDefault", r.params.getIntValue("isDefault"));
            return ok(null);
        });
        server.on("/operation/consigneeAddress/remove", (r, s) -> {
            JSONObject user = s.user(r);
            JSONObject address = s.find("addresses", "id", r.param("id"));
            if (user == null || address == null || !address.getString("custId").equals(user.getString("custId"))) {
                return fail("0003", "地址不存在");
            }
            s.list("addresses").remove(address);
            return ok("删除成功");
        });
        server.on("/icityapp/mobileAppVersion/getVersionInfo", (r, s) -> {
            JSONObject data = new JSONObject();
            data.put("note", s.data.getString("versionNotes"));
            return ok(data);
        });
    }

    /** The user's profile (avatar, sex, birthday, city account…), made from the defaults on first use. */
    static JSONObject profile(JSONObject user, State s) {
        JSONObject profiles = s.data.getJSONObject("profiles");
        JSONObject p = profiles.getJSONObject(user.getString("custId"));
        if (p == null) {
            p = new JSONObject();
            p.put("imgUrl", "");
            p.put("sex", "");
            p.put("birthday", "");
            p.put("cityAccount", "");
            p.put("canModify", 1);
            p.put("inviteCode", "I" + user.getString("custId"));
            profiles.put(user.getString("custId"), p);
        }
        return p;
    }

    static JSONArray addresses(JSONObject user, State s) {
        JSONArray list = new JSONArray();
        for (Object o : s.list("addresses")) {
            if (user.getString("custId").equals(((JSONObject) o).getString("custId"))) {
                list.add(o);
            }
        }
        return list;
    }
}
