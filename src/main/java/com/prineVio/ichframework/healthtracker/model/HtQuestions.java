package com.prineVio.ichframework.healthtracker.model;

/**
 * Gson model for one answered health-tracker question: the answer given on its date, the
 * severity score of a symptom (0 no issue to 4 very severe) and any guidance given.
 */
public class HtQuestions {

    private String question;
    private String answer;
    /**
     * 0 when the JSON has no score, and 0 reads as "no issue".
     */
    private int score;
    private String date;
    private String guidance;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public int getScore() {
        return score;
    }

    /**
     * When the answer was given, in server form ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").
     */
    public String getDate() {
        return date;
    }

    public String getGuidance() {
        return guidance;
    }
}
