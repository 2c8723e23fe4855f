// Stand-in for the ad SDK's ad request: it takes the location its callers give and sends nothing.
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {

	public static final class Builder {

		public Builder setLocation(Location location) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
