// Stand-in for the Umeng share SDK (not served by any registry): a web page to share. The stand-in
// sends nothing, so the page is not kept.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }
}
