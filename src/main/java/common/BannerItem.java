package common;

/**
 * One banner of the rolling popup: its image, its link and the popup's index.
 */
public class BannerItem {
    /**
     * Fields start as "", so the getters return null only after a setter was given null.
     */
    private String imageUrl = "";
    private String linkUrl = "";
    private String openIdx = "";

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getOpenIdx() {
        return openIdx;
    }

    public void setOpenIdx(String openIdx) {
        this.openIdx = openIdx;
    }
}
