// Part of the stand-in backend (see StandInServer): the news and column-news paths (jobs N1–N10): news by type,
// favourites, comments with replies and likes, shares, columns, collects and special topics.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;

class NewsApi {

    static void register(StandInServer server) {
        server.on("/news/news/getNewsType", (r, s) -> ok(s.list("newsTypes")));
        // A page of one type's news in the asked city, newest first
        server.on("/news/news/list", (r, s) -> {
            List<Object> news = new ArrayList<>();
            for (Object o : s.list("news")) {
                JSONObject item = (JSONObject) o;
                if (item.getString("type").equals(r.param("type")) && item.getString("cityCode").equals(r.param("cityCode"))) {
                    news.add(0, item);
                }
            }
            JSONArray page = page(news, r.params.getIntValue("page"), r.params.getIntValue("limit"));
            JSONObject paginator = new JSONObject();
            paginator.put("hasNextPage", r.params.getIntValue("page") * r.params.getIntValue("limit") < news.size());
            JSONObject data = new JSONObject();
            data.put("paginator", paginator);
            data.put("dataLst", page);
            return ok(data);
        });
        server.on("/news/news/findNewsDetails", (r, s) -> {
            JSONObject news = s.find("news", "id", r.param("newsId"));
            if (news == null) {
                return fail("1002", "资讯不存在");
            }
            JSONObject data = (JSONObject) news.clone();
            JSONObject user = s.user(r);
            data.put("hasCollect", user != null && user.getJSONArray("newsFavorites") != null
                    && user.getJSONArray("newsFavorites").contains(news.getIntValue("id")) ? 1 : 0);
            data.put("commentCount", comments(s, news.getString("id"), null, false).size());
            return ok(data);
        });
        server.on("/news/news/favorite", (r, s) -> favorite(r, s, true));
        server.on("/news/news/cancelFavorite", (r, s) -> favorite(r, s, false));
        // The first-level comments of a news item, a page at a time, each with its first two replies
        server.on("/news/news/commentsForNew", (r, s) -> {
            JSONObject news = s.find("news", "id", r.param("newsId"));
            if (news == null) {
                return fail("1002", "资讯不存在");
            }
            List<JSONObject> roots = comments(s, news.getString("id"), null, true);
            JSONArray page = new JSONArray();
            for (Object o : page(new ArrayList<>(roots), r.params.getIntValue("page"), r.params.getIntValue("limit"))) {
                List<JSONObject> replies = comments(s, null, ((JSONObject) o).getString("id"), false);
                JSONObject comment = comment((JSONObject) o, s.user(r));
                comment.put("replayCommentsCount", replies.size());
                JSONArray firstReplies = new JSONArray();
                for (JSONObject reply : replies.subList(0, Math.min(2, replies.size()))) {
                    firstReplies.add(comment(reply, s.user(r)));
                }
                comment.put("replayComments", firstReplies);
                page.add(comment);
            }
            JSONObject data = new JSONObject();
            data.put("title", news.getString("title"));
            data.put("createTime", news.getLongValue("createTime"));
            data.put("imgUrl", news.getString("imgUrl"));
            data.put("commentCount", comments(s, news.getString("id"), null, false).size());
            data.put("stairCommentCount", roots.size());
            data.put("comments", page);
            return ok(data);
        });
        server.on("/news/news/showAllReplayComments", (r, s) -> {
            JSONArray replies = new JSONArray();
            for (JSONObject reply : comments(s, null, r.param("rootCommentId"), false)) {
                replies.add(comment(reply, s.user(r)));
            }
            return ok(replies);
        });
        // A comment on a news item (objectId), or with commentId a reply to that comment
        server.on("/news/news/addComment", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            if (sensitive(s, r.param("comment"))) {
                return fail("1101", "评论中有敏感词汇");
            }
            JSONObject target = r.param("commentId") == null ? null : s.find("newsComments", "id", r.param("commentId"));
            String newsId = r.param("objectId");
            if (s.find("news", "id", newsId) == null || (r.param("commentId") != null && target == null)) {
                return fail("1002", "评论对象不存在");
            }
            JSONObject comment = newComment(s, user, r.param("comment"));
            comment.put("objectType", r.param("objectType"));
            comment.put("objectId", Integer.parseInt(newsId));
            comment.put("rootId", target == null ? 0 : target.getIntValue("rootId") == 0 ? target.getIntValue("id") : target.getIntValue("rootId"));
            comment.put("replayTo", target == null ? "" : target.getString("nickName"));
            s.list("newsComments").add(comment);
            return ok(null);
        });
        server.on("/news/news/praise", (r, s) -> {
            JSONObject user = s.user(r);
            JSONObject comment = s.find("newsComments", "id", r.param("commentId"));
            if (user == null || comment == null) {
                return fail(user == null ? "1001" : "1002", user == null ? "请先登录" : "评论不存在");
            }
            JSONArray praisers = comment.getJSONArray("praisers");
            if (praisers.contains(user.getString("custId"))) {
                return fail("1003", "已经赞过了");
            }
            praisers.add(user.getString("custId"));
            return ok(null);
        });
        // Only its writer deletes a comment; its replies go with it
        server.on("/news/news/delComments", (r, s) -> {
            JSONObject user = s.user(r);
            JSONObject comment = s.find("newsComments", "id", r.param("commentId"));
            if (user == null || comment == null || !user.getString("custId").equals(comment.getString("custId"))) {
                return fail("1003", "不能删除该评论");
            }
            s.list("newsComments").removeIf(o -> o == comment || ((JSONObject) o).getString("rootId").equals(comment.getString("id")));
            return ok(null);
        });

