package com.jalsania.android.core.models;

import com.orm.SugarRecord;

/**
 * Model for map settings.
 */
public class MapSettings extends SugarRecord {
	
	/**
	 * Map type codes held in mapType. The stored integer is all that identifies a type, so each
	 * new type needs its own distinct number.
	 */
	public static final int MAP_TYPE_STREET = 0;
	public static final int MAP_TYPE_SATELLITE = 1;
	public static final int MAP_TYPE_HYBRID  = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	
	/**
	 * Zoom level codes held in zoomLevel, ordered from farthest to closest.
	 */
	public static final int Zoom_Level_Far = 0;
	public static final int Zoom_Level_Medium = 1;
	public static final int Zoom_Level_Close = 2;

	private Integer mapType;
	
	private Integer zoomLevel;
	
	private Boolean showTraffic;
	
	private Boolean autoRefresh;
	
	private Boolean culstering;
	
	private Boolean timerLabel;
	
	/**
	 * Default constructor.
	 */
	public MapSettings() {
		// Defaults for a fresh settings record: street map at medium zoom with auto refresh on.
		// Traffic, clustering and the timer label are off.
		mapType = MAP_TYPE_STREET;
		zoomLevel = Zoom_Level_Medium;
		showTraffic = false;
		autoRefresh = true;
		culstering = false;
		timerLabel = false;
	}
	
	/**
	 * Another constructor.
	 */
	public MapSettings(Integer mapType, Boolean showTraffic, Boolean autoRefresh, Boolean culstering, Boolean timerLabel, Integer zoomLevel) {
		// Every value is taken as given. A null argument leaves that setting null, unlike the
		// default constructor.
		this.mapType = mapType;
		this.showTraffic = showTraffic;
		this.autoRefresh = autoRefresh;
		this.culstering = culstering;
		this.timerLabel = timerLabel;
		this.zoomLevel = zoomLevel;
	}
	
	/**
	 * Timer label.
	 * @return
	 */
	public Boolean getTimerLabel() {
		return timerLabel;
	}

	/**
	 * Set timer label.
	 * @param timerLabel
	 */
	public void setTimerLabel(Boolean timerLabel) {
		this.timerLabel = timerLabel;
	}

	/**
	 * Map type for displaying map.
	 * @return
	 */
	public Integer getMapType() {
		return mapType;
	}
	
	/**
	 * To set map type
	 * @param mapType
	 */
	public void setMapType(Integer mapType) {
		this.mapType = mapType;
	}
	
	/**
	 * To set zoom level.
	 * @param zoomLevel
	 */
	public void setZoomLevel(Integer zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	
	/**
	 * To get zoom level.
	 * @return
	 */
	public Integer getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * To see if traffic shall be shown on the map.
	 * @return
	 */
	public Boolean getShowTraffic() {
		return showTraffic;
	}

	/**
	 * To set if traffic shall be shown on the map.
	 * @param showTraffic
	 */
	public void setShowTraffic(Boolean showTraffic) {
		this.showTraffic = showTraffic;
	}

	/**
	 * Auto refresh.
	 * @return
	 */
	public Boolean getAutoRefresh() {
		return autoRefresh;
	}

	/**
	 * Set auto refresh.
	 * @param autoRefresh
	 */
	public void setAutoRefresh(Boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	/**
	 * Culstering.
	 * @return
	 */
	public Boolean getCulstering() {
		return culstering;
	}

	/**
	 * Set culstering.
	 * @param culstering
	 */
	public void setCulstering(Boolean culstering) {
		this.culstering = culstering;
	}
}
