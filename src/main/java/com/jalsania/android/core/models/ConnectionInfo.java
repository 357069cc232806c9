package com.jalsania.android.core.models;

import com.orm.SugarRecord;

/**
 * The server host the app talks to before login (one row), and whether it is reached over https.
 */
public class ConnectionInfo extends SugarRecord {

    String hostName;
    boolean useSSL;

    public ConnectionInfo() {
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public boolean getUseSSL() {
        return useSSL;
    }

    public void setUseSSL(boolean useSSL) {
        this.useSSL = useSSL;
    }
}
