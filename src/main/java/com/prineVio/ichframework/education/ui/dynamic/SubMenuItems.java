package com.prineVio.ichframework.education.ui.dynamic;

/**
 * One row of an education sub-menu: a further level, or (leaf) content to open.
 */
public class SubMenuItems {

    private final String type;
    private final boolean first;
    private final String subMenuURL;
    private final String mediaType;
    private final String imageURL;
    private final String caption;
    private final String id;
    private final boolean leaf;
    private final boolean showOpenIcon;

    /**
     * @param first true for the first row of the level, which has no divider above it
     */
    public SubMenuItems(String type, boolean first, String subMenuURL, String mediaType, String imageURL,
                        String caption, String id, boolean leaf, boolean showOpenIcon) {
        this.type = type;
        this.first = first;
        this.subMenuURL = subMenuURL;
        this.mediaType = mediaType;
        this.imageURL = imageURL;
        this.caption = caption;
        this.id = id;
        this.leaf = leaf;
        this.showOpenIcon = showOpenIcon;
    }

    /**
     * Picks the icon of a leaf row without an image: "pdf", "video" or "html", ignoring case;
     * anything else gets the general icon.
     */
    public String getType() {
        return type;
    }

    public boolean isFirst() {
        return first;
    }

    /**
     * The route of the row's sub-menu or, for a leaf, the address of its content.
     */
    public String getSubMenuURL() {
        return subMenuURL;
    }

    /**
     * When not empty, the adapter loads this image instead of a built-in icon.
     */
    public String getImageURL() {
        return imageURL;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * When true, selecting the row opens getSubMenuURL as content, and no level or heading is
     * added.
     */
    public boolean isLeaf() {
        return leaf;
    }

    /**
     * Whether the adapter shows the open icon on this row.
     */
    public boolean isShowOpenIcon() {
        return showOpenIcon;
    }
}
