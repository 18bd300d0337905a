/*
 * Orders dashboard messages newest first by their parsed creation time. If either date fails to
 * parse, the pair is treated as equal.
 */
package com.selbevan.doctor.dashboard.popup;

import com.prineVio.ichframework.Utills.DateUtils;
import com.selbevan.doctor.dashboard.model.DashboardMessage;

import java.util.Comparator;
import java.util.Date;

public class DashboardMsgCoparator implements Comparator<DashboardMessage> {

    @Override
    public int compare(DashboardMessage msg1, DashboardMessage msg2) {

        Date dateObj1 = DateUtils.getDateFromServerFormat(msg1.getCreated());
        Date dateObj2 = DateUtils.getDateFromServerFormat(msg2.getCreated());
        if(dateObj1 == null
        || dateObj2 == null){
            return 0;
        }
        // The arguments are reversed, so a message created later sorts before an earlier one.
        return dateObj2.compareTo(dateObj1);
    }
}
