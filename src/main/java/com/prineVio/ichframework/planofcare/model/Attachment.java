package com.prineVio.ichframework.planofcare.model;

import com.prineVio.ichframework.newcareplan.utils.CarePlanUtils;

import java.io.Serializable;

/**
 * A file attached to a goal or a task (name, url, language), or a video link shown like one.
 */
public class Attachment implements Serializable {

    private String _id;
    private String name;
    private String url;
    private String language;
    private boolean hasVideoLink;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isHasVideoLink() {
        return hasVideoLink;
    }

    public void setHasVideoLink(boolean hasVideoLink) {
        this.hasVideoLink = hasVideoLink;
    }

    /**
     * The kind of file, from the extension of its url (of its name when the url has none); a
     * video link is a video.
     */
    public CarePlanUtils.FileType getType() {
        // A video link counts as a video, whatever its url or name says.
        if (hasVideoLink) {
            return CarePlanUtils.FileType.VIDEO;
        }
        // A null url is read as "". The name is tried only when the url gives OTHER and a name
        // exists.
        CarePlanUtils.FileType type = CarePlanUtils.getExtension(url == null ? "" : url);
        return type == CarePlanUtils.FileType.OTHER && name != null ? CarePlanUtils.getExtension(name) : type;
    }
}
