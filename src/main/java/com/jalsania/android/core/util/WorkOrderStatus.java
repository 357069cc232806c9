/*
 * Maps each three-letter status code to its display text, held in the public description field,
 * e.g. WRK gives "Working".
 */
package com.jalsania.android.core.util;

/**
 * The enumeration of work order statuses.
 */
public enum WorkOrderStatus
{
    SNT("Sent"),
    REC("Received"),
    WRK("Working"),
    CMP("Completed"),
    CAN("Canceled");
    
    public final String description;
    
    private WorkOrderStatus(String description)
    {
        this.description = description;
    }        
}
