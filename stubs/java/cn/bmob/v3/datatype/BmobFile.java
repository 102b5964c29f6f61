/*
 * Stand-in for the Bmob cloud SDK: a file field, {"url": "<path relative to the data folder>"}.
 */
package cn.bmob.v3.datatype;

import android.content.Context;

import cn.bmob.v3.Bmob;

import java.io.File;
import java.io.Serializable;

public class BmobFile implements Serializable {

	private String url;

	/** A file: URL of the file in the data folder. */
	public String getFileUrl(Context context) {
		return new File(Bmob.getDataFolder(), url).toURI().toString();
	}
}
