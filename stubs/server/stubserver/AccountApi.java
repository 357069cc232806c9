package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Stands in for the server's account endpoints: password reset (the code goes to the store's
 * "passwordResets" and this server's log, as no mail is sent), password change, account info and
 * the billing card ("billing" rows by userName). Charging a card goes to {@link Billing}, which
 * stands in for the card processor and declines every charge.
 */
final class AccountApi {

    private static final String ERROR = "ERROR";
    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    static void register(StubServer s) {
        s.route("POST /authentication/password/generateForgot", c -> generateForgot(s, c));
        s.route("POST /authentication/password/changeForgot", c -> changeForgot(s, c));
        s.route("POST /ibis/rest/mobile/password/change", c -> changePassword(s, c));
        s.route("POST /ibis/rest/mobile/login/saveAccountInfo", c -> saveAccountInfo(s, c));
        s.route("POST /ibis/rest/lxdispatch/user/getBillingInfo", c -> billingInfo(s, c));
        s.route("POST /ibis/rest/lxdispatch/user/saveBillingInfo", c -> saveCard(s, c, false));
        s.route("POST /ibis/rest/lxdispatch/user/saveBillingInfoAndChargeCard", c -> saveCard(s, c, true));
    }

    /** Body: uuid, emailAddress, product. Makes a 6-digit code for the user with that name or e-mail. */
    static JsonElement generateForgot(StubServer s, StubServer.Call c) throws StubServer.Failure {
        String email = StubServer.str(c.body, "emailAddress");
        String uuid = StubServer.str(c.body, "uuid");
        JsonObject user = null;
        for (JsonObject u : s.list("users")) {
            if (email != null && (email.equalsIgnoreCase(StubServer.str(u, "userName")) || email.equalsIgnoreCase(StubServer.str(u, "emailAddress")))) {
                user = u;
            }
        }
        if (user == null || uuid == null) {
            throw new StubServer.Failure(ERROR, "No account was found for " + email + ".");
        }
        JsonObject reset = new JsonObject();
        reset.addProperty("uuid", uuid);
        reset.addProperty("userName", StubServer.str(user, "userName"));
        reset.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        s.data().getAsJsonArray("passwordResets").add(reset);
        System.out.println("[stub] password reset code for " + StubServer.str(user, "userName") + ": "
                + StubServer.str(reset, "code") + " (uuid " + uuid + ")");
        return new JsonObject();
    }

    /** Body: uuid, code, password. The code must be the one made for that uuid; it is then used up. */
    static JsonElement changeForgot(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject reset = s.find("passwordResets", "uuid", StubServer.str(c.body, "uuid"));
        if (reset == null) {
            throw new StubServer.Failure(ERROR, "This password reset request is unknown. Please request a new code.");
        }
        if (!StubServer.str(reset, "code").equals(StubServer.str(c.body, "code"))) {
            throw new StubServer.Failure(ERROR, "The code is not correct.");
        }
        String password = StubServer.str(c.body, "password");
        if (password == null || password.isEmpty()) {
            throw new StubServer.Failure(ERROR, "Please enter a new password.");
        }
        s.find("users", "userName", StubServer.str(reset, "userName")).addProperty("password", password);
        s.data().getAsJsonArray("passwordResets").remove(reset);
        return new JsonObject();
    }

    /** Body: oldPassword, newPassword, newPassword2. */
    static JsonElement changePassword(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        String newPassword = StubServer.str(c.body, "newPassword");
        if (!StubServer.str(user, "password").equals(StubServer.str(c.body, "oldPassword"))) {
            throw new StubServer.Failure(ERROR, "Your current password is not correct.");
        }
        if (newPassword == null || newPassword.isEmpty() || !newPassword.equals(StubServer.str(c.body, "newPassword2"))) {
            throw new StubServer.Failure(ERROR, "The new passwords do not match.");
        }
        user.addProperty("password", newPassword);
        return new JsonObject();
    }

    /** Body: newUserName, name. Renames the caller (its sessions follow) and sets the first name. */
    static JsonElement saveAccountInfo(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        String newName = StubServer.str(c.body, "newUserName");
        JsonObject other = s.find("users", "userName", newName);
        if (other != null && other != user) {
            throw new StubServer.Failure(ERROR, "The user name " + newName + " is taken.");
        }
        s.renameSessions(StubServer.str(user, "userName"), newName);
        JsonObject card = s.find("billing", "userName", StubServer.str(user, "userName"));
        if (card != null) {
            card.addProperty("userName", newName);
        }
        user.addProperty("userName", newName);
        user.addProperty("firstName", StubServer.str(c.body, "name"));
        return new JsonObject();
    }

    /** The caller's card on file (empty when none). */
    static JsonElement billingInfo(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject card = s.find("billing", "userName", StubServer.str(s.caller(c), "userName"));
        JsonObject d = new JsonObject();
        if (card != null) {
            d.add("cardName", card.get("cardName"));
            d.add("maskedCardNumber", card.get("maskedCardNumber"));
            d.add("cardExpiration", card.get("cardExpiration"));
        }
        return d;
    }

    /**
     * Body: name, number, month, year. Keeps the card (only its last four digits) as the caller's
     * card on file; with charge, the unpaid balance is then charged through {@link Billing}.
     * Answer: succeeded and message.
     */
    static JsonElement saveCard(StubServer s, StubServer.Call c, boolean charge) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        String number = StubServer.str(c.body, "number");
        String month = StubServer.str(c.body, "month");
        String year = StubServer.str(c.body, "year");
        JsonObject d = new JsonObject();
        if (number == null || !number.matches("\\d{12,19}")) {
            return result(d, false, "The card number is not valid.");
        }
        if (month == null || !month.matches("\\d{1,2}") || Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12
                || year == null || !year.matches("\\d{4}")) {
            return result(d, false, "The expiration date is not valid.");
        }
        String userName = StubServer.str(user, "userName");
        JsonObject card = s.find("billing", "userName", userName);
        if (card == null) {
            card = new JsonObject();
            card.addProperty("userName", userName);
            s.data().getAsJsonArray("billing").add(card);
        }
        String last4 = number.substring(number.length() - 4);
        card.addProperty("cardName", StubServer.str(c.body, "name"));
        card.addProperty("maskedCardNumber", number.substring(0, number.length() - 4).replaceAll("\\d", "*") + last4);
        card.addProperty("cardExpiration", (month.length() == 1 ? "0" + month : month) + "/" + year);
        if (!charge) {
            return result(d, true, "The card ending in " + last4 + " was saved.");
        }
        boolean paid = Billing.charge(card);
        JsonObject record = new JsonObject();
        record.addProperty("userName", userName);
        record.addProperty("maskedCardNumber", StubServer.str(card, "maskedCardNumber"));
        record.addProperty("paid", paid);
        s.data().getAsJsonArray("charges").add(record);
        return result(d, paid, "The card ending in " + last4 + " was saved"
                + (paid ? " and charged." : ", but the charge was declined. The account is still unpaid."));
    }

    private static JsonObject result(JsonObject d, boolean succeeded, String message) {
        d.addProperty("succeeded", succeeded);
        d.addProperty("message", message);
        return d;
    }

    /** Stands in for the card processor: it answers every charge as declined (unpaid). */
    static final class Billing {
        static boolean charge(JsonObject card) {
            return false;
        }
    }
}
