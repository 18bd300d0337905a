// Stand-in for the data of the app's REST server (not served here): its records, kept in memory.
package com.selbevan.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The server's records by collection ("users", "sessions", "alerts", ...), loaded from the seed
 * file (a JSON object of arrays) and changed by the routes. Each change is told to the listeners.
 * Records handed out are copies.
 */
public class Records {

    /** Told of every change: the collection, "add", "update" or "delete", and the record. */
    public interface Listener {
        void changed(String collection, String change, JsonObject record);
    }

    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static Records load(Path seed) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
                .getAsJsonObject();
        Records records = new Records();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement item : entry.getValue().getAsJsonArray()) {
                list.add(item.getAsJsonObject());
            }
            records.collections.put(entry.getKey(), list);
        }
        return records;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** The records of the collection that match. */
    public synchronized List<JsonObject> list(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : of(collection)) {
            if (filter.test(record)) {
                found.add(record.deepCopy());
            }
        }
        return found;
    }

    /** The first record of the collection that matches, or null. */
    public synchronized JsonObject find(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> found = list(collection, filter);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The record whose "id" is the given one, or null. */
    public JsonObject byId(String collection, String id) {
        return find(collection, record -> id != null && id.equals(text(record, "id")));
    }

    /** Adds the record, giving it an "id" when it has none. */
    public JsonObject add(String collection, JsonObject record) {
        JsonObject added = record.deepCopy();
        if (!added.has("id")) {
            added.addProperty("id", UUID.randomUUID().toString());
        }
        synchronized (this) {
            of(collection).add(added);
        }
        tell(collection, "add", added);
        return added.deepCopy();
    }

    /** Sets the given fields on the record with that id; null when there is none. */
    public JsonObject update(String collection, String id, JsonObject fields) {
        JsonObject updated = null;
        synchronized (this) {
            for (JsonObject record : of(collection)) {
                if (id.equals(text(record, "id"))) {
                    for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                        record.add(field.getKey(), field.getValue().deepCopy());
                    }
                    updated = record.deepCopy();
                    break;
                }
            }
        }
        if (updated != null) {
            tell(collection, "update", updated);
        }
        return updated;
    }

    /** Removes the record with that id; false when there is none. */
    public boolean remove(String collection, String id) {
        JsonObject removed = null;
        synchronized (this) {
            List<JsonObject> list = of(collection);
            for (int i = 0; i < list.size(); i++) {
                if (id.equals(text(list.get(i), "id"))) {
                    removed = list.remove(i);
                    break;
                }
            }
        }
        if (removed != null) {
            tell(collection, "delete", removed);
        }
        return removed != null;
    }

    /** The field as text, or null when it is missing or null. */
    public static String text(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private List<JsonObject> of(String collection) {
        return collections.computeIfAbsent(collection, name -> new ArrayList<>());
    }

    private void tell(String collection, String change, JsonObject record) {
        for (Listener listener : listeners) {
            listener.changed(collection, change, record.deepCopy());
        }
    }
}
