/*
 * Empty class with no fields or methods; it only declares the Properties type.
 */
package com.jalsania.android.core.util;

public class Properties {
}
