package com.jalsania.android.core.models.Messaging;

import java.util.Iterator;
import java.util.List;

/**
 * Someone a message can be sent to (read by Gson): a driver when type is null, else a group.
 * fleetId is the driver's group. ischecked is the selection on screen, not sent by the server.
 */
public class Recipient {

    private Integer id;
    private String name;
    private Integer fleetId;
    private String type;
    private boolean ischecked;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getFleetId() {
        return fleetId;
    }

    public String getType() {
        return type;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    private boolean isSame(Recipient other) {
        return other != null && (id == null ? other.id == null : id.equals(other.id))
                && (type == null) == (other.type == null);
    }

    /**
     * True when the list holds a recipient with the same id and kind (driver or group).
     */
    public static boolean CollectionContains(List<Recipient> recipients, Recipient recipient) {
        for (Recipient r : recipients) {
            if (r.isSame(recipient)) return true;
        }
        return false;
    }

    /**
     * Removes every recipient with the same id and kind (driver or group).
     */
    public static void CollectionRemove(List<Recipient> recipients, Recipient recipient) {
        Iterator<Recipient> iterator = recipients.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSame(recipient)) iterator.remove();
        }
    }
}
