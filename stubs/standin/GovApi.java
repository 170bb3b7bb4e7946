// Part of the stand-in backend (see StandInServer): the paths of government services, scanning and
// authorisation (jobs O1–O10): the services hub's tabs, the check of a scanned code, and the user's grants to apps.
package standin;

import com.alibaba.fastjson.JSONObject;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class GovApi {

    static void register(StandInServer server) {
        // The tabs of the government services hub, each a page of its own
        server.on("/govserviceaggrepage/aggrePage/getAggrePage", (r, s) -> ok(s.list("govTabs")));
        // How the app handles a scanned code: the first rule whose prefix the code starts with ({origin} stands
        // for this server); any other code is shown as it is (handleType 0)
        server.on("/operation/scan/checkUrl", (r, s) -> {
            String url = r.param("url");
            if (url == null || url.isEmpty()) {
                return fail("0002", "缺少参数");
            }
            String local = url.replaceFirst("^https?://localhost:\\d+", "{origin}");
            JSONObject data = new JSONObject();
            data.put("handleType", "0");
            data.put("handleContent", url);
            for (Object o : s.list("scanRules")) {
                JSONObject rule = (JSONObject) o;
                if (local.startsWith(rule.getString("prefix"))) {
                    data.put("handleType", rule.getString("handleType"));
                    data.put("handleContent", rule.containsKey("handleContent") ? rule.getString("handleContent") : url);
                    data.put("contentPermission", rule.getIntValue("contentPermission"));
                    data.put("isPreventCaptureScreen", rule.getIntValue("isPreventCaptureScreen"));
                }
            }
            return ok(data);
        });
        // The help page offered when the camera reads no code
        server.on("/operation/scan/getScanHelpPage", (r, s) -> ok(s.data.getJSONObject("scanHelp")));
        // The user's real name and ID number, masked, for the authorisation page
        server.on("/usercenter/check/getCheckInfoByDesensitization", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return StandInServer.sessionError(704);
            }
            String name = user.getString("realName");
            String idCard = user.getString("idCard");
            if (name.isEmpty()) {
                return fail("0003", "未实名认证");
            }
            JSONObject data = new JSONObject();
            data.put("name", "*" + name.substring(1));
            data.put("idCard", idCard.substring(0, 3) + "***********" + idCard.substring(idCard.length() - 4));
            return ok(data);
        });
        // A grant the user gave an app (its address and city), recorded with the user
        server.on("/icityapp/app.v.2.0/addAppCustAuthRecord", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return StandInServer.sessionError(704);
            }
            JSONObject record = new JSONObject();
            record.put("custId", user.getString("custId"));
            record.put("appId", r.param("appId"));
            s.list("authRecords").add(record);
            return ok(null);
        });
        // A police scanner's request to see the user's e-licences (the user scanned its code): the officer's
        // terminal moves it from state 2 (waiting) to 1 (cards chosen: typeStr, carCodeStr), 0, 3 or 4
        server.on("/elecLicenses/elecLicense/getPoliceScanLicences", (r, s) -> {
            JSONObject scan = s.find("policeScans", "accesstoken", r.param("accesstoken"));
            return scan == null ? fail("0003", "二维码已失效，请重新扫码") : ok(scan);
        });
        // The hidden login to the national platform for a real-name user: a new ticket (tokenUuid) for the user
        server.on("/auth/auth/natuBackLogin", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null || user.getString("realName").isEmpty()) {
                return fail("0003", "用户未实名");
            }
            String ticket = java.util.UUID.randomUUID().toString();
            user.put("cgspTicket", ticket);
            JSONObject data = new JSONObject();
            data.put("tokenUuid", ticket);
            return ok(data);
        });
        // The signed query string that opens the e-card SDK for the user (signNo empty: the main entry)
        server.on("/socialinsurance-ecard/eCard/getSignString", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return StandInServer.sessionError(704);
            }
            String signNo = r.param("signNo") == null ? "" : r.param("signNo");
            return ok("channelNo=icity&aab301=" + user.getString("cityCode") + "&signNo=" + signNo
                    + "&sign=" + StartApi.md5Hex(user.getString("custId") + signNo));
        });
        // The e-card state the SDK reported (1 signed, 0 cancelled, 2 …), kept with the user
        server.on("/socialinsurance-ecard/eCard/saveECardStatus", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return StandInServer.sessionError(704);
            }
            user.put("eCardStatus", r.param("status"));
            return ok(null);
        });
    }
}
