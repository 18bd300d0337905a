/*
 * Holds one drawer row's id, label, icon and badge text, and orders rows by id. getBatchCount
 * returns the stored badge text for most ids, but for messages and alerts it reads live totals
 * from BadgeHelper and caps them at "99+" once the count passes 98.
 */
package com.prineVio.ichframework.navigation;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.socket.BadgeHelper;

import java.util.Random;

public class NavigationItem implements Comparable<NavigationItem> {


    private int id = 0;
    private String moduleName = null;
    private int moduleIcon = 0;
    private String batchCount = null;

    public NavigationItem(int id, int moduleIcon) {
        this.id = id;
        this.moduleIcon = moduleIcon;
    }

    /**
     * Icon stays 0 when only a name is given.
     */
    public NavigationItem(int id, String moduleName) {
        this.id = id;
        this.moduleName = moduleName;
    }

    public NavigationItem(int id, String moduleName, int moduleIcon) {
        this.id = id;
        this.moduleName = moduleName;
        this.moduleIcon = moduleIcon;
    }

    public int getId() {
        return id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getModuleIcon() {
        return moduleIcon;
    }

    public String getBatchCount() {

        // Messages (114) and alerts (100) take their counts from the socket badge helper
        if(id == 114){
            return getMsgBadgecount();
        }else if (id == 100){
            return getAlertBadgecount();
        }
        return batchCount;
    }

    public void setBatchCount(String batchCount) {
        this.batchCount = batchCount;
    }

    public String random() {
        Random r = new Random();
        int i1 = r.nextInt(100);
        return "" + i1;
    }

    /**
     * Subtraction gives ascending id order. For example, dashboard 98 against health tracker 102
     * gives -4, so the dashboard sorts first. The ids used here are small, so the difference
     * cannot overflow.
     */
    @Override
    public int compareTo(NavigationItem navigationItem) {

        int id1 = navigationItem.getId();
        return this.id - id1;
    }

    private String getMsgBadgecount() {
        int msgCount = BadgeHelper.newInstance().getMsgAllCount();
        LogUtils.LOGD("MD_SOCKET", "msg badge navigation"+msgCount);
        // For example, 98 gives "98" and 99 gives "99+".
        return msgCount > 98?"99+":String.valueOf(msgCount);
    }

    /**
     * If the stored text contains "99+", it is returned as-is. If it holds a number, that text
     * must parse as an int or this throws; the result is then the live alert count, capped. If
     * nothing is stored, the live count is returned uncapped.
     */
    private String getAlertBadgecount() {
        int msgCount = BadgeHelper.newInstance().getAlertAllCount();
        String badgeCount=null;
        if(batchCount!=null && batchCount.length()!=0){
            if(batchCount.contains("99+"))
                badgeCount=batchCount;
            else {
                int currentBadgeCount=Integer.parseInt(batchCount);
                badgeCount= msgCount > 98 ? "99+" : String.valueOf(msgCount);
            }
        }else {
            badgeCount= String.valueOf(msgCount);
        }
        return badgeCount;
    }

    /**
     * Adds count to the stored number and caps the result. For example, "40" plus 5 gives "45",
     * and "95" plus 10 gives 105, which becomes "99+". An empty store returns count unchanged.
     */
    private String calculateBadgeCount(int count) {

        String badgeCount=null;

        if(batchCount!=null && batchCount.length()!=0){
            if(batchCount.contains("99+"))
                badgeCount=batchCount;
            else {
                int currentBadgeCount=Integer.parseInt(batchCount);
                currentBadgeCount=currentBadgeCount+count;
                badgeCount= currentBadgeCount > 98 ? "99+" : String.valueOf(currentBadgeCount);
            }
        }else {
            badgeCount= String.valueOf(count);
        }

        return badgeCount;
    }

    public void setModuleName(String  moduleName) {
        this.moduleName = moduleName;
    }
}
