package com.prineVio.ichframework.planofcare.model;

import java.io.Serializable;

/**
 * A link (video or page) of a task, in one language.
 */
public class Links implements Serializable {

    /**
     * There are no accessors, so only serialization or reflection reaches these fields.
     */
    private String text;
    private String language;
}
