/*
 * Holds one selectable filter option with a name, an id and a checked flag. All three are set by
 * callers rather than parsed from JSON.
 */
package com.garbevia.model.response;

public class LocationFilterEntity {

    /**
     * Defaults are "" for name and "0" for cid. The setters accept null, which the getters then
     * return unchanged.
     */
    private String name = "", cid = "0";
    private boolean isCheck;

    public LocationFilterEntity() {
        isCheck = false;
    }

    public String getCid() {
        return cid;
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

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
