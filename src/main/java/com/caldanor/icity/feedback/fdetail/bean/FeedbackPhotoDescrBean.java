/*
 * Holds the image addresses of one description on the feedback detail page and the added flag;
 * type routes it to its row through TypeFactory. photos is null until set, and added defaults to
 * false.
 */
package com.caldanor.icity.feedback.fdetail.bean;

import com.caldanor.icity.feedback.fdetail.TypeFactory;
import com.caldanor.icity.feedback.fdetail.Visitable;

import java.util.List;

/**
 * 问题图片描述；added 为追加的描述
 */
public class FeedbackPhotoDescrBean implements Visitable {
    private List<String> photos;
    private boolean added;

    @Override
    public int type(TypeFactory typeFactory) {
        return typeFactory.type(this);
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }
}
