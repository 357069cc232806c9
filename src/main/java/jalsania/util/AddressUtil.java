/*
 * Reverse-geocodes a coordinate into a single address line with Android's Geocoder in the US
 * locale.
 */
package jalsania.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AddressUtil {

	public static String reverseGeocode(Context mainContext, double lat, double lng) throws IOException {
		
		Geocoder geocoder;
		List<Address> addresses;
		String addressText = "";

		geocoder = new Geocoder(mainContext, Locale.US);
		// Up to 10 matches are requested, but only the first line of the first match is used; no
		// match returns "". This call blocks and may throw IOException.
		addresses = geocoder.getFromLocation(lat, lng, 10);
		if (addresses != null && !addresses.isEmpty())
			addressText = addresses.get(0).getAddressLine(0);

		return addressText;
	}
}
