/*
 * Holds one news list entry as a plain mutable bean that Android can carry across a Parcel, for
 * example in a Bundle or Intent extra. Three nested beans, for the index picture, the video and
 * the child items, are Parcelable in their own right and are written inside the outer parcel. Each
 * class pairs writeToParcel with a protected Parcel constructor that must read the same fields in
 * the same order, plus a static CREATOR that Android looks up to rebuild instances. No value is
 * checked or converted: strings go in and come out unchanged, nulls included.
 */
package com.caldanor.icity.hjnews.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcel layout is the fifteen strings first, then indexpic, video, childs_data and publish_time,
 * which is not the field declaration order below; writeToParcel and the Parcel constructor alone
 * define that layout.
 */
public class NewsListBean implements Parcelable {
    private String brief;
    private String column_name;
    private String content_url;
    private String id;
    /**
     * Parceled as a nested Parcelable after all fifteen strings, not at this declaration position;
     * null is allowed and comes back as null.
     */
    private IndexpicBean indexpic;
    /**
     * The flag-like fields from here to iscomment are kept as raw strings; this class never parses
     * or compares them, so whatever value was set survives a parcel round trip unchanged.
     */
    private String is_have_content_tuji;
    private String is_have_content_video;
    private String is_have_indexpic;
    private String is_have_video;
    private String is_praise;
    private String is_top;
    private String isbold;
    private String iscomment;
    private String module_id;
    private String source;
    private String title;
    private VideoBean video;
    /**
     * Parceled with writeList and read with readArrayList, so a null list comes back as null and
     * an empty list as an empty ArrayList.
     */
    private List<ChildsDataBean> childs_data;
    /**
     * The only primitive field: it reads 0 until set and is the last value in the parcel.
     */
    private long publish_time;

    public List<ChildsDataBean> getChilds_data() {
        return childs_data;
    }

    public void setChilds_data(List<ChildsDataBean> childs_data) {
        this.childs_data = childs_data;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public IndexpicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(IndexpicBean indexpic) {
        this.indexpic = indexpic;
    }

    public String getIs_have_content_tuji() {
        return is_have_content_tuji;
    }

    public void setIs_have_content_tuji(String is_have_content_tuji) {
        this.is_have_content_tuji = is_have_content_tuji;
    }

    public String getIs_have_content_video() {
        return is_have_content_video;
    }

    public void setIs_have_content_video(String is_have_content_video) {
        this.is_have_content_video = is_have_content_video;
    }

    public String getIs_have_indexpic() {
        return is_have_indexpic;
    }

    public void setIs_have_indexpic(String is_have_indexpic) {
        this.is_have_indexpic = is_have_indexpic;
    }

    public String getIs_have_video() {
        return is_have_video;
    }

    public void setIs_have_video(String is_have_video) {
        this.is_have_video = is_have_video;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIsbold() {
        return isbold;
    }

    public void setIsbold(String isbold) {
        this.isbold = isbold;
    }

    public String getIscomment() {
        return iscomment;
    }

    public void setIscomment(String iscomment) {
        this.iscomment = iscomment;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    /**
     * Parcels its five strings in declaration order; adding a field means inserting its write and
     * its read at the same position in both writeToParcel and the Parcel constructor.
     */
    public static class ChildsDataBean implements Parcelable {
        private String dir;
        private String filename;
        private String filepath;
        private String host;
        private String title;

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns 0 because no field holds a file descriptor, the only content this bitmask flags;
         * the same holds for every class in this file.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dir);
            dest.writeString(this.filename);
            dest.writeString(this.filepath);
            dest.writeString(this.host);
            dest.writeString(this.title);
        }

        public ChildsDataBean() {
        }

        /**
         * Protected so outside code rebuilds instances through CREATOR; each read mirrors one
         * write, and a missing or extra read would shift every later field.
         */
        protected ChildsDataBean(Parcel in) {
            this.dir = in.readString();
            this.filename = in.readString();
            this.filepath = in.readString();
            this.host = in.readString();
            this.title = in.readString();
        }

        /**
         * Android finds this field by name when unparceling, including for list elements written
         * by the outer class, so it must stay public, static, final and named CREATOR.
         */
        public static final Parcelable.Creator<ChildsDataBean> CREATOR = new Parcelable.Creator<ChildsDataBean>() {
            @Override
            public ChildsDataBean createFromParcel(Parcel source) {
                return new ChildsDataBean(source);
            }

            @Override
            public ChildsDataBean[] newArray(int size) {
                return new ChildsDataBean[size];
            }
        };
    }

    /**
     * Same pattern as ChildsDataBean with image height and width in place of a title; both stay
     * strings, so any numeric use needs the caller to parse them.
     */
    public static class IndexpicBean implements Parcelable{
        private String dir;
        private String filename;
        private String filepath;
        private String host;
        private String imgheight;
        private String imgwidth;

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getImgheight() {
            return imgheight;
        }

        public void setImgheight(String imgheight) {
            this.imgheight = imgheight;
        }

        public String getImgwidth() {
            return imgwidth;
        }

        public void setImgwidth(String imgwidth) {
            this.imgwidth = imgwidth;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dir);
            dest.writeString(this.filename);
            dest.writeString(this.filepath);
            dest.writeString(this.host);
            dest.writeString(this.imgheight);
            dest.writeString(this.imgwidth);
        }

        public IndexpicBean() {
        }

        /**
         * Reads the six strings in the order writeToParcel wrote them; imgheight must come before
         * imgwidth here just as it does there.
         */
        protected IndexpicBean(Parcel in) {
            this.dir = in.readString();
            this.filename = in.readString();
            this.filepath = in.readString();
            this.host = in.readString();
            this.imgheight = in.readString();
            this.imgwidth = in.readString();
        }

        public static final Parcelable.Creator<IndexpicBean> CREATOR = new Parcelable.Creator<IndexpicBean>() {
            @Override
            public IndexpicBean createFromParcel(Parcel source) {
                return new IndexpicBean(source);
            }

            @Override
            public IndexpicBean[] newArray(int size) {
                return new IndexpicBean[size];
            }
        };
    }

