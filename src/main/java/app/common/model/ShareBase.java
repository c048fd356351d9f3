/*
 * Serializable read-only view of a share title, text and image address, filled in by subclasses or
 * code in the same package.
 */
package app.common.model;

import java.io.Serializable;

public class ShareBase implements Serializable {
    protected String title;//标题
    protected String content;//内容
    protected String imageUrl;//图片地址

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
