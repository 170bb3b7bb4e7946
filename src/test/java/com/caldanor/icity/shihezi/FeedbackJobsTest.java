/*
 * Runs the feedback journeys as a logged-in user: setUp grants storage permissions, starts the app
 * and logs in before every test. Tests reach screens through ClickHelperUtil jumps, ARouter routes
 * or taps, set input text directly by view id, and then check the visible texts together with the
 * requests and records the server keeps. Requests are read through their "json" parameter. Photo
 * tests write small JPEG files to the cache directory and hand their paths back as the picker's
 * result, so the uploaded bytes can be compared with the files written.
 */
package com.caldanor.icity.shihezi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.icity.feedback.R;
import com.caldanor.icity.feedback.view.FeedbackDetailActivity;
import com.caldanor.icity.feedback.view.FeedbackInformationActivity;
import com.caldanor.icity.feedback.view.FeedbackRecordListActivity;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/** The feedback jobs (F1–F6), each run from the app's start against the stand-in server. */
@RunWith(AppTestRunner.class)
public class FeedbackJobsTest {
    /**
     * Created in setUp and closed in tearDown; each test starts from a fresh driver and server
     * state.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        app.locateAt(44.3058, 86.0806, "石河子市");
        // Storage permissions are granted before the app starts so the photo flow in pickPhotos
        // runs without a permission request.
        shadowOf(app.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.startAgreed();
        app.login("13800000001", "IcityPass579");
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Sets the text straight on the view of the top activity, with no key events; the id must
     * belong to a TextView there.
     */
    private void type(int id, String text) {
        ((TextView) app.top().findViewById(id)).setText(text);
    }

