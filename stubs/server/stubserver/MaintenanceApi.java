package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the server's maintenance endpoints. Reminders live in the store under "reminders"
 * (seed-maintenance.json): each names its tracker (driverId), its kind, its interval and when it
 * is next due ("next": the odometer / engine hours / usage hours reading, or for a time-based one
 * the days from today). Current readings: the tracker's estimatedOdo, and engine or usage hours
 * under "trackerHours". Completing a reminder moves its next due value and keeps what was sent
 * under the reminder's "completions".
 */
final class MaintenanceApi {

    private MaintenanceApi() {
    }

    static void register(StubServer s) {
        s.route("POST /ibis/rest/mobile/maintenance/getActiveReminders", call -> activeReminders(s, call));
        s.route("POST /ibis/rest/mobile/maintenance/completeReminder", call -> complete(s, call));
    }

    private static String kind(JsonObject reminder) {
        return StubServer.str(reminder, "reminderType");
    }

    /** The tracker's current reading for the reminder's kind (null for time-based ones). */
    private static Long reading(StubServer s, JsonObject reminder, JsonObject tracker) {
        String key;
        switch (kind(reminder)) {
            case "MILEAGE_BASED":
                return tracker.has("estimatedOdo") ? StubServer.num(tracker, "estimatedOdo") : null;
            case "ENGINE_HOURS_BASED":
                key = "engineHours";
                break;
            case "USAGE_HOURS_BASED":
                key = "usageHours";
                break;
            default:
                return null;
        }
        JsonObject hours = s.find("trackerHours", "driverId", StubServer.str(tracker, "driverId"));
        return hours == null || !hours.has(key) ? null : StubServer.num(hours, key);
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** A time-based reminder's next due day (yyyyMMdd), fixed from "next" (days from today) when first read. */
    private static String nextDay(JsonObject reminder) {
        if (!reminder.has("nextDateDue")) {
            Calendar c = today();
            c.add(Calendar.DAY_OF_MONTH, (int) StubServer.num(reminder, "next"));
            reminder.addProperty("nextDateDue", day(c));
        }
        return StubServer.str(reminder, "nextDateDue");
    }

    private static long daysFromToday(String yyyyMMdd) throws StubServer.Failure {
        try {
            long diff = new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd).getTime() - today().getTimeInMillis();
            return Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
        } catch (ParseException e) {
            throw new StubServer.Failure("ERROR", "Bad date: " + yyyyMMdd);
        }
    }

    /** The reminder as the app reads it (DataModelMaintenance keys), its due values computed. */
    private static JsonObject answer(StubServer s, JsonObject r, JsonObject tracker) throws StubServer.Failure {
        JsonObject a = new JsonObject();
        for (String key : new String[]{"reminderId", "driverId", "serviceType", "serviceName", "reminderType"}) {
            a.add(key, r.get(key));
        }
        a.addProperty("driverName", StubServer.trackerName(tracker));
        a.addProperty("assetTracker", String.valueOf(tracker.has("assetTracker") && tracker.get("assetTracker").getAsBoolean()));
        long interval = StubServer.num(r, "interval");
        a.addProperty("serviceInterval", interval);
        Long now = reading(s, r, tracker);
        long next = StubServer.num(r, "next");
        // the tracker's odometer, whatever the reminder counts
        a.add("estimatedMileage", tracker.get("estimatedOdo"));
        switch (kind(r)) {
            case "MILEAGE_BASED":
                a.addProperty("serviceUnits", "miles");
                a.addProperty("serviceMiles", interval);
                a.addProperty("nextMilesDue", next);
                a.add("lastServiceMiles", r.get("last"));
                break;
            case "ENGINE_HOURS_BASED":
                a.addProperty("serviceUnits", "hours");
                a.addProperty("serviceEngineHours", interval);
                a.addProperty("estimatedEngineHours", now);
                a.addProperty("nextEngineHoursDue", next);
                a.add("lastServiceEngineHours", r.get("last"));
                break;
            case "USAGE_HOURS_BASED":
                a.addProperty("serviceUnits", "hours");
                a.addProperty("serviceMachineHours", interval);
                a.addProperty("estimatedMachineHours", now);
                a.addProperty("nextMachineHoursDue", next);
                break;
            default:
                a.addProperty("serviceUnits", "days");
                a.addProperty("serviceDays", interval);
                a.addProperty("nextDateDue", nextDay(r));
                a.add("lastServiceDate", r.get("last"));
        }
        boolean timeBased = "TIME_BASED".equals(kind(r));
        a.addProperty("nextServiceDue", timeBased ? daysFromToday(nextDay(r)) : now == null ? next : next - now);
        return a;
    }

