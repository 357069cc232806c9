/*
 * Holds a map target as a latitude/longitude pair plus either a StreetAddress or a free-text
 * address, and is passed between screens as a Serializable extra. Each constructor fills only one
 * of the two address fields and leaves the other null.
 */
package com.jalsania.android.core.views.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalsania.android.core.util.StreetAddress;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class ClosestDriversTargetPosition implements Serializable {

	private double latitude;
	private double longitude;
	private StreetAddress address;
	private String addressText;

	public ClosestDriversTargetPosition(final LatLng latlng, final StreetAddress address) {
		latitude = latlng.latitude;
		longitude = latlng.longitude;
		this.address = address;
	}

	/**
	 * Reads two doubles and then a StreetAddress, in that order, so the parcel must have been
	 * written the same way. addressText is left null.
	 */
	public ClosestDriversTargetPosition(Parcel in) {
		latitude = in.readDouble();
		longitude = in.readDouble();
		address = in.readParcelable(StreetAddress.class.getClassLoader());
	}

	public ClosestDriversTargetPosition(final LatLng latlng, String addressText) {
		latitude = latlng.latitude;
		longitude = latlng.longitude;
		this.addressText = addressText;
	}

	public String getAddressText() {
		return addressText;
	}

	public void setAddressText(String addressText) {
		this.addressText = addressText;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public StreetAddress getAddress() {
		return address;
	}

	public void setAddress(StreetAddress address) {
		this.address = address;
	}

	/**
	 * Builds a new LatLng from the stored coordinates on each call.
	 */
	public LatLng asLatLng() {
		return(new LatLng(latitude, longitude));
	}

	/**
	 * Rebuilds instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<ClosestDriversTargetPosition> CREATOR = new Parcelable.Creator<ClosestDriversTargetPosition>() {
		public ClosestDriversTargetPosition createFromParcel(Parcel in) {
			return new ClosestDriversTargetPosition(in);
		}

		public ClosestDriversTargetPosition[] newArray(int size) {
			return new ClosestDriversTargetPosition[size];
		}
	};
}
