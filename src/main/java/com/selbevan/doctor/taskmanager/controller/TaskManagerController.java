/*
 * Sorts one shared list of CustomGoalModel items in place by a chosen column (task label,
 * priority, patient, creator, assignee, start date or due date), in either direction, and marks
 * the chosen column's TextView with an up or down arrow. The list reference comes in through the
 * constructor, and each sort method rearranges that same list, so the caller sees the new order
 * without any return value. Every sort method sets the arrow first and then runs Collections.sort
 * with its own comparator. removeDrawableLeft clears a header's drawables again. The patient,
 * creator and assignee comparators write empty placeholder people into items that lack one, and a
 * separate helper collapses AssignedTo entries that share an id.
 */
package com.selbevan.doctor.taskmanager.controller;

import android.widget.TextView;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.planofcare.model.AssignedTo;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.hcp.connect.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;

public class TaskManagerController {

    /**
     * Stored by reference: every sort reorders the caller's list itself, and the person-name sorts
     * may also set fields on its items.
     */
    private ArrayList<CustomGoalModel> customGoalModelArrayList;

    public TaskManagerController(ArrayList<CustomGoalModel> customGoalModelArrayList) {
        this.customGoalModelArrayList = customGoalModelArrayList;
    }

    /**
     * Keeps one entry per get_id() value. A LinkedHashMap keeps each key at the position where it
     * first appeared, while a later put replaces the stored value. So [A(id 1), B(id 2), C(id 1)]
     * becomes [C, B]: the last object for an id wins but sits in the first one's slot.
     */
    public ArrayList<AssignedTo> removeDuplicateValueFromKey(ArrayList<AssignedTo> resultList) {
        LinkedHashMap<String, AssignedTo> hashMap = new LinkedHashMap<>();
        for (AssignedTo assignedTo : resultList) {
            hashMap.put(assignedTo.get_id(), assignedTo);
        }

        // The passed list is cleared and refilled rather than replaced, so the return value and
        // the caller's reference are the same object.
        resultList.clear();
        resultList.addAll(new ArrayList<>(hashMap.values()));
        return resultList;
    }

