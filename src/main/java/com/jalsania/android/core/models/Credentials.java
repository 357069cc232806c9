/*
 * Sugar ORM record of one login: user name, password, auth token, company id and API server URL,
 * each with a plain getter and setter and no checks.
 */
package com.jalsania.android.core.models;

import com.orm.SugarRecord;

/**
 * The signed-in user's login and session (one row): what login() saved and what every request uses.
 */
public class Credentials extends SugarRecord {

    String userName;
    String password;
    String authToken;
    /**
     * Boxed, so it stays null until a company id is set.
     */
    Long companyId;
    String apiServerUrl;

    /**
     * Sugar ORM needs this empty constructor to build instances when it loads stored rows.
     */
    public Credentials() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getApiServerUrl() {
        return apiServerUrl;
    }

    public void setApiServerUrl(String apiServerUrl) {
        this.apiServerUrl = apiServerUrl;
    }
}
