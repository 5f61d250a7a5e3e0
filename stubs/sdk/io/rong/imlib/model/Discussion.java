package io.rong.imlib.model;

/**
 * Stand-in for the IM SDK's discussion (multi-user chat) record.
 */
public class Discussion {
    private final String id;
    private final String name;

    public Discussion(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
