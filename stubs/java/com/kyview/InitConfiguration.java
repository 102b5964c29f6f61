/*
 * Stand-in for the AdView ad SDK (com.kyview), an ad service that is not rebuilt here: it holds no
 * settings and shows no ads.
 */
package com.kyview;

import android.content.Context;

public class InitConfiguration {

	public static class Builder {

		public Builder(Context context) {
		}

		public InitConfiguration build() {
			return new InitConfiguration();
		}
	}
}
