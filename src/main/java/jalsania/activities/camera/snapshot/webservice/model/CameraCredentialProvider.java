package jalsania.activities.camera.snapshot.webservice.model;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicSessionCredentials;

/**
 * Hands the temporary keys of a messaging token to the MQTT manager. The keys cannot be renewed
 * here: a new token means a new provider.
 */
public class CameraCredentialProvider implements AWSCredentialsProvider {
    private final CameraCredentials credentials;

    public CameraCredentialProvider(CameraCredentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public AWSCredentials getCredentials() {
        return new BasicSessionCredentials(credentials.getAccessKeyId(),
                credentials.getSecretAccessKey(),
                credentials.getSessionToken());
    }

    @Override
    public void refresh() {
    }
}
