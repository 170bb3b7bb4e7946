// Part of the stand-in backend (see StandInServer): sign-in paths of the user centre (jobs L1–L5).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class UserApi {

    static void register(StandInServer server) {
        // Password login: the password arrives as its md5; a device the account has not used gets 6003 (SMS check)
        server.on("/usercenter/user/passWordLogin.v.2.0", (r, s) -> {
            JSONObject user = s.find("users", "phone", r.param("mobile"));
            if (user == null) {
                return fail("2401", "该手机号尚未注册");
            }
            if (!StartApi.md5Hex(user.getString("password")).equals(r.param("passWord"))) {
                return fail("2202", "账号或密码错误");
            }
            JSONArray devices = user.getJSONArray("devices");
            if (!devices.contains(r.param("deviceToken"))) {
                return fail("6003", "新设备登录，请验证手机号");
            }
            return ok(login(user, s));
        });
    }

    /** What a successful login answers: the new session's token and the account. */
    static JSONObject login(JSONObject user, State s) {
        JSONObject data = new JSONObject();
        data.put("access_token", s.newSession(user.getString("custId")));
        data.put("scope", "login");
        data.put("custId", user.getIntValue("custId"));
        data.put("mobilePhone", user.getString("phone"));
        data.put("nickName", user.getString("nickName"));
        data.put("isPassWord", "1");
        data.put("isRealName", user.getString("realName").isEmpty() ? "0" : "1");
        data.put("custName", user.getString("realName"));
        JSONObject customer = new JSONObject();
        customer.put("id", user.getIntValue("custId"));
        customer.put("nickName", user.getString("nickName"));
        customer.put("mobilePhone", user.getString("phone"));
        customer.put("registerCityCode", user.getString("cityCode"));
        customer.put("inviteCode", "");
        data.put("customer", customer);
        return data;
    }
}
