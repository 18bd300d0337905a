package com.prineVio.ichframework.planofcare.view.add_task.AttachmentUtils;

/**
 * A file kept on the server, as a goal or task body names it: id, name, url and language.
 */
public class UploadedFileModel {

    /**
     * The field names give the JSON keys, so _id keeps its underscore.
     */
    private String _id;
    private String name;
    private String url;
    private String language;

    public String getName() {
        return name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
