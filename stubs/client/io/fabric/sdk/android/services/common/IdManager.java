// Stand-in for Fabric's IdManager: only the DeviceIdentifierType enum that CrashReportWriter writes by protobufIndex.
package io.fabric.sdk.android.services.common;

public class IdManager {
	public enum DeviceIdentifierType {
		ANDROID_ID(100);

		public final int protobufIndex;

		DeviceIdentifierType(int protobufIndex) {
			this.protobufIndex = protobufIndex;
		}
	}
}
