/*
 * Declares a report model class that holds no fields and defines no methods.
 */
package com.jalsania.android.core.models.reports;

public class DailyDriverActivitySummary {
}
