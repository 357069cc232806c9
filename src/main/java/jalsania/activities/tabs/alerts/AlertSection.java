/*
 * Groups alerts under one section title and date, appending them in the order addAlert is called;
 * getAlerts returns the live list itself, so adapters built on it see later additions.
 */
package jalsania.activities.tabs.alerts;

import jalsania.database.entities.alerts.Alert;

import java.util.ArrayList;
import java.util.List;

public class AlertSection {
    private String sectionTitle;
    private Long sectionDateMilliseconds;
    /**
     * Starts empty, so a section with no added alerts yields an empty list, not null.
     */
    private List<Alert> alerts = new ArrayList<>();

    AlertSection(String sectionTitle, Long sectionDateMilliseconds) {
        this.sectionTitle = sectionTitle;
        this.sectionDateMilliseconds = sectionDateMilliseconds;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public Long getSectionDateMilliseconds() {
        return sectionDateMilliseconds;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    public void addAlert(Alert alert) {
        alerts.add(alert);
    }
}
