package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the server's map endpoints: tracker positions (from the store's trackers) and the
 * account message of the day ("accountMessages" in seed-map.json: companyId, the message fields
 * MOTDdata reads, and clickedBy person ids).
 */
final class MapApi {

    private MapApi() {
    }

    static void register(StubServer s) {
        s.route("POST /ibis/rest/mobile/map/getPositions", call -> positions(s, call));
        s.route("GET /ibis/rest/mobile/v4/account-message", call -> message(s, call));
        s.route("POST /ibis/rest/mobile/v4/account-message/*", call -> clicked(s, call));
    }

    /**
     * Body: nothing (all the caller may see), fleetId (that group only) or driverIds (those
     * trackers only). Answer: positions, and the caller's unread message threads as newMessageCount.
     */
    static JsonElement positions(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonArray driverIds = c.body.has("driverIds") ? c.body.getAsJsonArray("driverIds") : null;
        JsonArray positions = new JsonArray();
        for (JsonObject t : s.visibleTrackers(user, true)) {
            if ((!c.body.has("fleetId") || StubServer.num(c.body, "fleetId") == StubServer.num(t, "fleetId"))
                    && (driverIds == null || driverIds.contains(t.get("driverId")))) {
                positions.add(s.position(t));
            }
        }
        int unread = 0;
        if (s.data().has("messageThreads")) {
            for (JsonObject thread : s.list("messageThreads")) {
                if (thread.getAsJsonArray("memberIds").contains(user.get("personId"))
                        && !thread.getAsJsonArray("readBy").contains(user.get("personId"))
                        && !thread.getAsJsonArray("deletedBy").contains(user.get("personId"))) {
                    unread++;
                }
            }
        }
        JsonObject d = new JsonObject();
        d.add("positions", positions);
        d.addProperty("newMessageCount", unread);
        return d;
    }

    /** The latest message of the caller's company that the caller has not clicked yet, if any. */
    static JsonElement message(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonObject found = null;
        for (JsonObject m : s.list("accountMessages")) {
            if (StubServer.num(m, "companyId") == StubServer.num(user, "companyId")
                    && !m.getAsJsonArray("clickedBy").contains(user.get("personId"))) {
                found = m;
            }
        }
        if (found == null) {
            return null;
        }
        JsonObject d = found.deepCopy();
        d.remove("companyId");
        d.remove("clickedBy");
        return d;
    }

    /** The caller tapped the message's button: it is recorded as clicked by the caller. */
    static JsonElement clicked(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonObject m = s.find("accountMessages", "popupMessageId", c.params.get(0));
        if (m == null) {
            throw new StubServer.Failure("ERROR", "Message not found.");
        }
        m.getAsJsonArray("clickedBy").add(user.get("personId"));
        return new JsonObject();
    }
}
