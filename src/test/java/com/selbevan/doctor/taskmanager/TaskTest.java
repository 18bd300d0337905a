package com.selbevan.doctor.taskmanager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selbevan.doctor.StandInTest;
import com.selbevan.standin.Records;

/**
 * Base of the task manager tests: the stand-in's task looked up by its label (tasks are kept in
 * the goals of the "problems" records).
 */
public abstract class TaskTest extends StandInTest {

    /** The stand-in's task with that label (in any problem and goal), or null. */
    protected static JsonObject task(String label) {
        for (JsonObject problem : server.records().list("problems", record -> true)) {
            for (JsonElement goal : problem.getAsJsonArray("goals")) {
                for (JsonElement task : goal.getAsJsonObject().getAsJsonArray("tasks")) {
                    if (label.equals(Records.text(task.getAsJsonObject(), "taskLabel"))) {
                        return task.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }
}