    /**
     * All four positions get 0, which removes the left, top, right and bottom drawables alike,
     * including the right-hand arrow set by the sort methods. A null view is skipped, unlike in
     * the arrow helpers below.
     */
    public void removeDrawableLeft(TextView previousText) {
        if (previousText != null) {
            previousText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Orders by task label ignoring case, so "apple" and "Apple" tie and "b" follows "Apple".
     * Collections.sort is stable, so tied items keep their previous relative order, which lets an
     * earlier sort on another column act as a secondary key.
     */
    public void sortAscedingGoal(final TextView ascendingText) {
        showAscendingArrow(ascendingText);
        Collections.sort(customGoalModelArrayList, new Comparator<CustomGoalModel>() {
            public int compare(CustomGoalModel obj1, CustomGoalModel obj2) {
                // ## Ascending order
                return obj1.getTaskLabel().compareToIgnoreCase(obj2.getTaskLabel());
            }
        });

    }


    /**
     * Descending order comes from swapping the operands in the comparator rather than negating the
     * result. Ties still keep their prior order.
     */
    public void sortDecendingGoal(final TextView decendingText) {
        showDecendingArrow(decendingText);
        Collections.sort(customGoalModelArrayList, new Comparator<CustomGoalModel>() {
            public int compare(CustomGoalModel obj1, CustomGoalModel obj2) {
                // ## Descending order
                return obj2.getTaskLabel().compareToIgnoreCase(obj1.getTaskLabel());

            }
        });
    }


    /**
     * Subtracts the priority orders. With 1 and 3 the result is -2, so the item with the smaller
     * priority order comes first.
     */
    public void sortAscedingPriority(final TextView ascendingText) {
        showAscendingArrow(ascendingText);
        Collections.sort(customGoalModelArrayList, new Comparator<CustomGoalModel>() {
            public int compare(CustomGoalModel obj1, CustomGoalModel obj2) {
                // ## Ascending order
                return (obj1.getPriorityOrder() - obj2.getPriorityOrder());
            }
        });
    }


    /**
     * Operands are reversed, so with 1 and 3 the result is 2 and the larger priority order comes
     * first.
     */
    public void sortDecendingPriority(final TextView decending) {

        showDecendingArrow(decending);
        Collections.sort(customGoalModelArrayList, new Comparator<CustomGoalModel>() {
            public int compare(CustomGoalModel obj1, CustomGoalModel obj2) {
                // ## Descending order
                return obj2.getPriorityOrder() - obj1.getPriorityOrder();
            }
        });
    }


    public void sortAscedingPatient(final TextView ascendPatientText) {
        showAscendingArrow(ascendPatientText);

        Collections.sort(customGoalModelArrayList, new Comparator<CustomGoalModel>() {
            public int compare(CustomGoalModel obj1, CustomGoalModel obj2) {

                // A missing patient is replaced inside the model itself, not just for this
                // comparison. After sorting, each compared item has a related patient, and those
                // that had none carry an empty full name. An empty name compares below any
                // non-empty one, so those items lead in ascending order.
                if (obj1.getRelatedPatient() == null) {
                    AssignedTo assignedTo = new AssignedTo();
                    assignedTo.setFullName("");
                    obj1.setRelatedPatient(assignedTo);
                }

                if (obj2.getRelatedPatient() == null) {
                    AssignedTo assignedTo = new AssignedTo();
                    assignedTo.setFullName("");
                    obj2.setRelatedPatient(assignedTo);
                }

                // ## Ascending order
                return obj1.getRelatedPatient().getFullName().compareToIgnoreCase(obj2.getRelatedPatient().getFullName());
            }
        });

    }


    public void sortDecendingPatient(final TextView desPatient) {
        showDecendingArrow(desPatient);
        Collections.sort(customGoalModelArrayList, new Comparator<CustomGoalModel>() {
            public int compare(CustomGoalModel obj1, CustomGoalModel obj2) {

                // Same placeholder rule as the ascending patient sort; because the operands are
                // swapped below, items without a patient end up last.
                if (obj1.getRelatedPatient() == null) {
                    AssignedTo assignedTo = new AssignedTo();
                    assignedTo.setFullName("");
                    obj1.setRelatedPatient(assignedTo);
                }

                if (obj2.getRelatedPatient() == null) {
                    AssignedTo assignedTo = new AssignedTo();
                    assignedTo.setFullName("");
                    obj2.setRelatedPatient(assignedTo);
                }

                // ## Descending order
                return obj2.getRelatedPatient().getFullName().compareToIgnoreCase(obj1.getRelatedPatient().getFullName());

            }
        });
    }


    public void sortAscedingCreatedBy(final TextView ascendCreatedText) {
        showAscendingArrow(ascendCreatedText);
        Collections.sort(customGoalModelArrayList, new Comparator<CustomGoalModel>() {
            public int compare(CustomGoalModel obj1, CustomGoalModel obj2) {

                // Missing creators get the same empty-name placeholder, stored through
                // setCreatedBy, so these items sort first here and the change stays on the model.
                if (obj1.getCreatedBy() == null) {
                    AssignedTo assignedTo = new AssignedTo();
                    assignedTo.setFullName("");
                    obj1.setCreatedBy(assignedTo);
                }

                if (obj2.getCreatedBy() == null) {
                    AssignedTo assignedTo = new AssignedTo();
                    assignedTo.setFullName("");
                    obj2.setCreatedBy(assignedTo);
                }
                // ## Ascending order
                return obj1.getCreatedBy().getFullName().compareToIgnoreCase(obj2.getCreatedBy().getFullName());
            }
        });

    }


    public void sortDecendingCreatedBy(final TextView decCreatedText) {
        showDecendingArrow(decCreatedText);
        Collections.sort(customGoalModelArrayList, new Comparator<CustomGoalModel>() {
            public int compare(CustomGoalModel obj1, CustomGoalModel obj2) {

                // Placeholders work as in the ascending creator sort; the swapped comparison below
                // puts these items last.
                if (obj1.getCreatedBy() == null) {
                    AssignedTo assignedTo = new AssignedTo();
                    assignedTo.setFullName("");
                    obj1.setCreatedBy(assignedTo);
                }

                if (obj2.getCreatedBy() == null) {
                    AssignedTo assignedTo = new AssignedTo();
                    assignedTo.setFullName("");
                    obj2.setCreatedBy(assignedTo);
                }
                // ## Descending order
                return obj2.getCreatedBy().getFullName().compareToIgnoreCase(obj1.getCreatedBy().getFullName());
            }
        });

    }


    public void sortAscedingAssignedTo(final TextView ascendAssignedText) {


        showAscendingArrow(ascendAssignedText);
        Collections.sort(customGoalModelArrayList, new Comparator<CustomGoalModel>() {
            public int compare(CustomGoalModel obj1, CustomGoalModel obj2) {

                // A missing assignee gets an empty-name AssignedTo stored on the model via
                // setAssignedTo, so these items sort first in this ascending order.
                if (obj1.getAssignedTo() == null) {
                    AssignedTo assignedTo = new AssignedTo();
                    assignedTo.setFullName("");
                    obj1.setAssignedTo(assignedTo);
                }

                if (obj2.getAssignedTo() == null) {
                    AssignedTo assignedTo = new AssignedTo();
                    assignedTo.setFullName("");
                    obj2.setAssignedTo(assignedTo);
                }
                // ## Ascending order
                return obj1.getAssignedTo().getFullName().compareToIgnoreCase(obj2.getAssignedTo().getFullName());
            }
        });
    }


    public void sortDecendingAssignedTo(final TextView decAssignedText) {
        showDecendingArrow(decAssignedText);
        Collections.sort(customGoalModelArrayList, new Comparator<CustomGoalModel>() {
            public int compare(CustomGoalModel obj1, CustomGoalModel obj2) {

                // Same placeholder rule as the ascending assignee sort, with unassigned items
                // ending up last because of the swapped return.
                if (obj1.getAssignedTo() == null) {
                    AssignedTo assignedTo = new AssignedTo();
                    assignedTo.setFullName("");
                    obj1.setAssignedTo(assignedTo);
                }

                if (obj2.getAssignedTo() == null) {
                    AssignedTo assignedTo = new AssignedTo();
                    assignedTo.setFullName("");
                    obj2.setAssignedTo(assignedTo);
                }
                // ## Descending order
                return obj2.getAssignedTo().getFullName().compareToIgnoreCase(obj1.getAssignedTo().getFullName());
            }
        });
    }


    public void sortStartDateAscending(final TextView ascText) {
        showAscendingArrow(ascText);

        // One formatter is built per sort and reused for every comparison in it. The quoted 'Z' is
        // matched as a literal letter, not read as a zone offset, so the text is read as
        // wall-clock time in the device's default time zone.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        Collections.sort(customGoalModelArrayList, new Comparator<CustomGoalModel>() {
            public int compare(CustomGoalModel obj1, CustomGoalModel obj2) {
                try {
                    Date date1;
                    Date date2;

                    // A start date of "-" or an empty string stands for no date and is replaced by
                    // the fixed fallback from getLastSelectedDate. All such items tie with each
                    // other and sort as if dated at that instant, ahead of any task dated later.
                    if (obj1.getTaskStartDate().equalsIgnoreCase("-") || obj1.getTaskStartDate().equalsIgnoreCase("")) {
                        date1 = getLastSelectedDate();
                    } else {
                        date1 = formatter.parse(obj1.getTaskStartDate());
                    }

                    if (obj2.getTaskStartDate().equalsIgnoreCase("-") || obj2.getTaskStartDate().equalsIgnoreCase("")) {
                        date2 = getLastSelectedDate();
                    } else {
                        date2 = formatter.parse(obj2.getTaskStartDate());
                    }

                    return date1.compareTo(date2);//ascending
                } catch (ParseException e) {
                    e.printStackTrace();
                    LogUtils.LOGD("date", "Date error");
                }
                return 0;
            }
        });

    }


