package com.unicom.woopenoneway.utiltools;

/** Stand-in for the Unicom SDK's constants (the SDK can't be had here). */
public class ResourceTool {

	/** Request code of the Unicom pay screen. */
	public static final int SDK_DATA_REQ = 1001;
}
