/*
 * Dashboard row model for one patient, filled by Gson from the server and then patched as live
 * updates arrive. Most fields are plain values, but the graph and alert flags are read from the
 * shared AlertModel rather than stored locally. setVitalAlert and setHealthTracker bump that
 * model's counters, so the enable checks reflect updates without a reload. Unread chat messages
 * arrive through addSocketMessages and leave through removeMsgs, which keeps the message count
 * equal to the list size. Equality and hashing use only the patient id, so rows for the same id
 * match in sets and lists.
 */
package com.selbevan.doctor.dashboard.model;

import com.google.gson.annotations.SerializedName;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.calendar.model.CalendarEventModel;
import com.prineVio.ichframework.medicalsummary.model.Programs;
import com.selbevan.doctor.profile.model.AlertModel;

import java.util.ArrayList;
import java.util.Iterator;

public class PatientInfo {

    private String id;
    private int mail;

    private AlertModel alert;
    private ArrayList<CalendarEventModel> events;
    private String aor;
    /**
     * Defaults to an empty string, so a row built without an age still gives a non-null value.
     */
    private String age = "";

    private String name;
    private String gender;
    private String imageURL;

    private boolean healthTracker = false;

    private boolean patientFlagged;
    private boolean ccmEligible;

    private String birthDate;
    private String doctorName;
    private String lastActive = "";
    private boolean vitalEnable = false;
    private String primaryDisease;
    private ArrayList<Programs> programs;
    private String daysFromDischarge = "";

    private String readmitRisk;
    private boolean active;
    @SerializedName("messages")
    private DashboardMessages messages;

    /**
     * Gson fills the tasks list from the JSON key "careplans"; isAnyTaskPending scans this list.
     */
    @SerializedName("careplans")
    private ArrayList<DashBoardTaskModel> tasks;

    public DashboardMessages getMessages() {
        return messages;
    }

    public void setMessages(DashboardMessages messages) {
        this.messages = messages;
    }

    /**
     * The first batch becomes the messages object itself; each later batch is merged into it
     * through addMessage instead of replacing it.
     */
    public void addSocketMessages(DashboardMessages dashboardMessages) {
        if (messages == null) {
            messages = dashboardMessages;
        } else {
            messages.addMessage(dashboardMessages);
        }
    }

    public String getDaysFromDischarge() {
        return daysFromDischarge;
    }

    public void setDaysFromDischarge(String daysFromDischarge) {
        this.daysFromDischarge = daysFromDischarge;
    }

    public String getReadmitRisk() {
        return readmitRisk;
    }

