// Stand-in for Tapjoy's connect callback interface.
package com.tapjoy;

public interface TapjoyConnectNotifier {
	void connectSuccess();

	void connectFail();
}
