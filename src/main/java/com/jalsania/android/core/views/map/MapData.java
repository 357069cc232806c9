/*
 * Holds, in one process-wide instance, what the map screen should display: a map type constant and
 * the data for that type. Each set*MapTypeAndData method sets the type and stores the given
 * objects by reference. The alert, current-position and selected-driver setters first call clear,
 * so data from an earlier mode does not remain. setHistoryMapTypeAndData does not call clear, so
 * any earlier alert and selected driver stay alongside the history.
 */
package com.jalsania.android.core.views.map;

import com.jalsania.android.core.models.DriverPosition;
import com.jalsania.android.core.models.DriverStop;
import com.jalsania.android.core.util.DriverHistory;
import com.jalsania.android.core.views.alerts.Alert;

import java.util.ArrayList;
import java.util.List;

public class MapData {

	/**
	 * mapType is an int field, so before any setter runs it reads 0, which is MAP_TYPE_ALERT.
	 */
	public static final int MAP_TYPE_ALERT = 0;
	public static final int MAP_TYPE_CURRENT_POSITIONS = 1;
	public static final int MAP_TYPE_HISTORY = 2;

	private static MapData instance;

	private int mapType;

	private List<DriverPosition> driverPositions;
	private ArrayList<DriverStop> driverStops;
	private DriverPosition selectedDriver;
	private Alert alert;

	private MapData() {
	}

	/**
	 * Creates the instance lazily on the first call and returns that same instance afterwards.
	 */
	public static MapData getInstance() {
		if (instance == null)
			instance = new MapData();

		return instance;
	}

	public int getMapType() {
		return mapType;
	}

	public Alert getAlert() {
		return alert;
	}

	public List<DriverPosition> getDriverPositions() {
		return driverPositions;
	}

	/**
	 * Returns a new list on each call, which is empty when the positions are null or empty. It
	 * keeps only positions whose isValid is true, in their original order.
	 */
	public ArrayList<DriverPosition> getValidDriverPositions() {
		ArrayList<DriverPosition> validPositions = new ArrayList<>();
		if (driverPositions != null && driverPositions.size() != 0) {
			for (DriverPosition pos : driverPositions) {
				if (pos.isValid()) {
					validPositions.add(pos);
				}
			}
		}

		return validPositions;
	}


	public void setSelectedDriver(DriverPosition selectedDriver) {
		this.selectedDriver = selectedDriver;
	}

	public DriverPosition getSelectedDriver() {
		return selectedDriver;
	}

	public ArrayList<DriverStop> getDriverStops() {
		return driverStops;
	}

	/**
	 * Resets all data fields but leaves mapType unchanged.
	 */
	public void clear() {
		alert = null;
		driverPositions = null;
		driverStops = null;
		selectedDriver = null;
	}

	public void setAllDriversCurrentPositionMapTypeAndData(ArrayList<DriverPosition> positions) {
		clear();

		mapType = MAP_TYPE_CURRENT_POSITIONS;
		driverPositions = positions;
	}


	public void setSelectedDriverCurrentPositionMapTypeAndData(DriverPosition selectedDriver, List<DriverPosition> driverPositions) {
		clear();

		mapType = MAP_TYPE_CURRENT_POSITIONS;
		this.selectedDriver = selectedDriver;
		this.driverPositions = driverPositions;
	}


	/**
	 * history must be non-null. The alert and selected driver are not cleared here.
	 */
	public void setHistoryMapTypeAndData(DriverHistory history) {
		mapType = MAP_TYPE_HISTORY;

		driverPositions = history.getDriverPositions();
		driverStops = history.getDriverStops();
	}

	public void setAlertMapTypeAndData(Alert alert) {
		clear();

		mapType = MAP_TYPE_ALERT;
		this.alert = alert;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("mapType: " + mapType);
		sb.append(", alert: " + (alert == null ? "null" : alert.getDescription()));
		sb.append(", driverPositions: " + (driverPositions == null ? "null" : driverPositions.size()));
		sb.append(", driverStops: " + (driverStops == null ? "null" : driverStops.size()));
		sb.append(", currentLocationPostion: " + (selectedDriver == null ? "null" : selectedDriver.getVehicleDriverName() + " : " + selectedDriver.getLatitude()
				+ ", " + selectedDriver.getLongitude()));
		return sb.toString();
	}

}
