// Stand-in for Google Maps' Marker (play-services-maps is not served here): what addMarker returns.
package com.google.android.gms.maps.model;

public final class Marker {
}
