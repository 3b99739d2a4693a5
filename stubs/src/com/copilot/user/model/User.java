// Stand-in for the Copilot SDK (com.copilot): the signed-in user.
package com.copilot.user.model;

public class User {

    private final String id;
    private final UserInfo userInfo;

    public User(String id, String firstName, String lastName) {
        this.id = id;
        this.userInfo = new UserInfo(firstName, lastName);
    }

    public String getID() {
        return id;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {
        private final String firstName;
        private final String lastName;

        UserInfo(String firstName, String lastName) {
            this.firstName = firstName;
            this.lastName = lastName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }
}
