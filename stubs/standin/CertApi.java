// Part of the stand-in backend (see StandInServer): the credentials' paths (jobs Q1–Q3): each user's licences, the
// QR codes that change on each refresh, a police officer's scan of a code and the licences shown to the officer.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class CertApi {

    static void register(StandInServer server) {
        // Licences need a real-name user; a user with no licence account is not supported (the plain QR code then)
        server.on("/elecLicenses/elecLicense/hasLicenses", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("0003", "未登录");
            }
            if (user.getString("realName").isEmpty()) {
                return fail("0014", "请先实名认证");
            }
            JSONObject account = s.find("certAccounts", "custId", user.getString("custId"));
            JSONObject data = new JSONObject();
            data.put("support", account != null);
            data.put("approveFlag", account == null ? "1" : account.getString("approveFlag"));
            data.put("content", "暂无可出示的证件");
            data.put("cards", BusApi.mine(s.list("certLicences"), user));
            return ok(data);
        });
        // A new code for the user each time; the last one is the one a police officer can scan
        server.on("/operation/qrCode/getQRcodeUrl.V.2.0", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("0003", "未登录");
            }
            JSONArray codes = s.list("certCodes");
            codes.removeIf(c -> user.getString("custId").equals(((JSONObject) c).getString("custId")));
            JSONObject code = new JSONObject();
            code.put("custId", user.getString("custId"));
            code.put("url", "icity://cert/" + UUID.randomUUID().toString().replace("-", ""));
            codes.add(code);
            JSONObject data = new JSONObject();
            data.put("url", code.getString("url"));
            return ok(data);
        });
        // A police officer's scanner reads a code (its url) and asks to inspect the user's licences
        server.on("/elecLicenses/elecLicense/scanCode", (r, s) -> {
            JSONObject code = s.find("certCodes", "url", r.param("url"));
            if (code == null) {
                return fail("0001", "二维码已失效");
            }
            JSONObject scan = new JSONObject();
            scan.put("scaned", true);
            scan.put("policeName", r.param("policeName"));
            scan.put("licenceNo", r.param("licenceNo"));
            scan.put("organization", r.param("organization"));
            code.put("scan", scan);
            return ok(null);
        });
        // Tells the app once that its code was scanned
        server.on("/elecLicenses/elecLicense/checkCodeScaned", (r, s) -> {
            JSONObject code = s.user(r) == null ? null : s.find("certCodes", "custId", s.user(r).getString("custId"));
            if (code == null || code.getJSONObject("scan") == null || code.getBooleanValue("told")) {
                JSONObject data = new JSONObject();
                data.put("scaned", false);
                return ok(data);
            }
            code.put("told", true);
            return ok(code.getJSONObject("scan"));
        });
        // The user's answer to the inspection: the chosen licence types (1 ID card, 2 driving licence, 3 vehicle
        // licence with its plate), agreed (1) or refused (0); agreeing to show none is refused
        server.on("/elecLicenses/elecLicense/submitSelectedLicenses", (r, s) -> {
            JSONObject user = s.user(r);
            JSONObject code = user == null ? null : s.find("certCodes", "custId", user.getString("custId"));
            if (code == null || !code.getBooleanValue("told")) {
                return fail("0001", "没有待处理的查验请求");
            }
            String types = r.param("typeStr") == null ? "" : r.param("typeStr");
            if ("1".equals(r.param("submitFlag")) && types.isEmpty()) {
                return fail("0007", "请选择要出示的证件");
            }
            JSONObject inspection = (JSONObject) code.getJSONObject("scan").clone();
            inspection.put("custId", user.getString("custId"));
            inspection.put("submitFlag", r.param("submitFlag"));
            inspection.put("typeStr", types);
            inspection.put("carCodeStr", r.param("carCodeStr"));
            s.list("certInspections").add(inspection);
            code.remove("scan");
            code.remove("told");
            return ok(null);
        });
        // One licence's own code (a vehicle licence by its plate) and the services beside it
        server.on("/elecLicenses/elecLicense/licenseCodeUrl", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("0003", "未登录");
            }
            for (Object o : BusApi.mine(s.list("certLicences"), user)) {
                JSONObject licence = (JSONObject) o;
                if (licence.getString("cardType").equals(r.param("typeId"))
                        && (!"3".equals(r.param("typeId")) || licence.getString("msg").equals(r.param("carCode")))) {
                    JSONObject data = new JSONObject();
                    data.put("url", "icity://licence/" + r.param("typeId") + "/" + UUID.randomUUID().toString().replace("-", ""));
                    data.put("appList", licence.getJSONArray("appList") == null ? new JSONArray() : licence.getJSONArray("appList"));
                    return ok(data);
                }
            }
            return fail("0001", "证件不存在");
        });
    }
}
