// Stand-in for the Umeng share SDK (not served by any registry): what can be shared. The stand-in
// sends nothing, so the content is not kept.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    public void setThumb(UMImage thumb) {
    }
}
