package com.jalsania.android.core.models.AddressHelper;

/**
 * The last address the user searched for on the map (kept in LocalData). No member is read yet.
 */
public class SearchAddressModel {
}
