// Stand-in for Google Mobile Ads' AdRequest. No ad network is reached from here: every ad served
// is blank, so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	AdRequest() {
	}

	public static class Builder {

		/** Every ad here is blank, so a test device changes nothing. */
		public Builder addTestDevice(String strDeviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
