/*
 * Carries a message-recipient choice between Android components as a Parcelable: a send-to-all
 * flag, chosen drivers, chosen fleets and a query string. writeToParcel and the Parcel constructor
 * must stay in the same order: flag as int, drivers, fleets, query. This is because the fields are
 * read back by position, and CREATOR is how the platform rebuilds instances from that data.
 */
package com.jalsania.android.core.views.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalsania.android.core.models.AppDriver;
import com.jalsania.android.core.models.Fleet;

import java.util.ArrayList;

public class MessageRecipientsHolder implements Parcelable {
    private boolean sendToAll;
    /**
     * The lists start empty so the Parcel constructor has lists for readTypedList to fill. The
     * four-argument constructor replaces them with the caller's lists.
     */
    private ArrayList<AppDriver> drivers = new ArrayList<>();
    private ArrayList<Fleet> fleets = new ArrayList<>();
    private String query;

    public static final Creator<MessageRecipientsHolder> CREATOR = new Creator<MessageRecipientsHolder>() {
        @Override
        public MessageRecipientsHolder createFromParcel(Parcel in) {
            return new MessageRecipientsHolder(in);
        }

        @Override
        public MessageRecipientsHolder[] newArray(int size) {
            return new MessageRecipientsHolder[size];
        }
    };

    public MessageRecipientsHolder(Parcel in)
    {
        // The boolean travels as an int: true is written as 1, and any non-zero value reads back
        // as true.
        sendToAll = in.readInt() != 0;
        in.readTypedList(this.drivers, AppDriver.CREATOR);
        in.readTypedList(this.fleets, Fleet.CREATOR);
        this.query = in.readString();
    }

    public MessageRecipientsHolder(boolean sendToAll, ArrayList<AppDriver> drivers, ArrayList<Fleet> fleets, String query){
        this.sendToAll = sendToAll;
        this.drivers = drivers;
        this.fleets = fleets;
        this.query = query;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.sendToAll ? 1 : 0);
        out.writeTypedList(this.drivers);
        out.writeTypedList(this.fleets);
        out.writeString(this.query);
    }

    /**
     * The getters return the held lists themselves, so a caller that changes them changes this
     * holder.
     */
    public boolean getSendToAll(){ return  this.sendToAll; }
    public ArrayList<AppDriver> getDrivers(){ return this.drivers; }
    public ArrayList<Fleet> getFleets(){ return this.fleets; }
    public String getQuery(){ return this.query; }
}
