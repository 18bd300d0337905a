/*
 * Holds one plan-of-care task and its display helpers, on top of Base. The date getters turn the
 * stored server date strings into "Today" or a short form through DateUtils, while
 * getServerStartDate and getServerDueDate return them unchanged. The links, createdBy, assignedTo
 * and relatedPatient fields are typed Object so each can hold a structured value, a plain String
 * or a map. Their getters check the runtime type and fall back to an empty list, an empty string
 * or null. The setParamsFoAddTask overloads fill the people fields for a new task, then stamp the
 * start date as now and the status as "open".
 */
package com.prineVio.ichframework.planofcare.model;

import com.google.gson.internal.LinkedTreeMap;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Task extends Base {

    /**
     * Free-form status text; setStatusOpen is the only place here that writes a fixed value,
     * "open".
     */
    private String status, startDate;
    private int order;
    private String priority;
    private String taskType;
    private ArrayList<Title> title;
    private String dueDate, source;
    /**
     * taskLabel starts as an empty string, which getTitleNode and getLevel return until
     * setTaskLabel is called.
     */
    private String completeDate, taskLabel = "";
    /**
     * Read by both getDashboardTitle and isDashboardTile, which return the same value.
     */
    private boolean dashboardTile;
    private ArrayList<Comments> comments;
    private ArrayList<Attachment> attachments;
    // either an ArrayList<Links> or a String
    private Object links;
    /**
     * The setters store either an AssignedTo or a String. The getters also accept map forms, which
     * no setter here stores.
     */
    private Object createdBy, assignedTo, relatedPatient;

    @Override
    public String getTitle() {
        // Only the first Title's text is used; a null or empty list yields the placeholder "No
        // task ".
        if (this.title != null && this.title.size() > 0) return this.title.get(0).getText();
        return "No task ";
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTaskType() {
        return taskType;
    }

    public boolean isTaskTypePatient() {
        // The comparison ignores case, so "Patient" also matches; a null taskType gives false.
        if (this.taskType != null && this.taskType.equalsIgnoreCase("patient")) return true; else return false;
    }

    public boolean isTaskTypePatientWithLabel() {
        // Runs the same test as isTaskTypePatient; taskLabel is not consulted.
        if (this.taskType != null && this.taskType.equalsIgnoreCase("patient")) return true; else return false;
    }
    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public boolean getDashboardTitle() {
        return dashboardTile;
    }

    public void setDashboardTile(boolean dashboardTile) {
        this.dashboardTile = dashboardTile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusOpen() {
        this.status = "open";
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * Returns the stored string without formatting, unlike getStartDate.
     */
    public String getServerStartDate() {
        return startDate;
    }

    public String getStartDate()
    {
        // A start date that falls on today shows as "Today"; any other date goes through
        // getShortDate, which gives "" when the date is null.
        if (DateUtils.isTodayWithoutTimeZone(this.startDate)) {
            return "Today";
        } else {
            return getShortDate(this.startDate);
        }
    }

    private String getShortDate(String UTCDate) {
        if (UTCDate != null) return DateUtils.getShortFormatWithoutTimeZone(UTCDate);
        return "";
    }
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Uses the same time-zone-free server format that the date getters expect to parse.
     */
    public void setStartDateNow() {
        this.startDate = DateUtils.getServerDateWithoutTimeZoneFromNow();
    }

    public String getServerDueDate() {
        return this.dueDate;
    }

    public String getDueDate() {
        if (DateUtils.isTodayWithoutTimeZone(this.dueDate)) {
            return "Today";
        } else {
            return getShortDate(this.dueDate);
        }
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public ArrayList<Comments> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comments> comments) {
        this.comments = comments;
    }

    public ArrayList<Attachment> getAttachments() {
        return this.attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * When links holds an ArrayList, that same list object is returned, so edits change the task.
     * A String, or no links at all, yields a new empty list, so this never returns null.
     */
    public ArrayList<Links> getLinks() {
        ArrayList<Links> list = new ArrayList<Links>();
        if (this.links == null) return list;
        if (this.links instanceof ArrayList)
            return (ArrayList<Links>)this.links;
        return list;
    }

    public String getLink() {
        // Reads only the String form; the list form gives "", as does null.
        if (this.links != null && this.links instanceof String)
            return  (String)this.links;
        return "";
    }
    public void setLinks(ArrayList<Links> links) {
        this.links = links;
    }
    public void setLinks(String links) {
        this.links = links;
    }

    public void setCreatedBy(AssignedTo createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * An AssignedTo is returned as is. A LinkedHashMap with "fullName" is turned into a new
     * AssignedTo whose id comes from "id", else "_id", else "". For example, {fullName: "A", _id:
     * "x"} gives id "x". A String or a map without "fullName" gives null.
     */
    public AssignedTo getCreatedBy() {
        if (this.createdBy !=  null && this.createdBy instanceof AssignedTo) {
            return (AssignedTo) createdBy;
        }
        if (this.createdBy !=  null && this.createdBy instanceof LinkedHashMap) {
            LinkedHashMap map = (LinkedHashMap) this.createdBy;
            if (map.containsKey("fullName")) {
                String fullName = (String)map.get("fullName");
                String patientId = "";
                if (map.containsKey("id")) {
                    patientId = (String) map.get("id");
                } else if (map.containsKey("_id")) {
                    patientId = (String) map.get("_id");
                }
                AssignedTo obj = new AssignedTo();
                obj.set_id(patientId);
                obj.setFullName(fullName);
                return obj;
            }
        }
        return null;
    }
    /**
     * Resolves the same way as getCreatedBy and logs the result. A String stored by
     * setAssignedTo(String) gives null here.
     */
    public AssignedTo getAssignedTo() {
        if (this.assignedTo !=  null && this.assignedTo instanceof AssignedTo) {
            return (AssignedTo) assignedTo;
        }
        if (this.assignedTo !=  null && this.assignedTo instanceof LinkedHashMap) {
            LinkedHashMap map = (LinkedHashMap) this.assignedTo;
            if (map.containsKey("fullName")) {
                String fullName = (String)map.get("fullName");
                String patientId = "";
                if (map.containsKey("id")) {
                    patientId = (String) map.get("id");
                } else if (map.containsKey("_id")) {
                    patientId = (String) map.get("_id");
                }
                AssignedTo obj = new AssignedTo();
                obj.set_id(patientId);
                obj.setFullName(fullName);
                LogUtils.LOGD("ASSIGNTO", "patientId " + obj.get_id() + " fullname " + obj.getFullName());
                return obj;
            }
        }
        return null;
    }
    /**
     * The patient id is taken from the assignee, so it is null whenever getAssignedTo returns
     * null.
     */
    public String getPatientId() {
        AssignedTo obj = getAssignedTo();
        if (obj != null) {
            LogUtils.LOGD("ASSIGNTO", "patientId " + obj.get_id() + " fullname " + obj.getFullName());
            return obj.get_id();
        }
        LogUtils.LOGD("ASSIGNTO", "patientId null");
        return null;
    }

    public String getAssignedToTitle() {

        // Reads only a Gson LinkedTreeMap. That class is not a LinkedHashMap, so this getter and
        // getAssignedTo each handle a map type the other ignores. Any other form gives "".
        if ( this.assignedTo != null && this.assignedTo instanceof LinkedTreeMap) {
            LinkedTreeMap map = (LinkedTreeMap)this.assignedTo;
            if (map.containsKey("fullName"))
                return (String)map.get("fullName");
        }
        return "";
    }

    public String getAssignedToId() {

        // Looks only under "id", not "_id", and gives "" for non-LinkedTreeMap values.
        if ( this.assignedTo != null && this.assignedTo instanceof LinkedTreeMap) {
            LinkedTreeMap map = (LinkedTreeMap)this.assignedTo;
            if (map.containsKey("id"))
                return (String)map.get("id");
        }
        return "";
    }
    public void setAssignedTo(AssignedTo assignedTo) {
        this.assignedTo = assignedTo;
    }
    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public AssignedTo getRelatedPatient() {
        // Only the AssignedTo form is returned; a String stored by setRelatedPatient(String) gives
        // null.
        if ( this.relatedPatient != null && this.relatedPatient instanceof AssignedTo) {
            return (AssignedTo)this.relatedPatient;
        }
        return null;
    }

    public void setRelatedPatient(AssignedTo relatedPatient) {
        this.relatedPatient = relatedPatient;
    }

    public void setRelatedPatient(String relatedPatient) {
        this.relatedPatient = relatedPatient;
    }

    @Override
    public String getTitleNode() {
        // Overwrites the inherited titleNode with taskLabel on every read.
        titleNode = this.taskLabel;
        return titleNode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(ArrayList<Title> title) {
        this.title = title;
    }

    public boolean isDashboardTile() {
        return dashboardTile;
    }

    @Override
    public String getLevel() {
        // Same as getTitleNode: the level is the task label.
        titleNode = this.taskLabel;
        return titleNode;
    }

    /**
     * A null list counts as zero attachments.
     */
    public int getAttachmentCount() {
        if (this.attachments == null) return 0;
        return this.attachments.size();
    }

    public String getTaskLabel() {
        return taskLabel;
    }

    public void setTaskLabel(String taskLabel) {
        this.taskLabel = taskLabel;
    }


    @Override
    public boolean hasAttachment() {
        String linkStr = this.getLink();
        if (linkStr == null) linkStr = "";
        // True when there is at least one attachment or a non-blank String link. A list stored in
        // links does not count, because getLink returns "" for it.
        return ( (this.attachments != null && this.attachments.size() > 0) ||  (!linkStr.trim().isEmpty()) );
    }

    /**
     * Depends on taskType being set first. Patient tasks assign both the assignee and the related
     * patient to path. Other tasks assign patientId as the assignee and path as the related
     * patient.
     */
    public void setParamsFoAddTask(String patientId, String path) {
        if (this.isTaskTypePatient()) {
            setCreatedBy(patientId);
            setAssignedTo(path);
            setRelatedPatient(path);
        } else {
            setCreatedBy(patientId);
            setAssignedTo(patientId);
            setRelatedPatient(path);
        }
        setStartDateNow();
        setStatusOpen();
    }

    /**
     * Forces taskType to "provider", so a later call to the two-argument overload takes its
     * non-patient branch.
     */
    public void setParamsFoAddTask(String patientId, String path, String username) {
            setCreatedBy(patientId);
            setAssignedTo(path);
            setRelatedPatient(username);
        this.taskType = "provider";
        setStartDateNow();
        setStatusOpen();
    }

    @Override
    public boolean isPatientAddedPlanOfCare() {
        // Defers to the grandparent, two levels up; with no parent or no grandparent the answer is
        // false.
        if (this.hasParent()) {
            if (this.getParent().hasParent()) {
                return this.getParent().getParent().isPatientAddedPlanOfCare();
            }
        }
        return false;
    }
}
