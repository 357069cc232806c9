package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the server's mobile/workOder endpoints (app driver work orders). Work orders
 * ("workOrders") name their driver by appDriverId and keep one date per step: sentDate,
 * receivedDate, workingDate, completedDate, canceledDate (ms; the seed gives <step>MinutesAgo).
 * A driver sees and works only their own jobs; other users see the company's and may also create,
 * cancel and reassign them.
 */
final class DispatchApi {

    private static final String BASE = "POST /ibis/rest/mobile/workOder/";
    private static final String[] STEPS = {"sent", "received", "working", "completed", "canceled"};
    private static final String[] CODES = {"SNT", "REC", "WRK", "CMP", "CAN"};
    private static final String[] NAMES = {"Sent", "Received", "Working", "Completed", "Canceled"};

    private DispatchApi() {
    }

    static void register(StubServer s) {
        s.route(BASE + "getAppDriverWorkOrdersAndStatuses", c -> list(s, c));
        s.route(BASE + "saveAppDriverWorkOrder", c -> create(s, c));
        s.route(BASE + "receivedAppDriverWorkOrder", c -> step(s, c, 1));
        s.route(BASE + "workingAppDriverWorkOrder", c -> step(s, c, 2));
        s.route(BASE + "completeAppDriverWorkOrder", c -> step(s, c, 3));
        s.route(BASE + "cancelAppDriverWorkOrder", c -> step(s, c, 4));
        s.route(BASE + "reassignAppDriverWorkOrder", c -> reassign(s, c));
    }

    /** The caller's visible work orders, newest first, with driver and status filled in. */
    static JsonElement list(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : s.list("workOrders")) {
            if (visible(s, user, w)) {
                rows.add(w);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject w) -> time(w, "sent")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject w : rows) {
            JsonObject o = new JsonObject();
            for (String key : Arrays.asList("workOrderId", "subject", "notes", "street1", "street2", "city", "stateCode", "postalCode", "statusCode")) {
                o.add(key, w.get(key));
            }
            JsonObject driver = s.find("users", "appDriverId", StubServer.str(w, "appDriverId"));
            o.addProperty("personId", driver == null ? null : StubServer.num(driver, "personId"));
            o.addProperty("driverName", driver == null ? null : StubServer.str(driver, "firstName") + " " + StubServer.str(driver, "lastName"));
            o.addProperty("statusDescription", NAMES[Arrays.asList(CODES).indexOf(StubServer.str(w, "statusCode"))]);
            long latest = 0;
            for (String step : STEPS) {
                long t = time(w, step);
                if (t > 0) {
                    o.addProperty(step + "Date", t);
                    latest = Math.max(latest, t);
                }
            }
            o.addProperty("statusDate", latest);
            out.add(o);
        }
        return out;
    }

    /** A new job (status Sent) for a driver of the caller's company; every field but notes and street2 required. */
    static JsonElement create(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = manager(s, c);
        JsonObject driver = driver(s, user, StubServer.str(c.body, "driverId"));
        JsonObject w = new JsonObject();
        long id = 7100;
        for (JsonObject o : s.list("workOrders")) {
            id = Math.max(id, StubServer.num(o, "workOrderId"));
        }
        w.addProperty("workOrderId", id + 1);
        w.addProperty("companyId", StubServer.num(user, "companyId"));
        w.addProperty("appDriverId", StubServer.num(driver, "appDriverId"));
        for (String key : Arrays.asList("subject", "street1", "city", "stateCode", "postalCode", "notes", "street2")) {
            String value = StubServer.str(c.body, key);
            if ((value == null || value.isEmpty()) && !key.equals("notes") && !key.equals("street2")) {
                throw new StubServer.Failure("ERROR", "Missing " + key + ".");
            }
            w.addProperty(key, value);
        }
        w.addProperty("statusCode", CODES[0]);
        w.addProperty("sentDate", System.currentTimeMillis());
        s.data().getAsJsonArray("workOrders").add(w);
        return new JsonObject();
    }

    /**
     * Moves the job to step (1 received, 2 working, 3 completed, 4 canceled). Received only stamps
     * an unreceived job; working and completed need an open job; cancel is for non-drivers and
     * not after completion.
     */
    static JsonElement step(StubServer s, StubServer.Call c, int step) throws StubServer.Failure {
        JsonObject user = step == 4 ? manager(s, c) : s.caller(c);
        JsonObject w = job(s, user, StubServer.str(c.body, "workOrderId"));
        int now = Arrays.asList(CODES).indexOf(StubServer.str(w, "statusCode"));
        if (step == 1) {
            if (time(w, "received") == 0 && now < 3) {
                stamp(w, 1, Math.max(now, 1));
            }
        } else if (now >= 3 || now > step) {
            throw new StubServer.Failure("ERROR", "The job is " + NAMES[now].toLowerCase() + ".");
        } else {
            stamp(w, step, step);
        }
        return new JsonObject();
    }

    /** Gives an open job to another driver of the company; it starts over as Sent. */
    static JsonElement reassign(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = manager(s, c);
        JsonObject w = job(s, user, StubServer.str(c.body, "workOrderId"));
        JsonObject driver = driver(s, user, StubServer.str(c.body, "driverId"));
        if (Arrays.asList(CODES).indexOf(StubServer.str(w, "statusCode")) >= 3) {
            throw new StubServer.Failure("ERROR", "The job is closed.");
        }
        w.addProperty("appDriverId", StubServer.num(driver, "appDriverId"));
        for (String step : STEPS) {
            w.remove(step + "Date");
            w.remove(step + "MinutesAgo");
        }
        stamp(w, 0, 0);
        return new JsonObject();
    }

    // ---- helpers ----

    private static void stamp(JsonObject w, int step, int status) {
        w.addProperty(STEPS[step] + "Date", System.currentTimeMillis());
        w.addProperty("statusCode", CODES[status]);
    }

    /** ms of the step, 0 when not reached. */
    static long time(JsonObject w, String step) {
        if (w.has(step + "Date")) {
            return StubServer.num(w, step + "Date");
        }
        return w.has(step + "MinutesAgo") ? System.currentTimeMillis() - StubServer.num(w, step + "MinutesAgo") * 60000L : 0;
    }

    static boolean visible(StubServer s, JsonObject user, JsonObject w) {
        if (StubServer.num(w, "companyId") != StubServer.num(user, "companyId")) {
            return false;
        }
        return !s.isDriver(user) || StubServer.num(w, "appDriverId") == StubServer.num(user, "appDriverId");
    }

    private static JsonObject job(StubServer s, JsonObject user, String id) throws StubServer.Failure {
        JsonObject w = s.find("workOrders", "workOrderId", id);
        if (w == null || !visible(s, user, w)) {
            throw new StubServer.Failure("ERROR", "No such job: " + id);
        }
        return w;
    }

    private static JsonObject manager(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        if (s.isDriver(user)) {
            throw new StubServer.Failure("INSUFFICIENT_PERMISSION", "Drivers cannot dispatch jobs.");
        }
        return user;
    }

    /** The app driver (by appDriverId) of the user's company, or a failure. */
    private static JsonObject driver(StubServer s, JsonObject user, String appDriverId) throws StubServer.Failure {
        JsonObject driver = s.find("users", "appDriverId", appDriverId);
        if (driver == null || StubServer.num(driver, "companyId") != StubServer.num(user, "companyId")) {
            throw new StubServer.Failure("ERROR", "No such driver: " + appDriverId);
        }
        return driver;
    }
}
