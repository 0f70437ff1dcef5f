package com.garbevia.model.response;

/**
 * One entry of a single-choice selection list. Defaults are name "", id "" and unchecked. The
 * setters accept any value, including null.
 */
public class EventFilterEntity {

    private String name = "", id = "";
    private boolean isCheck;

    public EventFilterEntity() {
        isCheck = false;
    }

    public EventFilterEntity(String name, String id, boolean check) {
        this.name = name;
        this.id = id;
        this.isCheck = check;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
