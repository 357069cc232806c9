/*
 * Declares data access for User records: insert one or many, delete one or many, and observe all
 * records as LiveData.
 */
package jalsania.database.entities.user;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface UserDao {

    void insert(User user);

    void insertAll(User... users);

    LiveData<List<User>> getAll();

    void delete(User user);

    void delete(User... users);

}