    /** Picks photos in the gallery (the picker stand-in answers with their paths); returns their bytes. */
    private List<byte[]> pickPhotos(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        List<byte[]> photos = new ArrayList<>();
        // Each photo is 8 + i pixels wide, so for count 2 the files are 8x8 and 9x8 and their
        // bytes differ, letting f1 tell the uploads apart.
        for (int i = 0; i < count; i++) {
            File file = new File(app.app().getCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8 + i, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            paths.add(file.getPath());
        }
        // Opens the add-photo popup and chooses the album before the result arrives, so the
        // activity is waiting for a pick.
        app.top().findViewById(R.id.img_feedback_add).performClick();
        app.clickInPopup("从相册选择");
        shadowOf(app.top()).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        app.run(300);
        // The bytes are read back from disk so the comparison uses exactly what the app will
        // upload.
        for (String path : paths) {
            photos.add(Files.readAllBytes(new File(path).toPath()));
        }
        return photos;
    }

    private JSONObject sent(String path) {
        // Parses the "json" parameter of the last request the server got on that path.
        return JSON.parseObject(app.last(path).param("json"));
    }

    @Test
    public void f1_aFeedbackIsSentWithItsPhotosUploadedFirst() throws Exception {
        ClickHelperUtil.doJumpFeedback();
        app.until(FeedbackRecordListActivity.class, 20000);
        app.top().findViewById(R.id.btn_feedback_info_submit).performClick();
        app.until(FeedbackInformationActivity.class, 20000);
        type(R.id.et_information_upload_title, "站牌坏");
        type(R.id.et_information_upload_text, "人民广场站的站牌被撞坏了");
        // The title "站牌坏" has 3 characters, under the 5 the toast asks for, so the submit is
        // refused before anything is sent.
        app.clickText("提交");
        assertEquals("请填写标题，至少5个字", ShadowToast.getTextOfLatestToast());
        type(R.id.et_information_upload_title, "公交站牌损坏");
        List<byte[]> photos = pickPhotos(2);
        app.run(1000);
        app.clickText("提交");
        app.until("the success dialog", 20000, () -> app.dialogTexts().contains("提交成功"));
        // One uploadFile request per picked photo, made before the feedback itself.
        assertEquals(2, app.server.received("/aiassistant/fileupload/uploadFile").size());
        JSONObject feedback = sent("/aiassistant/customerServiceCenter/addFeedback");
        assertEquals("公交站牌损坏", feedback.getString("title"));
        assertEquals("人民广场站的站牌被撞坏了", feedback.getString("requestContent"));
        // imgUrl joins the uploaded addresses with ";"; removing the server origin from each gives
        // the key of its bytes in uploads.
        String[] urls = feedback.getString("imgUrl").split(";");
        assertEquals(2, urls.length);
        List<byte[]> uploaded = new ArrayList<>();
        for (String url : urls) {
            uploaded.add(app.server.state.uploads.get(url.substring(app.server.origin().length())));
        }
        // The two uploads may finish in either order, so either pairing of photos and stored files
        // is accepted.
        assertTrue((java.util.Arrays.equals(photos.get(0), uploaded.get(0)) && java.util.Arrays.equals(photos.get(1), uploaded.get(1)))
                || (java.util.Arrays.equals(photos.get(0), uploaded.get(1)) && java.util.Arrays.equals(photos.get(1), uploaded.get(0))));
        // The new feedback is stored as id "2" because feedback "1" is already in the server's
        // list, as f2 uses it.
        assertEquals("公交站牌损坏", app.server.state.find("feedbacks", "id", "2").getString("theme"));
        app.clickInDialog("确定");
        app.until(FeedbackRecordListActivity.class, 10000);
    }

    @Test
    public void f2_anAnsweredFeedbackTakesMoreWords() {
        // Opens the detail of feedback "1", the one that already has an answer.
        ClickHelperUtil.doJumpFeedbackDetail("1");
        app.until("the answer", 20000, () -> app.text("路灯已修复，感谢您的反馈") != null);
        app.clickText("继续反馈");
        app.until(FeedbackInformationActivity.class, 20000);
        // Continuing a feedback opens the form with the original title filled in.
        assertEquals("小区路灯不亮", ((TextView) app.top().findViewById(R.id.et_information_upload_title)).getText().toString());
        type(R.id.et_information_upload_text, "修好两天后又不亮了");
        app.clickText("提交");
        app.until("the success dialog", 20000, () -> app.dialogTexts().contains("提交成功"));
        JSONObject appended = sent("/aiassistant/customerServiceCenter/appendFeedback");
        // The appended text is sent against the original feedback's applyId, FB0001.
        assertEquals("FB0001", appended.getString("applyId"));
        JSONObject feedback = app.server.state.find("feedbacks", "id", "1");
        // The appended words become the second entry of the stored description, after the original
        // one.
        assertEquals("修好两天后又不亮了", feedback.getJSONArray("description").getJSONObject(1).getString("text"));
        assertEquals(4, feedback.getJSONArray("progress").size());
    }

    @Test
    public void f3_anAccountDeletionRequestChecksThePasswordThenLogsOut() throws Exception {
        // The title together with example 1 opens the account-deletion form, which requires an
        // example photo before it submits.
        ARouter.getInstance().build("/feedback/FeedbackInformationActivity").withString("title", "我想注销账号").withInt("example", 1).navigation();
        app.until(FeedbackInformationActivity.class, 20000);
        type(R.id.et_information_upload_text, "不再使用本应用");
        app.clickText("提交");
        assertEquals("请按示例上传照片", ShadowToast.getTextOfLatestToast());
        pickPhotos(1);
        app.run(1000);
        app.clickText("提交");
        app.until("the confirmation", 10000, () -> app.dialogTexts().contains("确定要申请注销吗"));
        app.clickInDialog("继续");
        // Waits until a dialog shows any text, here the password prompt.
        app.until("the password", 10000, () -> app.dialogTexts().contains("确定") || !app.dialogTexts().isEmpty());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_hint_dialog_content)).setText("WrongPass1");
        // The second button confirms the typed password.
        dialog.findViewById(R.id.hint_dialog_btn2).performClick();
        app.until("the refusal", 10000, () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the form is submitted again and the password prompt reopened for the
        // right password.
        app.run(1000);
        app.clickText("提交");
        app.clickInDialog("继续");
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_hint_dialog_content)).setText("IcityPass579");
        dialog.findViewById(R.id.hint_dialog_btn2).performClick();
        // A correct password ends in logout; the feedback is marked with source "logout" and the
        // token check is sent with type "off".
        app.until("the logout", 20000, () -> !LoginUtil.getInstance().isLogin());
        assertEquals("logout", sent("/aiassistant/customerServiceCenter/addFeedback").getString("source"));
        assertEquals("off", JSON.parseObject(app.last("/usercenter/access/checkToken.v.2.0").param("jsonTokens")).getString("type"));
    }

    @Test
    public void f3_theExamplePhotoDoesNotComeBackBlankWhenThePhoneTurns() {
        ARouter.getInstance().build("/feedback/FeedbackInformationActivity").withString("title", "我想注销账号").withInt("example", 1).navigation();
        app.until(FeedbackInformationActivity.class, 20000);
        app.top().findViewById(R.id.tv_feedback_info_upload_demo).performClick();
        app.until("the example", 10000, () -> app.dialogTexts().contains("身份证正反面照片示例"));
        // After rotation the example dialog must be gone and the form must stay open, not be
        // finished.
        app.rotate();
        app.run(500);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.top() instanceof FeedbackInformationActivity && !app.top().isFinishing());
    }

    @Test
    public void f4_theRecordsListTheUsersFeedbackWithItsAnswer() {
        // An unanswered feedback for user 10001, added next to the one already stored.
        JSONObject open = JSON.parseObject("{\"id\":\"2\",\"applyId\":\"FB0002\",\"custId\":\"10001\",\"theme\":\"噪音扰民\",\"description\":[{\"text\":\"夜里施工\",\"images\":[]}],\"progress\":[{\"status\":\"已提交\",\"date\":\"2025-12-10 22:00\"}]}");
        // Serialising and parsing again gives a copy that shares no nested arrays with open, so it
        // can be changed into another user's record.
        JSONObject others = JSON.parseObject(open.toJSONString());
        others.put("id", "3");
        others.put("custId", "10002");
        others.put("theme", "别人的反馈");
        app.server.state.list("feedbacks").addAll(asList(open, others));
        ClickHelperUtil.doJumpFeedback();
        app.until(FeedbackRecordListActivity.class, 20000);
        app.until("the records", 20000, () -> app.text("噪音扰民") != null);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(asList("小区路灯不亮", "已回复", "路灯已修复，感谢您的反馈", "待回复", "夜里施工")));
        // The other user's record must not be listed even though the server holds it.
        assertFalse(texts.contains("别人的反馈"));
    }

    @Test
    public void f5_aRepliedMessageOpensTheFeedbacksProgress() {
        app.clickText("消息");
        app.until("the messages", 20000, () -> app.text("服务消息") != null);
        ((android.view.View) app.text("服务消息").getParent()).performClick();
        app.until("the reply message", 20000, () -> app.text("您的反馈已回复") != null);
        app.clickText("您的反馈已回复");
        app.until(FeedbackDetailActivity.class, 20000);
        app.until("the progress", 20000, () -> app.text("路灯已修复，感谢您的反馈") != null);
        assertTrue(app.texts().toString(), app.texts().containsAll(asList("已回复", "继续反馈", "处理中", "已转交城管部门")));
        // The detail of feedback "1" is what the reply message opens.
        assertEquals("1", app.last("/aiassistant/customerServiceCenter/getFeedbackDetail").param("id"));
    }

    /**
     * Types into the assistant's input, taps send and gives the exchange 300 ms.
     */
    private void ask(String question) {
        type(R.id.et_ai_assistant_enter, question);
        app.top().findViewById(R.id.iv_ai_assistant_send).performClick();
        app.run(300);
    }

    @Test
    public void f6_theAssistantAnswersQuestionsTakesComplaintsAndOffersFeedback() {
        ARouter.getInstance().build("/unfeedback/FeedbackAIAssistantActivity").navigation();
        app.until("the greeting", 20000, () -> app.text("您好，我是小橙，请问有什么可以帮您？") != null);
        ask("公交卡在哪办");
        app.until("the answer", 20000, () -> app.text("携带身份证到公交公司营业厅即可办理公交卡") != null);
        assertEquals("公交卡在哪办", app.last("/aiassistant/customerServiceCenter/askQuestion").param("question"));
        app.clickText("我想吐槽");
        // In complaint mode each message is gathered until the user sends "吐槽完毕".
        app.until("the complaint mode", 20000, () -> app.text("请说出您的不满，说完请发送“吐槽完毕”") != null);
        ask("排队太久");
        ask("窗口太少");
        ask("吐槽完毕");
        app.until("the complaint", 20000, () -> !app.server.received("/aiassistant/customerServiceCenter/saveUnsatisfyQuestion").isEmpty());
        // The two complaints are joined with ";" as "排队太久;窗口太少"; the closing phrase is not part of
        // the saved question.
        assertEquals("排队太久;窗口太少", app.server.state.list("unsatisfiedQuestions").getJSONObject(0).getString("question"));
        ask("路灯坏了找谁");
        // A question the assistant cannot answer brings the apology together with the link to
        // report the problem.
        app.until("the offer", 20000, () -> app.text("抱歉，小橙暂时回答不了这个问题") != null && app.text("没有解决？点击反馈问题") != null);
    }
}
