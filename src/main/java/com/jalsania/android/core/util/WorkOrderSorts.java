package com.jalsania.android.core.util;

/**
 * The collection of work order sort expressions.
 */
public class WorkOrderSorts
{
    /**
     * Work orders are sorted by status first, then time of status.
     */
    public static final String WORK_ORDER_SORT_STATUS = "statusDescription, statusDateMillis desc";

    /**
     * Work orders are sorted by time of last status.
     */
    public static final String WORK_ORDER_SORT_TIME_OF_LAST_STATUS = "statusDateMillis desc";
    
    /**
     * Work orders are sorted by driver first, then time of last status.
     */
    public static final String WORK_ORDER_SORT_DRIVER = "driverName, statusDateMillis desc";
}
