package com.unicom.woopenoneway.utiltools;

import java.util.UUID;

/** Stand-in for the Unicom SDK's data helper (the SDK can't be had here). */
public class DataTool {

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
