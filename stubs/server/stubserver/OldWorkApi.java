package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the server's older lxdispatch endpoints: work orders (lxdispatch/workOrders/*) over
 * the same "workOrders" table DispatchApi serves (a job names its driver by appDriverId; the older
 * API names them by personId), and replies to cached message threads (lxdispatch/messaging/saveReply)
 * into the "messages" table MessagingApi serves. Also lists the company's app drivers for user/data.
 */
final class OldWorkApi {

    private static final String WO = "POST /ibis/rest/lxdispatch/workOrders/";
    private static final List<String> CODES = Arrays.asList("SNT", "REC", "WRK", "CMP", "CAN");
    private static final String[] STEPS = {"sent", "received", "working", "completed", "canceled"};
    private static final String[] NAMES = {"Sent", "Received", "Working", "Completed", "Canceled"};

    private OldWorkApi() {
    }

    static void register(StubServer s) {
        s.route(WO + "get", c -> list(s, c));
        s.route(WO + "create", c -> create(s, c));
        s.route(WO + "updateStatus", c -> status(s, c, StubServer.str(c.body, "statusCode"), "statusDate"));
        s.route(WO + "cancel", c -> status(s, c, "CAN", "cancelDate"));
        s.route(WO + "reassign", c -> reassign(s, c));
        s.route("POST /ibis/rest/lxdispatch/messaging/saveReply", c -> reply(s, c));
    }

    /** {workOrders: the caller's visible jobs, each with its status history}. */
    static JsonElement list(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonArray out = new JsonArray();
        for (JsonObject w : s.list("workOrders")) {
            if (DispatchApi.visible(s, user, w)) {
                out.add(wire(s, w));
            }
        }
        JsonObject d = new JsonObject();
        d.add("workOrders", out);
        return d;
    }

    /** A new Sent job for a driver (by personId) of the caller's company; subject and address required. */
    static JsonElement create(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = dispatcher(s, c);
        JsonObject driver = driver(s, user, StubServer.str(c.body, "assignedPersonId"));
        JsonObject w = new JsonObject();
        long id = 7100;
        for (JsonObject o : s.list("workOrders")) {
            id = Math.max(id, StubServer.num(o, "workOrderId"));
        }
        w.addProperty("workOrderId", id + 1);
        w.addProperty("companyId", StubServer.num(user, "companyId"));
        w.addProperty("appDriverId", StubServer.num(driver, "appDriverId"));
        for (String key : Arrays.asList("uuid", "subject", "street1", "city", "stateCode", "postalCode", "notes", "street2")) {
            String value = StubServer.str(c.body, key);
            if ((value == null || value.isEmpty()) && Arrays.asList("subject", "street1", "city", "stateCode", "postalCode").contains(key)) {
                throw new StubServer.Failure("ERROR", "Missing " + key + ".");
            }
            w.addProperty(key, value);
        }
        w.addProperty("statusCode", "SNT");
        w.addProperty("sentDate", StubServer.num(c.body, "statusDate"));
        s.data().getAsJsonArray("workOrders").add(w);
        return wire(s, w);
    }

    /** Moves an open job forward to the status given (a driver only their own, and never to canceled). */
    static JsonElement status(StubServer s, StubServer.Call c, String code, String dateKey) throws StubServer.Failure {
        JsonObject user = "CAN".equals(code) ? dispatcher(s, c) : s.caller(c);
        JsonObject w = job(s, user, StubServer.str(c.body, "workOrderId"));
        int now = CODES.indexOf(StubServer.str(w, "statusCode"));
        int next = CODES.indexOf(code);
        if (next < 0 || now >= 3 || next <= now && next != 4) {
            throw new StubServer.Failure("ERROR", "The work order is " + NAMES[now].toLowerCase() + ".");
        }
        w.addProperty(STEPS[next] + "Date", StubServer.num(c.body, dateKey));
        w.addProperty("statusCode", code);
        return wire(s, w);
    }

    /** Gives an open job to another driver (by personId); it starts over as Sent on assignDate. */
    static JsonElement reassign(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = dispatcher(s, c);
        JsonObject w = job(s, user, StubServer.str(c.body, "workOrderId"));
        JsonObject driver = driver(s, user, StubServer.str(c.body, "assignedPersonId"));
        if (CODES.indexOf(StubServer.str(w, "statusCode")) >= 3) {
            throw new StubServer.Failure("ERROR", "The work order is closed.");
        }
        w.addProperty("appDriverId", StubServer.num(driver, "appDriverId"));
        for (String step : STEPS) {
            w.remove(step + "Date");
            w.remove(step + "MinutesAgo");
        }
        w.addProperty("sentDate", StubServer.num(c.body, "assignDate"));
        w.addProperty("statusCode", "SNT");
        return wire(s, w);
    }

