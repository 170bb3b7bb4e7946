/*
 * Describes one news item so that it can be passed between Android components as a Parcelable. The
 * item has counters, ids, a title, flags, a list of TujiPicsBean entries and an IndexpicBean. Each
 * TujiPicsBean nests a PicBean, and every level writes itself into the Parcel and reads itself
 * back through its own CREATOR. writeToParcel and the protected Parcel constructor must list the
 * same fields in the same order at every level, because the Parcel stores only values in sequence.
 */
package com.caldanor.icity.hjnews.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewsDetailBean implements Parcelable{

    private String child_num;
    /**
     * click_num, comment_num and tuji_num are ints and go through writeInt/readInt. child_num and
     * share_num are kept as Strings, so changing a field's type means changing both its write call
     * and its read call.
     */
    private int click_num;
    private String column_id;
    private String column_name;
    private int comment_num;
    private String content_id;
    private String content_url;
    private String id;
    /**
     * Flags such as isCollect and is_have_video are Strings, so callers compare them as text
     * rather than test a boolean.
     */
    private String isCollect;
    private String is_have_video;
    private String is_have_content_tuji;
    private String module_id;
    private String share_num;
    private String source;
    private String title;
    private int tuji_num;
    /**
     * May be null, and a null list stays null after a parcel round trip.
     */
    private List<TujiPicsBean> tuji_pics;
    private IndexpicBean indexpic;

    public NewsDetailBean() {
    }

    /**
     * Reads fields in exactly the order that writeToParcel writes them. Reordering either side
     * shifts every later value into the wrong field, or into the wrong type read, which is worse.
     */
    protected NewsDetailBean(Parcel in) {
        child_num = in.readString();
        click_num = in.readInt();
        column_id = in.readString();
        column_name = in.readString();
        comment_num = in.readInt();
        content_id = in.readString();
        content_url = in.readString();
        id = in.readString();
        isCollect = in.readString();
        // is_have_content_tuji is read before is_have_video, although the fields are declared the
        // other way round. writeToParcel uses the same order, and that order is the one that
        // matters.
        is_have_content_tuji=in.readString();
        is_have_video = in.readString();
        module_id = in.readString();
        share_num = in.readString();
        source = in.readString();
        title = in.readString();
        tuji_num = in.readInt();
        // readArrayList pairs with writeList, which wrote each element together with its class
        // name. TujiPicsBean's class loader resolves that class and its CREATOR. A list of 3
        // pictures comes back as a new ArrayList holding 3 new TujiPicsBean objects.
        tuji_pics=in.readArrayList(TujiPicsBean.class.getClassLoader());
        // Reads the nested IndexpicBean with its own class loader. A null written by
        // writeParcelable comes back as null.
        indexpic=in.readParcelable(IndexpicBean.class.getClassLoader());
    }

    /**
     * Android finds CREATOR by this exact name when it unparcels, so it must stay public static
     * final.
     */
    public static final Creator<NewsDetailBean> CREATOR = new Creator<NewsDetailBean>() {
        @Override
        public NewsDetailBean createFromParcel(Parcel in) {
            return new NewsDetailBean(in);
        }

        @Override
        public NewsDetailBean[] newArray(int size) {
            return new NewsDetailBean[size];
        }
    };

    public String getChild_num() {
        return child_num;
    }

    public void setChild_num(String child_num) {
        this.child_num = child_num;
    }

    public int getClick_num() {
        return click_num;
    }

    public void setClick_num(int click_num) {
        this.click_num = click_num;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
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

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getIs_have_content_tuji() {
        return is_have_content_tuji;
    }

    public void setIs_have_content_tuji(String is_have_content_tuji) {
        this.is_have_content_tuji = is_have_content_tuji;
    }

    public String getIs_have_video() {
        return is_have_video;
    }

    public void setIs_have_video(String is_have_video) {
        this.is_have_video = is_have_video;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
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

    public int getTuji_num() {
        return tuji_num;
    }

    public void setTuji_num(int tuji_num) {
        this.tuji_num = tuji_num;
    }

    public List<TujiPicsBean> getTuji_pics() {
        return tuji_pics;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes made through either
     * reference are seen by both.
     */
    public void setTuji_pics(List<TujiPicsBean> tuji_pics) {
        this.tuji_pics = tuji_pics;
    }

    public IndexpicBean getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(IndexpicBean indexpic) {
        this.indexpic = indexpic;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(child_num);
        dest.writeInt(click_num);
        dest.writeString(column_id);
        dest.writeString(column_name);
        dest.writeInt(comment_num);
        dest.writeString(content_id);
        dest.writeString(content_url);
        dest.writeString(id);
        dest.writeString(isCollect);
        dest.writeString(is_have_content_tuji);
        dest.writeString(is_have_video);
        dest.writeString(module_id);
        dest.writeString(share_num);
        dest.writeString(source);
        dest.writeString(title);
        dest.writeInt(tuji_num);
        // writeList writes each element through writeValue, which handles the Parcelable entries.
        // A null list is recorded as null.
        dest.writeList(tuji_pics);
        // Passing flags keeps the nested write in the same context, and a null indexpic is
        // allowed.
        dest.writeParcelable(indexpic,flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * One entry of tuji_pics: a brief string plus a nested PicBean, which are parcelled in that
     * order.
     */
    public static class TujiPicsBean implements Parcelable {

        private String brief;
        private PicBean pic;

        public TujiPicsBean() {
        }

        /**
         * Reads brief and then pic, mirroring writeToParcel. A null pic written by writeParcelable
         * comes back as null.
         */
        protected TujiPicsBean(Parcel in) {
            brief = in.readString();
            pic = in.readParcelable(PicBean.class.getClassLoader());
        }

        public static final Creator<TujiPicsBean> CREATOR = new Creator<TujiPicsBean>() {
            @Override
            public TujiPicsBean createFromParcel(Parcel in) {
                return new TujiPicsBean(in);
            }

            @Override
            public TujiPicsBean[] newArray(int size) {
                return new TujiPicsBean[size];
            }
        };

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public PicBean getPic() {
            return pic;
        }

        public void setPic(PicBean pic) {
            this.pic = pic;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(brief);
            dest.writeParcelable(pic,flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Holds six string fields that describe an image. imgheight and imgwidth are also strings,
         * so a caller that needs numbers must parse them, and parsing can fail on null or
         * non-numeric text.
         */
        public static class PicBean implements Parcelable {

            private String dir;
            private String filename;
            private String filepath;
            private String host;
            private String imgheight;
            private String imgwidth;

            public PicBean() {
            }

            /**
             * Reads the six strings in the order that writeToParcel writes them. Swapping
             * imgheight and imgwidth on only one side would swap the two values without any error.
             */
            protected PicBean(Parcel in) {
                dir = in.readString();
                filename = in.readString();
                filepath = in.readString();
                host = in.readString();
                imgheight = in.readString();
                imgwidth = in.readString();
            }

            public static final Creator<PicBean> CREATOR = new Creator<PicBean>() {
                @Override
                public PicBean createFromParcel(Parcel in) {
                    return new PicBean(in);
                }

                @Override
                public PicBean[] newArray(int size) {
                    return new PicBean[size];
                }
            };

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
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(dir);
                dest.writeString(filename);
                dest.writeString(filepath);
                dest.writeString(host);
                dest.writeString(imgheight);
                dest.writeString(imgwidth);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }

}
