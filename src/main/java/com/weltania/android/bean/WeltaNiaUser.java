package com.weltania.android.bean;

/**
 * The signed-in user: the channel's uid and the token that the game logs in with.
 */
public class WeltaNiaUser {

    private final String uid;
    private final String token;

    public WeltaNiaUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
