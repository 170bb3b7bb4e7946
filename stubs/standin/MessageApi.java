// Part of the stand-in backend (see StandInServer): the message centre's paths (jobs G1–G3). Each user's
// messages are the seed's "messages" (with their read state); the unread counts are StartApi's.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class MessageApi {

    static void register(StandInServer server) {
        // A page of the user's messages of one type, newest first; the messages of a page shown are then read
        server.on("/message/notif/showMsgNew", (r, s) -> {
            JSONArray mine = messages(s, r, r.param("msgType"));
            mine.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("pushTime"), ((JSONObject) a).getLongValue("pushTime")));
            int limit = r.params.getIntValue("limit");
            int from = Math.min(mine.size(), (r.params.getIntValue("page") - 1) * limit);
            int to = Math.min(mine.size(), from + limit);
            JSONArray items = new JSONArray();
            for (Object o : mine.subList(from, to)) {
                JSONObject message = (JSONObject) o;
                message.put("read", true);
                JSONObject item = new JSONObject();
                item.put("msgId", message.getLongValue("msgId"));
                item.put("pushTime", message.getLongValue("pushTime"));
                item.put("msgName", message.getString("title"));
                item.put("expire", message.getString("expire"));
                item.put("open", message.getString("open"));
                item.put("relatedId", message.getIntValue("relatedId"));
                item.put("msgBody", message.getJSONObject("msgBody"));
                item.put("value", message.getJSONObject("value"));
                items.add(item);
            }
            JSONObject msgList = new JSONObject();
            msgList.put("items", items);
            msgList.put("hasNextPage", to < mine.size());
            JSONObject data = new JSONObject();
            data.put("msgList", msgList);
            return ok(data);
        });
        // Deletes the user's messages whose ids are listed ("1,2")
        server.on("/message/notif/deleteMsg", (r, s) -> {
            if (s.user(r) == null) {
                return fail("1001", "请先登录");
            }
            List<String> ids = Arrays.asList(r.param("msgId").split(","));
            JSONArray mine = messages(s, r, null);
            s.list("messages").removeIf(m -> mine.contains(m) && ids.contains(((JSONObject) m).getString("msgId")));
            return ok(null);
        });
        // Deletes all the user's messages of one type
        server.on("/message/notif/deleteAllCustMsg", (r, s) -> {
            if (s.user(r) == null) {
                return fail("1001", "请先登录");
            }
            s.list("messages").removeAll(messages(s, r, r.param("msgType")));
            return ok(null);
        });
        // A dictionary entry (e.g. icityapp/timeLag: days between push-off reminders), with the server's time
        server.on("/baseinfo/dictionary/getDictByTypeAndCode.v.2.0", (r, s) -> {
            JSONObject entry = null;
            for (Object o : s.list("dictionary")) {
                JSONObject e = (JSONObject) o;
                if (e.getString("type").equals(r.param("type")) && e.getString("code").equals(r.param("code"))) {
                    entry = e;
                }
            }
            JSONObject reply = entry == null ? fail("1003", "无此字典项") : ok(entry);
            JSONObject time = new JSONObject();
            time.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            reply.put("server", time);
            return reply;
        });
    }

    /** The messages of the request's user that are not recalled, of one type (or of all types when null). */
    static JSONArray messages(State s, StandInServer.Request r, String type) {
        JSONObject user = s.user(r);
        JSONArray list = new JSONArray();
        for (Object o : s.list("messages")) {
            JSONObject message = (JSONObject) o;
            if (user != null && user.getString("custId").equals(message.getString("custId")) && !message.getBooleanValue("recalled")
                    && (type == null || type.equals(message.getString("type")))) {
                list.add(message);
            }
        }
        return list;
    }
}