    /**
     * Carries eight strings, duration, bitrate and start included, with no numeric conversion; its
     * parcel order is its declaration order.
     */
    public static class VideoBean implements Parcelable {
        private String aspect;
        private String bitrate;
        private String duration;
        private String filename;
        private String filepath;
        private String host;
        private String is_audio;
        private String start;

        public String getAspect() {
            return aspect;
        }

        public void setAspect(String aspect) {
            this.aspect = aspect;
        }

        public String getBitrate() {
            return bitrate;
        }

        public void setBitrate(String bitrate) {
            this.bitrate = bitrate;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getFilepath() {
            return filepath;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getIs_audio() {
            return is_audio;
        }

        public void setIs_audio(String is_audio) {
            this.is_audio = is_audio;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.aspect);
            dest.writeString(this.bitrate);
            dest.writeString(this.duration);
            dest.writeString(this.filename);
            dest.writeString(this.filepath);
            dest.writeString(this.host);
            dest.writeString(this.is_audio);
            dest.writeString(this.start);
        }

        public VideoBean() {
        }

        protected VideoBean(Parcel in) {
            this.aspect = in.readString();
            this.bitrate = in.readString();
            this.duration = in.readString();
            this.filename = in.readString();
            this.filepath = in.readString();
            this.host = in.readString();
            this.is_audio = in.readString();
            this.start = in.readString();
        }

        /**
         * Creator resolves to Parcelable.Creator because VideoBean implements Parcelable and so
         * inherits its member types; it is the same type the sibling classes spell out in full.
         */
        public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
            @Override
            public VideoBean createFromParcel(Parcel source) {
                return new VideoBean(source);
            }

            @Override
            public VideoBean[] newArray(int size) {
                return new VideoBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel stores no field names, so this order is the whole contract: swapping two writes
     * without swapping the matching reads would load each value into the other field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brief);
        dest.writeString(this.column_name);
        dest.writeString(this.content_url);
        dest.writeString(this.id);
        dest.writeString(this.is_have_content_tuji);
        dest.writeString(this.is_have_content_video);
        dest.writeString(this.is_have_indexpic);
        dest.writeString(this.is_have_video);
        dest.writeString(this.is_praise);
        dest.writeString(this.is_top);
        dest.writeString(this.isbold);
        dest.writeString(this.iscomment);
        dest.writeString(this.module_id);
        dest.writeString(this.source);
        dest.writeString(this.title);
        // writeParcelable stores the class name before the data, so a null bean is written as a
        // null name and read back as null; flags are passed on unchanged to the nested beans.
        dest.writeParcelable(this.indexpic, flags);
        dest.writeParcelable(this.video, flags);
        // writeList writes the size and then each element with a type tag, so a null list is
        // stored as size -1.
        dest.writeList(this.childs_data);
        dest.writeLong(this.publish_time);
    }

    public NewsListBean() {
    }

    /**
     * Must read exactly what writeToParcel writes, in order: fifteen strings, indexpic, video,
     * childs_data, then publish_time.
     */
    protected NewsListBean(Parcel in) {
        this.brief = in.readString();
        this.column_name = in.readString();
        this.content_url = in.readString();
        this.id = in.readString();
        this.is_have_content_tuji = in.readString();
        this.is_have_content_video = in.readString();
        this.is_have_indexpic = in.readString();
        this.is_have_video = in.readString();
        this.is_praise = in.readString();
        this.is_top = in.readString();
        this.isbold = in.readString();
        this.iscomment = in.readString();
        this.module_id = in.readString();
        this.source = in.readString();
        this.title = in.readString();
        // Each nested read passes the loader of the expected class so the class name stored in the
        // parcel can be resolved.
        this.indexpic = in.readParcelable(IndexpicBean.class.getClassLoader());
        this.video = in.readParcelable(VideoBean.class.getClassLoader());
        // readArrayList returns a raw ArrayList, so this assignment is unchecked; it returns null
        // when -1 was stored as the size.
        this.childs_data = in.readArrayList(ChildsDataBean.class.getClassLoader());
        this.publish_time = in.readLong();
    }

    /**
     * Rebuilds the whole entry, nested beans and child list included, by handing the parcel to the
     * protected constructor.
     */
    public static final Parcelable.Creator<NewsListBean> CREATOR = new Parcelable.Creator<NewsListBean>() {
        @Override
        public NewsListBean createFromParcel(Parcel source) {
            return new NewsListBean(source);
        }

        @Override
        public NewsListBean[] newArray(int size) {
            return new NewsListBean[size];
        }
    };
}
