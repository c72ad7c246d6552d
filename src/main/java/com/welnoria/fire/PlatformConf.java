/*
 * Compile-time constants for the platform layer: an app id, the external storage root with a
 * trailing separator, platform and channel ids, and integer operation codes.
 */
package com.welnoria.fire;

import android.os.Environment;

import java.io.File;

public final class PlatformConf {
    public final static String Test_Appid = "YOUR_APP_ID";
	
	/**
	 * Built once when the class initializes, by joining the storage directory's string form with
	 * the separator, so callers can append a file name directly.
	 */
	public final static String extWritePath 	= Environment.getExternalStorageDirectory()
			+ File.separator;
	public final static String downloadURL = "";
	public final static int PLATFORM_ID = 1;
	public final static int CHANNEL_ID = 1140;
	
	public final static int OP_DOWNLOAD 			= 1;
	public final static int OP_EXIT				= 2;
	public final static int OP_ENTERGAME			= 3;
	public final static int OP_LOGOUT				= 4;
	public final static int OP_SEND_LOG			= 5;
	public final static int OP_OPTIONAL_DOWNLOAD	= 6;
	public final static int OP_FUN1				= 7;
	public final static int OP_PATCH_AND_INSTALL_PACKAGE			= 8;
	public final static int OP_INSTALL_PACKAGE_IF_NEEDED			= 9;
	
	/**
	 * The codes are not contiguous: 11, 13 to 17 and 19 to 21 are unassigned here.
	 */
	public final static int OP_create_role       = 10;
	public final static int OP_enter_game			= 12;
	public final static int OP_enter_server = 18;

	public final static int OP_sendlevel       = 22;

}
