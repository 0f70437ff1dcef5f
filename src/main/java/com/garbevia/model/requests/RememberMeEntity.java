package com.garbevia.model.requests;

/**
 * Saved login, stored by PreferenceHelper as Gson JSON. Both values are kept as given.
 */
public class RememberMeEntity {

    private String userName;
    private String password;

    public RememberMeEntity() {
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
