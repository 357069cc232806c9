/*
 * Holds an ordered list of status entries, each a description and a long timestamp, read from and
 * written to a JSON array of objects keyed statusDescription and statusDate. The constructor fills
 * the list from a string, add appends further entries, and toJsonString writes all entries back in
 * list order, so its output can be parsed again by the constructor.
 */
package com.jalsania.android.core.util;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the work order status history.
 */
public class WorkOrderStatusHist 
{
    private ArrayList<WorkOrderStatusInfo> history = new ArrayList<WorkOrderStatusInfo>();

    /**
     * Parses the given JSON string to create the status history entries.
     * 
     * @param jsonString JSON array of status history items
     */
    public WorkOrderStatusHist(String jsonString)
    {
        // A null or empty string leaves the history empty rather than failing.
        if(!StringUtil.isNullOrEmpty(jsonString))
        {
            // Any JSONException, such as a malformed string or a non-object element, ends parsing;
            // entries added before it stay in the list.
            try 
            {
                JSONArray hist = new JSONArray(jsonString);
                JSONObject jsonObj;
                String description;
                long timestamp;
                
                int length = hist.length();
                for(int i = 0; i < length; i++) {
                    jsonObj = hist.getJSONObject(i);
                    // Missing keys do not fail: optString yields an empty string and optLong
                    // yields 0.
                    description = jsonObj.optString("statusDescription");
                    timestamp = jsonObj.optLong("statusDate");
                    history.add(new WorkOrderStatusInfo(description, timestamp));
                }
            } 
            catch (JSONException e) 
            {
                Log.e("WORK_ORDER_STATUS_HIST", e.getMessage());
            }
        }
    }
    
    /**
     * Outputs the history as a JSON array string.
     */
    public String toJsonString()
    {
        JSONArray histArray = new JSONArray();
        JSONObject jsonObj;
        
        for(WorkOrderStatusInfo info : history)
        {
            jsonObj = new JSONObject();
            try 
            {
                jsonObj.put("statusDescription", info.getDescription());
                jsonObj.put("statusDate", info.getTimestamp());                
            } 
            catch (JSONException e) 
            {
                Log.e("WORK_ORDER_STATUS_HIST", e.getMessage());
            }
            // The object is appended even when a put failed, keeping one array element per history
            // entry.
            histArray.put(jsonObj);
        }
        
        return histArray.toString();
    }
    
    public int size() {
        return history.size();
    }
    public WorkOrderStatusInfo get(int index) {
        return history.get(index);
    }
    public void add(WorkOrderStatusInfo info) {
        history.add(info);
    }
}
