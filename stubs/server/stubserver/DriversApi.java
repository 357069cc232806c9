package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the server's mobile/dispatch driver endpoints: the company's app drivers (users
 * with an appDriverId) with the tracker each is assigned to, and (un)assigning a driver's tracker
 * (the tracker's appDriverId in the store).
 */
final class DriversApi {

    private DriversApi() {
    }

    static void register(StubServer s) {
        s.route("POST /ibis/rest/mobile/dispatch/getDrivers", c -> drivers(s, c));
        s.route("POST /ibis/rest/mobile/dispatch/assignDriverToVehicle", c -> assign(s, c));
    }

    /** data.appDrivers: driverId (= appDriverId), personId, name, fleetId, vehicleDriverId, vehicleName. */
    static JsonElement drivers(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonArray out = new JsonArray();
        for (JsonObject u : s.list("users")) {
            if (StubServer.str(u, "appDriverId") == null || StubServer.num(u, "companyId") != StubServer.num(user, "companyId")) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("driverId", StubServer.num(u, "appDriverId"));
            d.addProperty("personId", StubServer.num(u, "personId"));
            d.addProperty("name", StubServer.str(u, "firstName") + " " + StubServer.str(u, "lastName"));
            d.addProperty("fleetId", StubServer.num(u, "fleetId"));
            JsonObject vehicle = s.vehicleOf(u);
            if (vehicle != null) {
                d.addProperty("vehicleDriverId", StubServer.num(vehicle, "driverId"));
                d.addProperty("vehicleName", StubServer.str(vehicle, "vehicleName"));
            }
            out.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("appDrivers", out);
        return data;
    }

    /**
     * Body: appDriverId and driverId (the tracker; absent to unassign). The driver leaves any
     * tracker they had; the tracker's former driver loses it. A driver may only move themselves.
     */
    static JsonElement assign(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        String appDriverId = StubServer.str(c.body, "appDriverId");
        JsonObject driver = s.find("users", "appDriverId", appDriverId);
        if (driver == null || StubServer.num(driver, "companyId") != StubServer.num(user, "companyId")) {
            throw new StubServer.Failure("ERROR", "No such driver: " + appDriverId);
        }
        if (s.isDriver(user) && driver != user) {
            throw new StubServer.Failure("INSUFFICIENT_PERMISSION", "Drivers may only assign themselves.");
        }
        JsonObject tracker = null;
        long trackerId = StubServer.num(c.body, "driverId");
        if (trackerId != 0) {
            tracker = s.find("trackers", "driverId", trackerId);
            if (tracker == null || StubServer.num(tracker, "companyId") != StubServer.num(user, "companyId")) {
                throw new StubServer.Failure("ERROR", "No such tracker: " + trackerId);
            }
        }
        JsonObject old = s.vehicleOf(driver);
        if (old != null) {
            old.remove("appDriverId");
        }
        if (tracker != null) {
            tracker.addProperty("appDriverId", StubServer.num(driver, "appDriverId"));
        }
        return new JsonObject();
    }
}