        // Column news: the user's columns (the default ones until the user saves others)
        server.on("/m2o-news/news/column", (r, s) -> {
            JSONArray tabs = new JSONArray();
            for (JSONObject column : myColumns(s, s.user(r))) {
                JSONObject tab = new JSONObject();
                tab.put("id", column.getString("column_id"));
                tab.put("name", column.getString("column_name"));
                tabs.add(tab);
            }
            return ok(tabs);
        });
        server.on("/m2o-news/userColumn/getUserColumn", (r, s) -> {
            List<JSONObject> mine = myColumns(s, s.user(r));
            JSONArray others = new JSONArray();
            for (Object o : s.list("hjColumns")) {
                if (!mine.contains(o)) {
                    others.add(o);
                }
            }
            JSONObject data = new JSONObject();
            data.put("mycolumn", mine);
            data.put("othercolumn", others);
            return ok(data);
        });
        server.on("/m2o-news/userColumn/addList", (r, s) -> {
            JSONObject user = s.user(r);
            JSONArray mine = r.params.getJSONArray("mycolumn");
            if (user == null || mine == null || mine.isEmpty()) {
                return fail(user == null ? "1001" : "1004", user == null ? "请先登录" : "至少保留一个栏目");
            }
            JSONArray ids = new JSONArray();
            for (Object o : mine) {
                ids.add(((JSONObject) o).getString("column_id"));
            }
            user.put("hjColumns", ids);
            return ok(null);
        });
        // A page (offset) of a column's news, newest first, with the column's adverts; is_have_coverleaf "1" is the last page
        server.on("/m2o-news/news/news_list", (r, s) -> {
            List<Object> news = new ArrayList<>();
            for (Object o : s.list("hjNews")) {
                if (((JSONObject) o).getString("column_id").equals(r.param("column_id"))) {
                    news.add(0, o);
                }
            }
            int page = Math.max(1, r.params.getIntValue("offset"));
            JSONArray ads = new JSONArray();
            for (Object o : s.list("hjAds")) {
                if (page == 1 && ((JSONObject) o).getString("column_id").equals(r.param("column_id"))) {
                    ads.add(o);
                }
            }
            JSONObject data = new JSONObject();
            data.put("newsList", page(news, page, r.params.getIntValue("count")));
            data.put("adList", ads);
            data.put("is_have_coverleaf", page * r.params.getIntValue("count") < news.size() ? "0" : "1");
            return ok(data);
        });
        server.on("/m2o-news/news/news_detail", (r, s) -> {
            JSONObject news = s.find("hjNews", "id", r.param("id"));
            if (news == null) {
                return fail("1002", "资讯不存在");
            }
            JSONObject detail = (JSONObject) news.clone();
            JSONObject user = s.user(r);
            JSONArray collects = user == null ? null : user.getJSONArray("hjCollects");
            detail.put("isCollect", collects != null && collects.contains(news.getString("id")) ? "1" : "0");
            detail.put("comment_num", hjComments(s, news.getString("id"), null).size());
            JSONArray pics = new JSONArray();
            for (Object o : news.getJSONArray("childs_data")) {
                JSONObject pic = new JSONObject();
                pic.put("brief", ((JSONObject) o).getString("title"));
                pic.put("pic", o);
                pics.add(pic);
            }
            detail.put("tuji_pics", pics);
            detail.putIfAbsent("tuji_num", pics.size());
            detail.put("child_num", String.valueOf(pics.size()));
            JSONObject data = new JSONObject();
            data.put("newsDetail", detail);
            return ok(data);
        });
        // add_del "0" collects, "1" removes the collect
        server.on("/m2o-news/news/collect_add_del", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null || s.find("hjNews", "id", r.param("news_id")) == null) {
                return fail(user == null ? "1001" : "1002", user == null ? "请先登录" : "资讯不存在");
            }
            if (user.getJSONArray("hjCollects") == null) {
                user.put("hjCollects", new JSONArray());
            }
            user.getJSONArray("hjCollects").remove(r.param("news_id"));
            if ("0".equals(r.param("add_del"))) {
                user.getJSONArray("hjCollects").add(r.param("news_id"));
            }
            return ok(null);
        });
        // The first-level comments of a news item (cmId), or with rootCommentId the replies to one; "0000" when
        // more pages follow, "1111" on the last page
        server.on("/m2o-news/news/comment_list", (r, s) -> {
            List<Object> comments = new ArrayList<>(hjComments(s, r.param("cmId"), r.param("rootCommentId") == null ? "0" : r.param("rootCommentId")));
            JSONArray page = new JSONArray();
            JSONObject user = s.user(r);
            for (Object o : page(comments, r.params.getIntValue("page"), r.params.getIntValue("count"))) {
                JSONObject comment = (JSONObject) o;
                JSONObject bean = new JSONObject();
                for (String key : new String[]{"id", "cmType", "nickName", "imgUrl", "comment", "createTime", "deleted"}) {
                    bean.put(key, comment.get(key));
                }
                bean.put("likeNumber", comment.getJSONArray("likers").size());
                bean.put("isPraised", user != null && comment.getJSONArray("likers").contains(user.getString("custId")) ? 1 : 0);
                bean.put("canDel", user != null && user.getString("custId").equals(comment.getString("custId")) ? 1 : 0);
                List<JSONObject> replies = hjComments(s, comment.getString("cmId"), comment.getString("id"));
                bean.put("commentNum", replies.size());
                bean.put("replay", replies.subList(0, Math.min(2, replies.size())));
                page.add(bean);
            }
            JSONObject reply = fail(r.params.getIntValue("page") * r.params.getIntValue("count") < comments.size() ? "0000" : "1111", "成功");
            reply.put("data", page);
            return reply;
        });
        // add_del "0" likes, "1" takes the like back
        server.on("/m2o-news/news/comment_vote", (r, s) -> {
            JSONObject user = s.user(r);
            JSONObject comment = s.find("hjComments", "id", r.param("commentId"));
            if (user == null || comment == null) {
                return fail(user == null ? "1001" : "1002", user == null ? "请先登录" : "评论不存在");
            }
            comment.getJSONArray("likers").remove(user.getString("custId"));
            if ("0".equals(r.param("add_del"))) {
                comment.getJSONArray("likers").add(user.getString("custId"));
            }
            return ok(null);
        });
        server.on("/m2o-news/news/comment_del", (r, s) -> {
            JSONObject user = s.user(r);
            JSONObject comment = s.find("hjComments", "id", r.param("id"));
            if (user == null || comment == null || !user.getString("custId").equals(comment.getString("custId"))) {
                return fail("1003", "不能删除该评论");
            }
            s.list("hjComments").removeIf(o -> o == comment || ((JSONObject) o).getString("rootId").equals(comment.getString("id")));
            return ok(null);
        });
        // A comment on cmId, or with rootCommentId a reply under that comment; a sensitive word gets "0016"
        server.on("/m2o-news/news/comment_create", (r, s) -> {
            JSONObject user = s.user(r);
            if (user == null) {
                return fail("1001", "请先登录");
            }
            if (sensitive(s, r.param("comment"))) {
                return fail("0016", "评论中有敏感词汇，请修改后再发");
            }
            String root = r.param("rootCommentId") == null || r.param("rootCommentId").isEmpty() ? "0" : r.param("rootCommentId");
            if (s.find("hjNews", "id", r.param("cmId")) == null || (!"0".equals(root) && s.find("hjComments", "id", root) == null)) {
                return fail("1002", "评论对象不存在");
            }
            JSONObject comment = newComment(s, user, r.param("comment"));
            comment.put("cmId", r.param("cmId"));
            comment.put("cmType", r.param("cmType"));
            comment.put("cmTitle", r.param("cmTitle"));
            comment.put("rootId", Integer.parseInt(root));
            comment.put("deleted", 0);
            comment.put("likers", new JSONArray());
            s.list("hjComments").add(comment);
            return ok(null);
        });
        // data[0] is the topic's header, each later element names a section and its news
        server.on("/m2o-news/news/special_detail", (r, s) -> {
            JSONObject special = s.find("hjSpecials", "id", r.param("id"));
            if (special == null) {
                return fail("1002", "专题不存在");
            }
            JSONArray data = new JSONArray();
            data.add(special.getJSONObject("header"));
            JSONObject sections = special.getJSONObject("sections");
            for (String name : sections.keySet()) {
                JSONArray news = new JSONArray();
                for (Object id : sections.getJSONArray(name)) {
                    news.add(s.find("hjNews", "id", id));
                }
                JSONObject section = new JSONObject();
                section.put(name, news);
                data.add(section);
            }
            return ok(data);
        });
    }

    static Object favorite(StandInServer.Request r, State s, boolean add) {
        JSONObject user = s.user(r);
        JSONObject news = s.find("news", "id", r.param("newsId"));
        if (user == null || news == null) {
            return fail(user == null ? "1001" : "1002", user == null ? "请先登录" : "资讯不存在");
        }
        if (user.getJSONArray("newsFavorites") == null) {
            user.put("newsFavorites", new JSONArray());
        }
        user.getJSONArray("newsFavorites").remove(news.get("id"));
        if (add) {
            user.getJSONArray("newsFavorites").add(news.get("id"));
        }
        return ok(null);
    }

    /** The comments on a news item (newsId), or the replies to one comment (rootId), newest first. */
    static List<JSONObject> comments(State s, String newsId, String rootId, boolean rootsOnly) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : s.list("newsComments")) {
            JSONObject c = (JSONObject) o;
            if ((newsId == null || newsId.equals(c.getString("objectId"))) && (rootId == null || rootId.equals(c.getString("rootId")))
                    && (!rootsOnly || c.getIntValue("rootId") == 0)) {
                list.add(0, c);
            }
        }
        return list;
    }

    /** A stored comment as the app reads it, seen by the given user (or a guest). */
    static JSONObject comment(JSONObject c, JSONObject user) {
        JSONObject comment = (JSONObject) c.clone();
        comment.remove("praisers");
        comment.put("praiseCount", c.getJSONArray("praisers").size());
        comment.put("praisedStatus", user != null && c.getJSONArray("praisers").contains(user.getString("custId")) ? 1 : 0);
        comment.put("isMine", user != null && user.getString("custId").equals(c.getString("custId")) ? "1" : "0");
        return comment;
    }

    static JSONObject newComment(State s, JSONObject user, String text) {
        JSONObject comment = new JSONObject();
        comment.put("id", s.data.getIntValue("nextCommentId"));
        s.data.put("nextCommentId", s.data.getIntValue("nextCommentId") + 1);
        comment.put("custId", user.getString("custId"));
        comment.put("nickName", user.getString("nickName"));
        comment.put("imgUrl", "");
        comment.put("comment", text);
        comment.put("createTime", System.currentTimeMillis());
        comment.put("praisers", new JSONArray());
        comment.put("isDeleted", 0);
        return comment;
    }

    /** The column comments on cmId with the given root ("0": first-level ones), newest first. */
    static List<JSONObject> hjComments(State s, String cmId, String rootId) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : s.list("hjComments")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("cmId").equals(cmId) && (rootId == null || rootId.equals(c.getString("rootId")))) {
                list.add(0, c);
            }
        }
        return list;
    }

    static List<JSONObject> myColumns(State s, JSONObject user) {
        JSONArray ids = user == null ? null : user.getJSONArray("hjColumns");
        List<JSONObject> mine = new ArrayList<>();
        for (Object id : ids == null ? s.data.getJSONArray("hjDefaultColumns") : ids) {
            mine.add(s.find("hjColumns", "column_id", id));
        }
        return mine;
    }

    static boolean sensitive(State s, String text) {
        for (Object word : s.list("sensitiveWords")) {
            if (text != null && text.contains(word.toString())) {
                return true;
            }
        }
        return false;
    }

    /** Page (from 1) of the given size; an empty page past the end. */
    static JSONArray page(List<Object> items, int page, int size) {
        JSONArray list = new JSONArray();
        for (int i = (Math.max(1, page) - 1) * size; i < Math.min(items.size(), Math.max(1, page) * size); i++) {
            list.add(items.get(i));
        }
        return list;
    }
}
