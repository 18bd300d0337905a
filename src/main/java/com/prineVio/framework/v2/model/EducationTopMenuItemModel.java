package com.prineVio.framework.v2.model;

/**
 * Gson model for one tile of the education menu: its caption and image, the kind of content
 * ("html", "pdf", "video", ...), and either the route of its sub-menu or, for a leaf, the content.
 */
public class EducationTopMenuItemModel {

    /**
     * Gson fills these fields by name from the JSON keys. A missing key leaves null for strings
     * and false for booleans.
     */
    private String id;
    private String type;
    private String mediaType;
    private String caption;
    private String imageURL;
    private String subMenuRequestURL;
    private boolean leaf;
    private boolean showOpenIcon;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getCaption() {
        return caption;
    }

    public String getImageURL() {
        return imageURL;
    }

    /**
     * The route of the item's sub-menu or, for a leaf, the address of its content.
     */
    public String getSubMenuRequestURL() {
        return subMenuRequestURL;
    }

    /**
     * This is false when the key is missing, so the item is then treated as having a sub-menu.
     */
    public boolean getLeaf() {
        return leaf;
    }

    public boolean getShowOpenIcon() {
        return showOpenIcon;
    }
}
