/*
 * Turns a JSON response holding a "predictions" array into a list of maps, one map per element,
 * each keyed by description, _id, place_id and reference. parse pulls out the array, getPlaces
 * walks it, and getPlace copies the four string fields. Errors are printed and skipped rather than
 * thrown, so a missing array yields an empty list.
 */
package com.jalsania.android.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceJSONParser {

    /**
     * Receives a JSONObject and returns a list.
     */
    public List<HashMap<String, String>> parse(JSONObject jObject) {

        JSONArray jPlaces = null;
        try {
            // A missing or non-array "predictions" leaves jPlaces null, which getPlaces turns into
            // an empty list.
            jPlaces = jObject.getJSONArray("predictions");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPlaces(jPlaces);
    }

    private List<HashMap<String, String>> getPlaces(JSONArray jPlaces) {
        List<HashMap<String, String>> placesList = new ArrayList<>();
        if (jPlaces == null) {
            return placesList;
        }
        int placesCount = jPlaces.length();
        HashMap<String, String> place = null;

        for (int i = 0; i < placesCount; i++) {
            try {
                // An element that cannot be read is printed and left out, and the loop moves on to
                // the next index.
                place = getPlace((JSONObject) jPlaces.get(i));
                placesList.add(place);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return placesList;
    }

    /**
     * Parsing the Place description object
     */
    private HashMap<String, String> getPlace(JSONObject jPlace) {

        HashMap<String, String> place = new HashMap<>();
        String description;
        String id;
        String reference;
        String place_id;

        // All four fields are read before any put, so if any one is missing the map stays empty.
        // That empty map is still added to the list. The JSON "id" field is stored under the key
        // "_id".
        try {
            description = jPlace.getString("description");
            id = jPlace.getString("id");
            place_id = jPlace.getString("place_id");
            reference = jPlace.getString("reference");

            place.put("description", description);
            place.put("_id", id);
            place.put("place_id", place_id);
            place.put("reference", reference);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return place;
    }
}