    public void sortStartDateDecending(final TextView desText) {
        showDecendingArrow(desText);
        final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Collections.sort(customGoalModelArrayList, new Comparator<CustomGoalModel>() {
            public int compare(CustomGoalModel obj1, CustomGoalModel obj2) {
                try {
                    Date date1;
                    Date date2;

                    if (obj1.getTaskStartDate().equalsIgnoreCase("-") || obj1.getTaskStartDate().equalsIgnoreCase("")) {
                        date1 = getLastSelectedDate();
                    } else {
                        date1 = fmt.parse(obj1.getTaskStartDate());
                    }

                    if (obj2.getTaskStartDate().equalsIgnoreCase("-") || obj2.getTaskStartDate().equalsIgnoreCase("")) {
                        date2 = getLastSelectedDate();
                    } else {
                        date2 = fmt.parse(obj2.getTaskStartDate());
                    }

                    // Operands are swapped, so a later start date comes first and undated items
                    // follow any task dated after the fallback.
                    return date2.compareTo(date1);//descending
                } catch (ParseException e) {
                    e.printStackTrace();
                    LogUtils.LOGD("date", "Date error");
                }
                return 0;
            }
        });
    }


    public void sortDueDateAscending(final TextView ascText) {
        showAscendingArrow(ascText);

        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        Collections.sort(customGoalModelArrayList, new Comparator<CustomGoalModel>() {
            public int compare(CustomGoalModel obj1, CustomGoalModel obj2) {
                try {
                    Date date1;
                    Date date2;

                    // Unlike the start-date sorts, a null due date is also treated as undated,
                    // alongside "-" and the empty string; only other values reach parse().
                    if (obj1.getTaskDueDate() != null && !obj1.getTaskDueDate().equalsIgnoreCase
                            ("-") && !obj1.getTaskDueDate().equalsIgnoreCase("")) {
                        date1 = df.parse(obj1.getTaskDueDate());
                    } else {
                        date1 = getLastSelectedDate();
                    }

                    if (obj2.getTaskDueDate() != null && !obj2.getTaskDueDate().equalsIgnoreCase("-") && !obj2.getTaskDueDate().equalsIgnoreCase("")) {
                        date2 = df.parse(obj2.getTaskDueDate());
                    } else {
                        date2 = getLastSelectedDate();
                    }

                    return date1.compareTo(date2);//ascending
                } catch (ParseException e) {
                    e.printStackTrace();
                    LogUtils.LOGD("date", "Date error");
                }
                return 0;
            }
        });
    }


