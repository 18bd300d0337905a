package com.prineVio.ichframework.planofcare.view.add_task.model;

/**
 * A file picked on the device to attach: its path (content uri), mime type and file name.
 */
public class AttachmentModel {

    private String path;
    private String type;
    /**
     * The accessors getfName and setfName follow this field's spelling; rename all three together.
     */
    private String fName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }
}
