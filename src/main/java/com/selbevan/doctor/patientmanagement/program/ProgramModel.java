package com.selbevan.doctor.patientmanagement.program;

/**
 * One program of an account, as the programs route lists it; selected is the filter's check.
 */
public class ProgramModel {

    private String id;
    private String name;
    private String type;
    private String accountId;
    private String accountName;
    /**
     * Local state only: the filter flips it through the setter to remember which rows are checked.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The row text: the program's name, followed by its account's name when it has one. */
    public String getTitle() {
        // A null or empty account name gives just the name, e.g. "Diabetes"; otherwise "Diabetes
        // (North)".
        return accountName == null || accountName.isEmpty() ? name : name + " (" + accountName + ")";
    }
}
