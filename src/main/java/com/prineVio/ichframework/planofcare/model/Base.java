package com.prineVio.ichframework.planofcare.model;

import java.util.ArrayList;

/**
 * A node of a plan of care tree (diagnosis, goal, task): its title, its children and whether it
 * is selected. The parent link is not serialized.
 */
public class Base {

    protected String titleNode;
    private ArrayList<Base> child;
    /**
     * Nodes start out selected, whereas Priority choices start out unselected.
     */
    private boolean selected = true;
    /**
     * Transient, so Gson skips it; serializing it would loop between child and parent. A parsed
     * tree has no parents until addChild links them.
     */
    private transient Base parent;

    public String getTitle() {
        return titleNode;
    }

    public String getTitleNode() {
        return titleNode;
    }

    public String getLevel() {
        return titleNode;
    }

    public boolean hasAttachment() {
        return false;
    }

    public boolean isPatientAddedPlanOfCare() {
        return false;
    }

    public boolean isSelected() {
        return selected;
    }

    public ArrayList<Base> getChild() {
        return child;
    }

    public boolean hasChild() {
        return child != null && !child.isEmpty();
    }

    /** Adds the node under this one and makes this its parent. */
    public void addChild(Base node) {
        if (child == null) {
            child = new ArrayList<>();
        }
        node.parent = this;
        child.add(node);
    }

    public boolean hasParent() {
        return parent != null;
    }

    public Base getParent() {
        return parent;
    }
}
