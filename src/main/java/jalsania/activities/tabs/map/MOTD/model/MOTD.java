/*
 * Top-level wrapper Gson fills from the message reply; the payload sits under data.
 */
package jalsania.activities.tabs.map.MOTD.model;

public class MOTD {
    public MOTDdata data;
}
