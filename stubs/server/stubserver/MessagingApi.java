package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the server's mobile/message endpoints. Threads ("messageThreads": memberIds,
 * readBy, deletedBy person ids) and their messages ("messages": date in ms, or minutesAgo in the
 * seed) live in the store; each caller sees the threads they belong to, with their own status.
 */
final class MessagingApi {

    private static final String BASE = "POST /ibis/rest/mobile/message/";

    private MessagingApi() {
    }

    static void register(StubServer s) {
        s.route(BASE + "getMessages", c -> threads(s, c));
        s.route(BASE + "getMessageDetails", c -> details(s, c));
        s.route(BASE + "saveMessageReply", c -> reply(s, c));
        s.route(BASE + "markMessageThreadDeleted", c -> delete(s, c));
        s.route(BASE + "getMessageRecipients", c -> recipients(s, c));
        s.route(BASE + "createMessage", c -> create(s, c));
    }

    /**
     * The caller's threads, each as its latest message, those before the cutoff (after it when not
     * descending): NEW, RED or DEL for the caller.
     */
    static JsonElement threads(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        long cutoff = c.body.has("cutoff") ? StubServer.num(c.body, "cutoff") : Long.MAX_VALUE;
        boolean after = after(c.body);
        String filter = StubServer.str(c.body, "filter");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.list("messageThreads")) {
            if (!has(t, "memberIds", user)) {
                continue;
            }
            List<JsonObject> msgs = messages(s, t, Long.MAX_VALUE, false);
            if (msgs.isEmpty() || (after ? date(msgs.get(0)) <= cutoff : date(msgs.get(0)) >= cutoff)) {
                continue;
            }
            JsonObject m = msgs.get(0);
            String subject = StubServer.str(t, "subject");
            if (filter != null && !filter.isEmpty() && !(subject + " " + StubServer.str(m, "body")).toLowerCase().contains(filter.toLowerCase())) {
                continue;
            }
            JsonObject o = message(s, m, subject);
            o.addProperty("messageId", StubServer.num(m, "messageId"));
            o.addProperty("threadId", StubServer.num(t, "threadId"));
            o.addProperty("status", has(t, "deletedBy", user) ? "DEL" : has(t, "readBy", user) ? "RED" : "NEW");
            o.addProperty("recipients", others(s, t, user));
            out.add(o);
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> StubServer.num(o, "date")).reversed());
        return page(out, c.body);
    }

    /** The messages of one thread (threadIds) before the cutoff (after it when not descending); reading them marks the thread read for the caller. */
    static JsonElement details(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonObject t = thread(s, user, StubServer.str(c.body, "threadIds"));
        long cutoff = c.body.has("cutoff") ? StubServer.num(c.body, "cutoff") : Long.MAX_VALUE;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : messages(s, t, cutoff, after(c.body))) {
            out.add(message(s, m, StubServer.str(t, "subject")));
        }
        add(t, "readBy", user);
        return page(out, c.body);
    }

    /** Adds the caller's message to the thread; it is new again for everyone else in it. */
    static JsonElement reply(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonObject t = thread(s, user, StubServer.str(c.body, "threadId"));
        String body = StubServer.str(c.body, "messageBody");
        if (body == null || body.isEmpty()) {
            throw new StubServer.Failure("ERROR", "The message is empty.");
        }
        post(s, t, user, body);
        return new JsonObject();
    }

    /** Hides the thread for the caller only. */
    static JsonElement delete(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        add(thread(s, user, StubServer.str(c.body, "threadId")), "deletedBy", user);
        return new JsonObject();
    }

    /** The other users of the caller's company (type null) and its groups (type "GROUP"). */
    static JsonElement recipients(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonArray out = new JsonArray();
        for (JsonObject u : s.list("users")) {
            if (StubServer.num(u, "companyId") == StubServer.num(user, "companyId") && u != user) {
                JsonObject r = new JsonObject();
                r.addProperty("id", StubServer.num(u, "personId"));
                r.addProperty("name", name(u));
                r.addProperty("fleetId", StubServer.num(u, "fleetId"));
                out.add(r);
            }
        }
        for (JsonObject g : s.list("groups")) {
            if (StubServer.num(g, "companyId") == StubServer.num(user, "companyId")) {
                JsonObject r = new JsonObject();
                r.addProperty("id", StubServer.num(g, "fleetId"));
                r.addProperty("name", StubServer.str(g, "fleetName"));
                r.addProperty("type", "GROUP");
                out.add(r);
            }
        }
        return out;
    }

    /** A new thread from the caller to the persons and the users of the groups named (or the whole company). */
    static JsonElement create(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        boolean all = c.body.has("sendToAll") && c.body.get("sendToAll").getAsBoolean();
        JsonArray persons = c.body.has("messagePersonIds") ? c.body.getAsJsonArray("messagePersonIds") : new JsonArray();
        JsonArray groups = c.body.has("messageGroupIds") ? c.body.getAsJsonArray("messageGroupIds") : new JsonArray();
        JsonArray members = new JsonArray();
        members.add(StubServer.num(user, "personId"));
        for (JsonObject u : s.list("users")) {
            JsonPrimitive id = new JsonPrimitive(StubServer.num(u, "personId"));
            if (StubServer.num(u, "companyId") == StubServer.num(user, "companyId") && !members.contains(id)
                    && (all || persons.contains(id) || groups.contains(new JsonPrimitive(StubServer.num(u, "fleetId"))))) {
                members.add(id);
            }
        }
        String subject = StubServer.str(c.body, "subject");
        String body = StubServer.str(c.body, "body");
        if (members.size() < 2 || subject == null || subject.isEmpty() || body == null || body.isEmpty()) {
            throw new StubServer.Failure("ERROR", "A message needs recipients, a subject and a body.");
        }
        long id = 3000;
        for (JsonObject t : s.list("messageThreads")) {
            id = Math.max(id, StubServer.num(t, "threadId"));
        }
        JsonObject t = new JsonObject();
        t.addProperty("threadId", id + 1);
        t.addProperty("subject", subject);
        t.add("memberIds", members);
        t.add("readBy", new JsonArray());
        t.add("deletedBy", new JsonArray());
        s.data().getAsJsonArray("messageThreads").add(t);
        post(s, t, user, body);
        return new JsonObject();
    }

    // ---- helpers ----

    private static void post(StubServer s, JsonObject thread, JsonObject user, String body) {
        long id = 4000;
        for (JsonObject m : s.list("messages")) {
            id = Math.max(id, StubServer.num(m, "messageId"));
        }
        JsonObject m = new JsonObject();
        m.addProperty("messageId", id + 1);
        m.addProperty("threadId", StubServer.num(thread, "threadId"));
        m.addProperty("createPersonId", StubServer.num(user, "personId"));
        m.addProperty("body", body);
        m.addProperty("date", System.currentTimeMillis());
        s.data().getAsJsonArray("messages").add(m);
        JsonArray readBy = new JsonArray();
        readBy.add(StubServer.num(user, "personId"));
        thread.add("readBy", readBy);
        thread.add("deletedBy", new JsonArray());
    }

    /** The thread with the id if the user belongs to it, else a failure. */
    private static JsonObject thread(StubServer s, JsonObject user, String threadId) throws StubServer.Failure {
        JsonObject t = s.find("messageThreads", "threadId", threadId);
        if (t == null || !has(t, "memberIds", user)) {
            throw new StubServer.Failure("ERROR", "No such message thread: " + threadId);
        }
        return t;
    }

    /** The thread's messages dated before the cutoff (or after it), newest first. */
    private static List<JsonObject> messages(StubServer s, JsonObject thread, long cutoff, boolean after) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.list("messages")) {
            if (StubServer.num(m, "threadId") == StubServer.num(thread, "threadId") && (after ? date(m) > cutoff : date(m) < cutoff)) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparingLong(MessagingApi::date).reversed());
        return out;
    }

    /** The message's date; a seeded minutesAgo is fixed on first read, so pages keyed by date stay put. */
    private static long date(JsonObject m) {
        if (!m.has("date")) {
            m.addProperty("date", System.currentTimeMillis() - StubServer.num(m, "minutesAgo") * 60000L);
        }
        return StubServer.num(m, "date");
    }

    private static boolean after(JsonObject body) {
        return body.has("descending") && !body.get("descending").getAsBoolean();
    }

    private static JsonObject message(StubServer s, JsonObject m, String subject) {
        JsonObject o = new JsonObject();
        o.addProperty("date", date(m));
        o.addProperty("subject", subject);
        o.addProperty("body", StubServer.str(m, "body"));
        o.addProperty("createPersonId", StubServer.num(m, "createPersonId"));
        o.addProperty("createPersonName", name(s.find("users", "personId", StubServer.str(m, "createPersonId"))));
        return o;
    }

    /** Newest-first list turned oldest-first when descending is false, cut to limit when limit > 0. */
    private static JsonArray page(List<JsonObject> newestFirst, JsonObject body) {
        List<JsonObject> list = new ArrayList<>(newestFirst);
        if (body.has("descending") && !body.get("descending").getAsBoolean()) {
            java.util.Collections.reverse(list);
        }
        long limit = StubServer.num(body, "limit");
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            if (limit > 0 && out.size() >= limit) {
                break;
            }
            out.add(o);
        }
        return out;
    }

    /** Names of the thread's members other than the user. */
    private static String others(StubServer s, JsonObject thread, JsonObject user) {
        List<String> names = new ArrayList<>();
        for (JsonElement id : thread.getAsJsonArray("memberIds")) {
            if (id.getAsLong() != StubServer.num(user, "personId")) {
                names.add(name(s.find("users", "personId", id.getAsString())));
            }
        }
        return String.join(", ", names);
    }

    private static String name(JsonObject user) {
        return user == null ? null : StubServer.str(user, "firstName") + " " + StubServer.str(user, "lastName");
    }

    private static boolean has(JsonObject thread, String key, JsonObject user) {
        return thread.getAsJsonArray(key).contains(new JsonPrimitive(StubServer.num(user, "personId")));
    }

    private static void add(JsonObject thread, String key, JsonObject user) {
        if (!has(thread, key, user)) {
            thread.getAsJsonArray(key).add(StubServer.num(user, "personId"));
        }
    }
}
