/*
 * Stand-in for the Bmob cloud SDK (cn.bmob.v3), which no registry serves and whose server cannot be
 * reached here. Its tables are JSON files in a local data folder: the system property "bmob.data",
 * default "stubs/bmob", resolved from the working directory.
 */
package cn.bmob.v3;

import android.content.Context;

import java.io.File;

public class Bmob {

	/** Nothing to set up here: the data folder is a setting, and no app id is checked. */
	public static void initialize(Context context, String appId) {
	}

	/** The folder that holds one JSON file per table and the files those tables name. */
	public static File getDataFolder() {
		return new File(System.getProperty("bmob.data", "stubs/bmob")).getAbsoluteFile();
	}
}
