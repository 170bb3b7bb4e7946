// Part of the stand-in backend (see StandInServer): the feedback paths (jobs F1–F6). Each user's feedback is the
// seed's "feedbacks": its description (the question and what was appended) and its progress (submitted, then
// in turn answered or appended); uploaded photos are kept by the server and served under /files/uploads/.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class FeedbackApi {

    static void register(StandInServer server) {
        // A photo (multipart "file"), kept for the feedback that names it
        server.on("/aiassistant/fileupload/uploadFile", (r, s) -> {
            JSONObject file = r.params.getJSONObject("file");
            if (file == null || ((byte[]) file.get("bytes")).length == 0) {
                return fail("1001", "请选择文件");
            }
            String name = file.getString("fileName");
            String path = "/files/uploads/" + (s.uploads.size() + 1) + "-" + name.substring(name.lastIndexOf('/') + 1);
            s.uploads.put(path, (byte[]) file.get("bytes"));
            JSONObject data = new JSONObject();
            data.put("fileUrl", "{origin}" + path);
            return ok(data);
        });
        // A new feedback: one form field "json" with title, source, requestContent and imgUrl ("a;b")
        server.on("/aiassistant/customerServiceCenter/addFeedback", (r, s) -> {
            JSONObject user = s.user(r);
            JSONObject json = JSON.parseObject(r.param("json"));
            if (user == null) {
                return fail("1002", "请先登录");
            }
            JSONObject feedback = new JSONObject();
            feedback.put("id", String.valueOf(s.list("feedbacks").size() + 1));
            feedback.put("applyId", "FB" + System.currentTimeMillis());
            feedback.put("custId", user.getString("custId"));
            feedback.put("theme", json.getString("title"));
            feedback.put("source", json.getString("source"));
            feedback.put("description", new JSONArray());
            feedback.put("progress", new JSONArray());
            s.list("feedbacks").add(feedback);
            addTo(feedback, json, "已提交");
            return ok("提交成功");
        });
        // More words and photos to a feedback of the user's, which is then in hand again
        server.on("/aiassistant/customerServiceCenter/appendFeedback", (r, s) -> {
            JSONObject json = JSON.parseObject(r.param("json"));
            JSONObject feedback = mine(s, r, "applyId", json.getString("applyId"));
            if (feedback == null) {
                return fail("1003", "反馈不存在");
            }
            // an answered feedback (submitted, then in hand and answered in turns) is in hand again
            addTo(feedback, json, feedback.getJSONArray("progress").size() % 2 == 1 ? "处理中" : null);
            return ok("提交成功");
        });
        // The user's feedback, newest first, a page at a time
        server.on("/aiassistant/customerServiceCenter/getFeedbackWithAnswer", (r, s) -> {
            JSONObject user = s.user(r);
            JSONArray records = new JSONArray();
            for (Object o : s.list("feedbacks")) {
                JSONObject f = (JSONObject) o;
                if (user != null && user.getString("custId").equals(f.getString("custId"))) {
                    JSONArray progress = f.getJSONArray("progress");
                    JSONObject last = progress.getJSONObject(progress.size() - 1);
                    JSONObject first = f.getJSONArray("description").getJSONObject(0);
                    JSONObject record = new JSONObject();
                    record.put("theme", f.getString("theme"));
                    record.put("createTime", progress.getJSONObject(0).getString("date"));
                    record.put("requestContent", first.getString("text"));
                    StringBuilder images = new StringBuilder();
                    for (Object image : first.getJSONArray("images")) {
                        images.append(images.length() > 0 ? ";" : "").append(((JSONObject) image).getString("image"));
                    }
                    record.put("requestImg", images.toString());
                    boolean answered = progress.size() % 2 == 1 && progress.size() > 1;
                    record.put("isDeal", answered ? 1 : 0);
                    record.put("responseTime", answered ? last.getString("date") : "");
                    record.put("responseContent", answered ? last.getString("result") : "");
                    records.add(0, record);
                }
            }
            int limit = r.params.containsKey("limit") ? r.params.getIntValue("limit") : records.size();
            int page = r.params.containsKey("page") ? r.params.getIntValue("page") : 1;
            int from = Math.min(records.size(), (page - 1) * limit);
            return ok(new JSONArray(records.subList(from, Math.min(records.size(), from + limit))));
        });
        server.on("/aiassistant/customerServiceCenter/getFeedbackDetail", (r, s) -> {
            JSONObject feedback = mine(s, r, "id", r.param("id"));
            return feedback == null ? fail("1003", "反馈不存在") : ok(feedback);
        });
        // The assistant answers a question from the seeded answers: the same question, else one whose keyword it
        // holds; an unknown one is offered as a feedback. Type "1" is the user's rating of the last answer.
        server.on("/aiassistant/customerServiceCenter/askQuestion", (r, s) -> {
            JSONObject assistant = s.data.getJSONObject("assistant");
            String question = r.param("question");
            JSONObject answer = null;
            for (Object o : assistant.getJSONArray("answers")) {
                JSONObject a = (JSONObject) o;
                if (a.getString("question").equals(question)) {
                    answer = a.getJSONObject("answer");
                }
            }
            for (Object o : assistant.getJSONArray("answers")) {
                JSONObject a = (JSONObject) o;
                if (answer == null && a.getJSONArray("keywords").stream().anyMatch(k -> question.contains((String) k))) {
                    answer = a.getJSONObject("answer");
                }
            }
            if (answer == null) {
                answer = (JSONObject) assistant.getJSONObject("unknown").clone();
                answer.put("feedback", JSON.parseObject("{\"show\":true,\"example\":0}"));
                answer.getJSONObject("feedback").put("theme", question);
            }
            JSONObject data = new JSONObject();
            data.put("answer", answer);
            return ok(data);
        });
        server.on("/aiassistant/customerServiceCenter/getIndexInfo", (r, s) -> ok(s.data.getJSONObject("assistant").getJSONObject("index")));
        // What a user complained of, kept for the service centre ("a;b")
        server.on("/aiassistant/customerServiceCenter/saveUnsatisfyQuestion", (r, s) -> {
            JSONObject complaint = new JSONObject();
            complaint.put("custId", s.user(r) == null ? null : s.user(r).getString("custId"));
            complaint.put("question", r.param("question"));
            s.list("unsatisfiedQuestions").add(complaint);
            return ok(null);
        });
        // The password check before an account-deletion request (the password's md5)
        server.on("/usercenter/user/checkPwdForLogout", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("1002", "请先登录");
            }
            return StartApi.md5Hex(user.getString("password")).equals(r.param("passWord")) ? ok(null) : fail("2202", "密码错误");
        });
    }

    /** The feedback of the request's user whose field has the value, or null. */
    static JSONObject mine(State s, StandInServer.Request r, String field, String value) {
        JSONObject user = s.user(r);
        JSONObject feedback = s.find("feedbacks", field, value);
        return user == null || feedback == null || !user.getString("custId").equals(feedback.getString("custId")) ? null : feedback;
    }

    /** Adds the words and photos of a request to a feedback, and a step of its progress unless status is null. */
    static void addTo(JSONObject feedback, JSONObject json, String status) {
        JSONArray images = new JSONArray();
        for (String url : json.getString("imgUrl").split(";")) {
            if (!url.isEmpty()) {
                JSONObject image = new JSONObject();
                image.put("image", url);
                images.add(image);
            }
        }
        JSONObject description = new JSONObject();
        description.put("text", json.getString("requestContent"));
        description.put("images", images);
        feedback.getJSONArray("description").add(description);
        if (status == null) {
            return;
        }
        JSONObject step = new JSONObject();
        step.put("status", status);
        step.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        step.put("result", "已收到您的反馈，正在处理");
        feedback.getJSONArray("progress").add(step);
    }
}