    /** Adds the caller's reply (body, createDate) to a thread the caller belongs to. */
    static JsonElement reply(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonObject thread = s.find("messageThreads", "threadId", StubServer.str(c.body, "threadId"));
        String body = StubServer.str(c.body, "body");
        if (thread == null || !thread.getAsJsonArray("memberIds").contains(user.get("personId"))) {
            throw new StubServer.Failure("ERROR", "No such thread.");
        }
        if (body == null || body.trim().isEmpty()) {
            throw new StubServer.Failure("ERROR", "The message is empty.");
        }
        long id = 4000;
        for (JsonObject m : s.list("messages")) {
            id = Math.max(id, StubServer.num(m, "messageId"));
        }
        JsonObject m = new JsonObject();
        m.addProperty("messageId", id + 1);
        m.addProperty("threadId", StubServer.num(thread, "threadId"));
        m.addProperty("createPersonId", StubServer.num(user, "personId"));
        m.addProperty("body", body);
        m.addProperty("uuid", StubServer.str(c.body, "uuid"));
        m.addProperty("date", StubServer.num(c.body, "createDate"));
        s.data().getAsJsonArray("messages").add(m);
        JsonArray readBy = new JsonArray();
        readBy.add(user.get("personId"));
        thread.add("readBy", readBy);
        return m;
    }

    /** The app drivers of the user's company (AppDriver keys), with their vehicle and its position. */
    static JsonArray appDrivers(StubServer s, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject u : s.list("users")) {
            if (u.has("appDriverId") && StubServer.num(u, "companyId") == StubServer.num(user, "companyId")) {
                JsonObject d = new JsonObject();
                d.add("appDriverId", u.get("appDriverId"));
                d.add("appDriverPersonId", u.get("personId"));
                d.add("fleetId", u.get("fleetId"));
                d.addProperty("appDriverName", StubServer.str(u, "firstName") + " " + StubServer.str(u, "lastName"));
                JsonObject vehicle = s.vehicleOf(u);
                d.add("driverId", vehicle == null ? null : vehicle.get("driverId"));
                d.addProperty("vehicleName", vehicle == null ? null : StubServer.trackerName(vehicle));
                d.addProperty("lat", vehicle == null ? "0" : StubServer.str(vehicle, "lat"));
                d.addProperty("lng", vehicle == null ? "0" : StubServer.str(vehicle, "lng"));
                out.add(d);
            }
        }
        return out;
    }

    // ---- helpers ----

    /** The job as the older app reads it (WorkOrder.fromJson keys). */
    private static JsonObject wire(StubServer s, JsonObject w) {
        JsonObject o = new JsonObject();
        for (String key : Arrays.asList("workOrderId", "uuid", "subject", "notes", "street1", "street2", "city", "stateCode", "postalCode", "statusCode")) {
            o.add(key, w.get(key));
        }
        JsonObject driver = s.find("users", "appDriverId", StubServer.str(w, "appDriverId"));
        o.add("assignedPersonId", driver == null ? null : driver.get("personId"));
        o.addProperty("assignedPersonName", driver == null ? null : StubServer.str(driver, "firstName") + " " + StubServer.str(driver, "lastName"));
        o.addProperty("statusDescription", NAMES[CODES.indexOf(StubServer.str(w, "statusCode"))]);
        JsonArray hist = new JsonArray();
        long latest = 0;
        for (int i = 0; i < STEPS.length; i++) {
            long t = DispatchApi.time(w, STEPS[i]);
            if (t > 0) {
                JsonObject h = new JsonObject();
                h.addProperty("statusDescription", NAMES[i]);
                h.addProperty("statusDate", t);
                hist.add(h);
                latest = Math.max(latest, t);
            }
        }
        o.addProperty("statusDate", latest);
        o.add("statusHist", hist);
        return o;
    }

    private static JsonObject job(StubServer s, JsonObject user, String id) throws StubServer.Failure {
        JsonObject w = s.find("workOrders", "workOrderId", id);
        if (w == null || !DispatchApi.visible(s, user, w)) {
            throw new StubServer.Failure("ERROR", "No such work order: " + id);
        }
        return w;
    }

    private static JsonObject dispatcher(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        if (s.isDriver(user)) {
            throw new StubServer.Failure("INSUFFICIENT_PERMISSION", "Drivers cannot dispatch work orders.");
        }
        return user;
    }

    /** The app driver (by personId) of the user's company, or a failure. */
    private static JsonObject driver(StubServer s, JsonObject user, String personId) throws StubServer.Failure {
        JsonObject driver = s.find("users", "personId", personId);
        if (driver == null || !driver.has("appDriverId") || StubServer.num(driver, "companyId") != StubServer.num(user, "companyId")) {
            throw new StubServer.Failure("ERROR", "No such driver: " + personId);
        }
        return driver;
    }
}
