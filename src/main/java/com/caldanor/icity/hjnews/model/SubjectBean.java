/*
 * Subject page model that combines a header (name, brief and cover picture) with news lists
 * grouped under column names in an untyped ArrayMap. The cover picture reuses the news list
 * picture type, so its address is built the same way as a news item's. The code is stored as a
 * String, and the message can only be written through this class because it has no getter.
 */
package com.caldanor.icity.hjnews.model;

import android.util.ArrayMap;

/**
 * 专题详情：头部信息，以及按栏目名分组的资讯列表
 */
public class SubjectBean {

    private String code;
    private String message;
    /**
     * Null until set; callers read the header fields through it, so they check it first.
     */
    private SubjectHeaderBean subjectHeaderBean;
    /**
     * 栏目名 -> 资讯列表。SubjectPresenter 放入 List，SubjectActivity 按 ArrayList 取出（列表由
     * FastJsonUtils.getArray 生成，本就是 ArrayList），所以这里不写泛型参数。
     */
    private ArrayMap newsListBean;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SubjectHeaderBean getSubjectHeaderBean() {
        return subjectHeaderBean;
    }

    public void setSubjectHeaderBean(SubjectHeaderBean subjectHeaderBean) {
        this.subjectHeaderBean = subjectHeaderBean;
    }

    /**
     * Because the map is raw, get returns Object and each caller casts the value. A value that is
     * not a List fails only at the place where it is cast, not when it is stored.
     */
    public ArrayMap getNewsListBean() {
        return newsListBean;
    }

    public void setNewsListBean(ArrayMap newsListBean) {
        this.newsListBean = newsListBean;
    }

    /**
     * 专题头部：名称、简介、封面图
     */
    public static class SubjectHeaderBean {
        private String fa_name;
        private String fa_brief;
        /**
         * Declared with the subclass type, so a parser that builds objects from declared field
         * types creates this class while every parent field stays available.
         */
        private FaTopPicBean fa_top_pic;

        public String getFa_name() {
            return fa_name;
        }

        public void setFa_name(String fa_name) {
            this.fa_name = fa_name;
        }

        public String getFa_brief() {
            return fa_brief;
        }

        public void setFa_brief(String fa_brief) {
            this.fa_brief = fa_brief;
        }

        public FaTopPicBean getFa_top_pic() {
            return fa_top_pic;
        }

        public void setFa_top_pic(FaTopPicBean fa_top_pic) {
            this.fa_top_pic = fa_top_pic;
        }

        /**
         * 封面图地址由 host + dir + filepath + filename 拼成，即资讯的 IndexpicBean
         */
        public static class FaTopPicBean extends NewsListBean.IndexpicBean {
        }
    }
}
