package stubserver;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stands in for the camera partner's web API (R.string.camera_partner_url + "v1/"): a camera's
 * details by serial number and a messaging token by camera id, as plain JSON (not the app
 * server's envelope), for the cameras under "partnerCameras" (seed-camera.json). A token names the
 * camera's broker and topics and is kept under "cameraSessions", which CameraBroker checks.
 */
final class CameraApi {

    private CameraApi() {
    }

    static void register(StubServer s) {
        s.context("/partner/v1/", ex -> {
            String[] p = ex.getRequestURI().getPath().split("/");
            String call = p.length == 6 ? p[3] + "/" + p[4] : "";
            JsonObject answer = null;
            try {
                boolean key = ex.getRequestHeaders().getFirst("x-Api-Key") != null;
                synchronized (s) {
                    answer = !key ? null : call.equals("camera/serial") ? details(s, p[5]) : call.equals("messaging/token") ? token(s, p[5]) : null;
                }
                if (answer != null && answer.has("host")) {
                    CameraBroker.start(s);
                }
            } catch (Exception e) {
                answer = null;
            }
            byte[] out = (answer == null ? "{\"message\":\"Not found\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
    }

    /** GET camera/serial/{serial}: the camera's details, or null (404) for a serial the partner doesn't know. */
    static JsonObject details(StubServer s, String serial) {
        JsonObject cam = s.find("partnerCameras", "cameraSerialNumber", serial);
        if (cam == null) {
            return null;
        }
        JsonObject d = cam.deepCopy();
        d.remove("broker");
        return d;
    }

    /** GET messaging/token/{cameraId}: new temporary keys, a client id and the camera's broker and topics. */
    static JsonObject token(StubServer s, String cameraId) {
        JsonObject cam = s.find("partnerCameras", "cameraId", cameraId);
        if (cam == null) {
            return null;
        }
        String clientId = "app-" + UUID.randomUUID();
        JsonObject t = new JsonObject();
        t.addProperty("accessKeyId", "ASIA" + Long.toHexString(clientId.hashCode()).toUpperCase());
        t.addProperty("secretAccessKey", UUID.randomUUID().toString());
        t.addProperty("sessionToken", UUID.randomUUID().toString());
        t.addProperty("clientId", clientId);
        t.addProperty("host", StubServer.str(cam, "broker"));
        t.addProperty("publishTopic", "cameras/" + cameraId + "/requests");
        t.addProperty("subscriptionTopic", "cameras/" + cameraId + "/replies/" + clientId);
        s.data().getAsJsonArray("cameraSessions").add(t);
        return t;
    }
}
