package jalsania.database.entities.alerts;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public abstract class AlertDao {

    /**
     * Alerts in the date range whose code, group and vehicle driver are in the lists and whose
     * app driver is one of driverIds, newest first. An empty list matches nothing.
     */
    @Query("SELECT * FROM alert WHERE date BETWEEN :startDate AND :endDate AND alert_code IN (:alertTypeCodes) AND group_id IN (:groupIds) AND vehicle_driver_id IN (:vehicleIds) AND app_driver_id IN (:driverIds) ORDER BY date DESC")
    public abstract LiveData<List<Alert>> getFilteredAlerts(Long startDate, Long endDate, List<String> alertTypeCodes, List<Long> groupIds,
                                                              List<Long> vehicleIds, List<Long> driverIds);

    /**
     * The same query without the app driver condition.
     */
    @Query("SELECT * FROM alert WHERE date BETWEEN :startDate AND :endDate AND alert_code IN (:alertTypeCodes) AND group_id IN (:groupIds) AND vehicle_driver_id IN (:vehicleIds) ORDER BY date DESC")
    public abstract LiveData<List<Alert>> getFilteredAlerts(Long startDate, Long endDate, List<String> alertTypeCodes, List<Long> groupIds,
                                                              List<Long> vehicleIds);

    /**
     * An alert already stored under the same id is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<Alert> alerts);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(Alert alert);
}
