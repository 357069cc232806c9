/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.jalsania.android.core.util;

public class AddressSearchResult {

}
