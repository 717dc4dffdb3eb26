/*
 * Holds the user's id, name and enterprise id in one process-wide object, which update fills from
 * a parsed user and clear resets to 0 and null.
 */
package com.ke.enterprise.simpleEntity;

/**
 * The logged-in user, one shared instance: filled from the login answer, cleared at logout.
 */
public class UserEntity {

    private static final UserEntity INSTANCE = new UserEntity();

    private int userid;
    private String username;
    private int enterpriseid;

    public static UserEntity getInstance() {
        return INSTANCE;
    }

    /**
     * Copies each field instead of replacing the instance, so every holder of getInstance() sees
     * the new values; the argument itself is not kept.
     */
    public void update(UserEntity user) {
        userid = user.userid;
        username = user.username;
        enterpriseid = user.enterpriseid;
    }

    public void clear() {
        userid = 0;
        username = null;
        enterpriseid = 0;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getEnterpriseid() {
        return enterpriseid;
    }

    public void setEnterpriseid(int enterpriseid) {
        this.enterpriseid = enterpriseid;
    }
}
