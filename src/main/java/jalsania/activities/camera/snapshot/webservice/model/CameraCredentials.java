package jalsania.activities.camera.snapshot.webservice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the messaging token response: temporary AWS keys plus the MQTT client id, host
 * and the topics used to request a snapshot and receive the reply.
 */
public class CameraCredentials {
    @Expose
    @SerializedName("accessKeyId")
    private String accessKeyId;
    @Expose
    @SerializedName("secretAccessKey")
    private String secretAccessKey;
    @Expose
    @SerializedName("sessionToken")
    private String sessionToken;
    @Expose
    @SerializedName("clientId")
    private String clientId;
    @Expose
    @SerializedName("host")
    private String host;
    @Expose
    @SerializedName("publishTopic")
    private String publishTopic;
    @Expose
    @SerializedName("subscriptionTopic")
    private String subscriptionTopic;

    public CameraCredentials() {
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getClientId() {
        return clientId;
    }

    public String getHost() {
        return host;
    }

    public String getPublishTopic() {
        return publishTopic;
    }

    public String getSubscriptionTopic() {
        return subscriptionTopic;
    }
}