    public void sortDueDateDecending(final TextView desText) {
        showDecendingArrow(desText);
        final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Collections.sort(customGoalModelArrayList, new Comparator<CustomGoalModel>() {
            public int compare(CustomGoalModel obj1, CustomGoalModel obj2) {
                try {
                    Date date1;
                    Date date2;

                    // Same undated rule as the ascending due-date sort, including the null check.
                    if (obj1.getTaskDueDate() != null && !obj1.getTaskDueDate().equalsIgnoreCase("-") && !obj1.getTaskDueDate().equalsIgnoreCase("")) {
                        date1 = fmt.parse(obj1.getTaskDueDate());
                    } else {
                        date1 = getLastSelectedDate();
                    }

                    if (obj2.getTaskDueDate() != null && !obj2.getTaskDueDate().equalsIgnoreCase("-") && !obj2.getTaskDueDate().equalsIgnoreCase("")) {
                        date2 = fmt.parse(obj2.getTaskDueDate());
                    } else {
                        date2 = getLastSelectedDate();
                    }

                    // Operands are swapped: the latest due date comes first, and undated items,
                    // placed at the fallback date, sink below any later date.
                    return date2.compareTo(date1);//descending
                } catch (ParseException e) {
                    e.printStackTrace();
                    LogUtils.LOGD("date", "Date error");
                }
                return 0;
            }
        });
    }


    /**
     * Puts the arrow in the right-hand slot and clears the other three. The view is used without a
     * null check, so callers must pass a real TextView.
     */
    private void showAscendingArrow(TextView tv) {
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_black_24dp, 0);
    }

    /**
     * Uses the same right-hand slot as the up arrow, so on the same view it replaces an up arrow
     * rather than adding a second one.
     */
    private void showDecendingArrow(TextView tv) {
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);

    }

    /**
     * This builds 1 February 2000, not January, because Calendar.MONTH is zero-based and 1 means
     * February. The time of day is cleared to midnight, so every call returns the same instant and
     * two undated tasks compare as tied.
     */
    private Date getLastSelectedDate() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();

        // The current time only seeds the calendar. Every date and time field is overwritten
        // below, so the result does not depend on when the method is called.
        calendar.setTime(date);
        // Day 1 exists in every month, so setting the month afterwards cannot roll the date over
        // into the next month.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, 1);
        calendar.set(Calendar.YEAR, 2000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date d = calendar.getTime();
        return d;
    }

}