    /** The reminder with the id (and its tracker) if the caller may see its tracker, else null. */
    private static JsonObject[] reminder(StubServer s, JsonObject user, String reminderId) {
        for (JsonObject t : s.visibleTrackers(user)) {
            for (JsonObject r : s.list("reminders")) {
                if (StubServer.num(r, "driverId") == StubServer.num(t, "driverId")
                        && (reminderId == null || reminderId.equals(StubServer.str(r, "reminderId")))) {
                    return new JsonObject[]{r, t};
                }
            }
        }
        return null;
    }

    /** Body: platform, version. Answer: the active reminders of the trackers the caller may see. */
    static JsonElement activeReminders(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonArray out = new JsonArray();
        for (JsonObject t : s.visibleTrackers(user)) {
            for (JsonObject r : s.list("reminders")) {
                if (StubServer.num(r, "driverId") == StubServer.num(t, "driverId")) {
                    out.add(answer(s, r, t));
                }
            }
        }
        return out;
    }

    /**
     * Body: reminderId, currentOdometer, currentEngineHours, currentMachineHours, cost,
     * nextServiceMiles, nextMachineHours, nextEngineHours, nextServiceDate (yyyyMMdd), each may be
     * null; completedDate and notes may be absent. The reminder is next due at the value sent, else
     * one interval after the reading (or day) it was done at.
     */
    static JsonElement complete(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonObject[] rt = reminder(s, user, StubServer.str(c.body, "reminderId"));
        if (rt == null) {
            throw new StubServer.Failure("ERROR", "Reminder not found.");
        }
        JsonObject r = rt[0];
        long interval = StubServer.num(r, "interval");
        Long now = reading(s, r, rt[1]);
        String doneAt = null, nextKey = null;
        switch (kind(r)) {
            case "MILEAGE_BASED":
                doneAt = "currentOdometer";
                nextKey = "nextServiceMiles";
                break;
            case "ENGINE_HOURS_BASED":
                doneAt = "currentEngineHours";
                nextKey = "nextEngineHours";
                break;
            case "USAGE_HOURS_BASED":
                doneAt = "currentMachineHours";
                nextKey = "nextMachineHours";
                break;
            default:
        }
        if (doneAt == null) {
            String done = StubServer.str(c.body, "completedDate");
            Calendar next = today();
            try {
                if (done != null) {
                    next.setTime(new SimpleDateFormat("yyyyMMdd").parse(done));
                }
            } catch (ParseException e) {
                throw new StubServer.Failure("ERROR", "Bad date: " + done);
            }
            next.add(Calendar.DAY_OF_MONTH, (int) interval);
            String sent = StubServer.str(c.body, "nextServiceDate");
            r.addProperty("last", done == null ? day(today()) : done);
            r.addProperty("nextDateDue", sent != null ? sent : day(next));
        } else {
            String at = StubServer.str(c.body, doneAt);
            long last = at != null ? Long.parseLong(at) : now == null ? 0 : now;
            String sent = StubServer.str(c.body, nextKey);
            r.addProperty("last", last);
            r.addProperty("next", sent != null ? Long.parseLong(sent) : last + interval);
        }
        if (!r.has("completions")) {
            r.add("completions", new JsonArray());
        }
        JsonObject record = c.body.deepCopy();
        record.remove("authToken");
        record.addProperty("by", StubServer.str(user, "userName"));
        r.getAsJsonArray("completions").add(record);
        return new JsonObject();
    }
}
