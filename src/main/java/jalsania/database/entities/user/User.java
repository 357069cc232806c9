/*
 * Holds a user record made of an id, a name and a date. The one-argument constructor fills in a
 * fresh random UUID string and the current time.
 */
package jalsania.database.entities.user;

import java.util.Date;
import java.util.UUID;

public class User {
    public String mId;

    public String mUserName;

    public Date mDate;

    
    public User(String name){
        mId = UUID.randomUUID().toString();
        mUserName = name;
        mDate = new Date(System.currentTimeMillis());
    }

    public User(String id, String userName, Date date) {
        mId = id;
        mUserName = userName;
        mDate = date;
    }

  
}