    public void setReadmitRisk(String readmitRisk) {
        this.readmitRisk = readmitRisk;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMail() {
        return mail;
    }

    public void setMail(int mail) {
        this.mail = mail;
    }

    public AlertModel getAlert() {
        return alert;
    }

    public void setAlert(AlertModel alert) {
        this.alert = alert;
    }

    public String getAor() {
        return aor;
    }

    public void setAor(String aor) {
        this.aor = aor;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    /**
     * Hashes the id alone to stay consistent with equals; the id must be non-null or this throws.
     */
    @Override
    public int hashCode() {
        System.out.println("In hashcode");
        return 0 + this.id.hashCode();
    }

    /**
     * Two rows are equal when their ids are equal, whatever their other fields hold; this side's
     * id must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PatientInfo) {
            PatientInfo pp = (PatientInfo) obj;
            return (pp.id.equals(this.id));
        } else {
            return false;
        }
    }

    /**
     * Reads the alert's health-tracker count instead of the local flag: any count above zero means
     * true, and a missing alert means false.
     */
    public boolean isHealthTracker() {
        if (alert == null) {
            return false;
        } else {
            return alert.getHealthtracker() > 0 ? true : false;
        }
    }

    /**
     * Besides storing the flag, each call adds one to the alert's health-tracker count, whether
     * the argument is true or false, so isHealthTracker turns true after any call made while an
     * alert exists.
     */
    public void setHealthTracker(boolean healthTracker) {
        this.healthTracker = healthTracker;
        if (alert != null) {
            alert.addHTCount(1);
        }
    }

    public boolean isAppointments() {
        return getAppointments() >= 1;
    }

    /**
     * A null or empty event list both give 0, so isAppointments is true only when there is at
     * least one event.
     */
    public int getAppointments() {
        if (events != null && events.size() > 0) {
            return events.size();
        }
        return 0;
    }

    public boolean isPatientFlagged() {
        return patientFlagged;
    }

    public void setPatientFlagged(boolean patientFlagged) {
        this.patientFlagged = patientFlagged;
    }

    public boolean isCcmEligible() {
        return ccmEligible;
    }

    public void setCcmEligible(boolean ccmEligible) {
        this.ccmEligible = ccmEligible;
    }

    /**
     * Delegates to the alert, so the alert must be set before this is called.
     */
    public VitalInfo[] getVitalDetail() {
        return alert.getVitalDetail();
    }

    /**
     * Converts the stored server-format date into the display format; if the conversion throws,
     * the raw stored string is returned unchanged.
     */
    public String getBirthDate() {
        String myDateStr = null;
        try {
            myDateStr = Utils.ConvertDateFomat(birthDate, Constants.mMyCalendarWebServiceDateFormatter, Constants.mDateFormatter);
        } catch (Exception e) {
            LogUtils.LOGE("PatientInfo", "getConvertedDate()");
            return birthDate;
        }
        return myDateStr;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getPrimaryDisease() {
        return primaryDisease;
    }

    public void setPrimaryDisease(String primaryDisease) {
        this.primaryDisease = primaryDisease;
    }

    public String getLastActive() {
        return lastActive;
    }

    public void setLastActive(String lastActive) {
        this.lastActive = lastActive;
    }

    /**
     * The three enable checks share one rule: a null alert gives false, and otherwise the matching
     * alert count must be above zero.
     */
    public boolean isVitalEnable() {
        return alert != null && alert.getVital() > 0 ? true : false;
    }

    public boolean isHTEnable() {
        return alert != null && alert.getHealthtracker() > 0 ? true : false;
    }

    public boolean isLabEnable() {
        return alert != null && alert.getLab() > 0 ? true : false;
    }

    /**
     * Needs a non-null alert. Adds one to the vital count, then appends a new entry with the given
     * name by copying into an array one slot longer; for example, two existing entries become
     * three, with the new one at index 2. A null list becomes a single-entry array.
     */
    public void setVitalAlert(String vitalname) {
        VitalInfo[] tmpList = alert.getVitalDetail();

        VitalInfo info = new VitalInfo();
        info.setName(vitalname);
        alert.addVitalCount(1);
        if (tmpList == null) {
            VitalInfo[] newList = new VitalInfo[1];
            newList[0] = info;
            alert.setVitalDetail(newList);
        } else {
            int size = tmpList.length;
            VitalInfo[] newList = new VitalInfo[size + 1];
            System.arraycopy(tmpList, 0, newList, 0, tmpList.length);
            newList[newList.length - 1] = info;
            alert.setVitalDetail(newList);
        }
    }


    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ArrayList<DashBoardTaskModel> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<DashBoardTaskModel> tasks) {
        this.tasks = tasks;
    }

    /**
     * Returns on the first overdue task; a null or empty list gives false.
     */
    public boolean isAnyTaskPending() {
        if (tasks != null && tasks.size() > 0) {
            for (DashBoardTaskModel dashBoardTaskModel : tasks) {
                if (dashBoardTaskModel.isTaskOverDue()) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    public boolean isAnyGraphEnable() {
        return isHTEnable() || isVitalEnable() || isLabEnable();
    }

    public ArrayList<CalendarEventModel> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<CalendarEventModel> events) {
        this.events = events;
    }

    /**
     * For each chat id, walks the unread list and drops every message whose chat id matches,
     * ignoring case. It removes through the iterator so the loop does not break while it is still
     * walking the list. It then resets the count to the list size and reports whether anything was
     * removed. For example, unread ids a, B, c with input b leave two messages and return true.
     * Needs messages to be non-null.
     */
    public boolean removeMsgs(ArrayList<String> chatIds) {
        LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW", "Before remove, unread msg count " + messages.getCount());
        boolean isMsgUpdated = false;
        for (String chatId : chatIds) {
            Iterator<DashboardMessage> iterator = messages.getUnreadMessages().iterator();
            while (iterator.hasNext()) {
                DashboardMessage message = iterator.next();
                String chatIdValue = message.getChatId();
                if (chatId.equalsIgnoreCase(chatIdValue)) {
                    isMsgUpdated = true;
                    LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW", "removed msg " + message.getMessage() + " subject " + message.getSubject() + " chatId " + message.getChatId());
                    iterator.remove();
                }
            }
        }

        messages.setCount(messages.getUnreadMessages().size());
        LogUtils.LOGD("MD_DASHBOARD_REPLY_FLOW", "After remove, unread msg count " + messages.getCount());

        return isMsgUpdated;
    }

    public ArrayList<Programs> getPrograms() {
        return programs;
    }

    public void setPrograms(ArrayList<Programs> programs) {
        this.programs = programs;
    }
}
