/*
 * Holds the custom push-message permission name as one string constant.
 */
package com.elvato.yuanlaiaiapp;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.elvato.yuanlaiaiapp.permission.JPUSH_MESSAGE";
	}
}
