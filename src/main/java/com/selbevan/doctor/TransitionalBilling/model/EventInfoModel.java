/*
 * Plain holder of one event's fields, all kept as strings with a getter and a setter each; nothing
 * parses, checks or defaults them, so a null or badly formed value is stored and handed back as
 * given.
 */
package com.selbevan.doctor.TransitionalBilling.model;

/**
 * One transitional-billing event after a discharge: title, type, info, start and end dates, status and comment.
 */
public class EventInfoModel {

    private String id;
    private String title;
    private String type;
    private String info;
    /**
     * Start and end are unparsed text; their format and whether end comes after start are left to
     * whoever sets them.
     */
    private String start;
    private String end;
    private String status;
    private String comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
