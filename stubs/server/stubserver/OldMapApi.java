package stubserver;

import com.google.gson.JsonObject;

/**
 * Stands in for the server's older (lxdispatch) endpoints the older screens call and no other
 * area serves: an app driver picking a vehicle.
 */
final class OldMapApi {

    private OldMapApi() {
    }

    static void register(StubServer s) {
        s.route("POST /ibis/rest/lxdispatch/user/assignAppDriverToVehicleDriver", c -> assign(s, c));
    }

    /**
     * Body: appDriverId, vehicleDriverId (absent: unassign). The app driver named (else the caller,
     * who picks a vehicle for themself) leaves any vehicle held; the vehicle, one of the caller's
     * company, drops its former driver and takes this one.
     */
    static JsonObject assign(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonObject driver = s.find("users", "appDriverId", StubServer.str(c.body, "appDriverId"));
        if (driver == null || StubServer.num(driver, "companyId") != StubServer.num(user, "companyId")) {
            driver = user;
        }
        String appDriverId = StubServer.str(driver, "appDriverId");
        if (appDriverId == null) {
            throw new StubServer.Failure("ERROR", "Not an app driver.");
        }
        JsonObject vehicle = null;
        if (c.body.has("vehicleDriverId")) {
            vehicle = s.find("trackers", "driverId", StubServer.str(c.body, "vehicleDriverId"));
            if (vehicle == null || StubServer.num(vehicle, "companyId") != StubServer.num(user, "companyId")) {
                throw new StubServer.Failure("ERROR", "No such vehicle.");
            }
        }
        for (JsonObject t : s.list("trackers")) {
            if (appDriverId.equals(StubServer.str(t, "appDriverId"))) {
                t.remove("appDriverId");
            }
        }
        if (vehicle != null) {
            vehicle.addProperty("appDriverId", Long.parseLong(appDriverId));
        }
        return new JsonObject();
    }
}
