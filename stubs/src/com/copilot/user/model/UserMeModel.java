// Stand-in for the Copilot SDK (com.copilot): answer of User.fetchMe().
package com.copilot.user.model;

public class UserMeModel {

    private final User user;

    public UserMeModel(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
