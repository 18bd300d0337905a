package com.prineVio.ichframework.education.ui.dynamic;

/**
 * One tile of the education top menu as the tiles adapter shows it.
 */
public class TopMenuItems {

    private final String type;
    private final String subMenuURL;
    private final String thumbnailURL;
    private final String mediaType;
    private final String caption;
    private final String id;
    private final boolean leaf;
    private final boolean showOpenIcon;

    public TopMenuItems(String type, String subMenuURL, String thumbnailURL, String mediaType, String caption,
                        String id, boolean leaf, boolean showOpenIcon) {
        this.type = type;
        this.subMenuURL = subMenuURL;
        // The adapter compares the thumbnail with "", so a missing one is kept as "".
        this.thumbnailURL = thumbnailURL == null ? "" : thumbnailURL;
        this.mediaType = mediaType;
        this.caption = caption;
        this.id = id;
        this.leaf = leaf;
        this.showOpenIcon = showOpenIcon;
    }

    public String getType() {
        return type;
    }

    /**
     * The route of the tile's sub-menu or, for a leaf, the address of its content.
     */
    public String getSubMenuURL() {
        return subMenuURL;
    }

    /**
     * Never null: "" when no thumbnail was given.
     */
    public String getThumbnailURL() {
        return thumbnailURL;
    }

    /**
     * Becomes the first breadcrumb heading when the tile opens a sub-menu.
     */
    public String getCaption() {
        return caption;
    }

    /**
     * When true, selecting the tile opens its content; no sub-menu level is added.
     */
    public boolean getLeaf() {
        return leaf;
    }
}
