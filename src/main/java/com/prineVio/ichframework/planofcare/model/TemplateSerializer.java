/*
 * Gson serializer for List<Diagnosis>. A null list becomes a null element; otherwise a fresh
 * default Gson converts the list, and typeOfSrc and context are not used.
 */
package com.prineVio.ichframework.planofcare.model;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TemplateSerializer implements JsonSerializer<List<Diagnosis>> {

    @Override
    public JsonElement serialize(List<Diagnosis> list, Type typeOfSrc,
                                 JsonSerializationContext context) {
        if (list == null)
            return null;
        // Because a new default Gson is built on every call, adapters registered on the calling
        // Gson are not applied to the list.
        JsonElement object = new GsonBuilder().create()
                .toJsonTree(list);
        return object;
    }

    /**
     * Recursively prunes a tree. A selected node keeps its place and has each of its children
     * checked in turn; an unselected node is removed from parentList.
     */
    private void removeUnselected(List parentList, Base child) {
        if (child.isSelected()) {
            // drop its unselected descendants
            if (child.hasChild()) {
                ArrayList<Base> children = child.getChild();
                int len = children.size();
                for (int i = 0; i < len; i++) {
                    Base data = children.get(i);
                    removeUnselected(children, data);
                }
            }
        } else
            parentList.remove(child);
    }
}
