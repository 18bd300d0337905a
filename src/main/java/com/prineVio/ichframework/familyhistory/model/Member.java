/*
 * Holds one family member's history as public fields, defaulting to empty strings and zero, so
 * only jsonString starts as null.
 */
package com.prineVio.ichframework.familyhistory.model;

public class Member {
    public String id = "";
    public String cancerType = "";
    public String familyMember = "";
    public int cancerDiagnoseAge = 0;
    public String stroke = "";
    public String alive = "";
    public String highBloodPressure ="";
    public String diabetes = "";
    public String heartDisease = "";
    public String jsonString;
}
