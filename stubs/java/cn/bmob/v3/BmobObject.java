/*
 * Stand-in for the Bmob cloud SDK: the base of every stored record, known by its objectId.
 */
package cn.bmob.v3;

import java.io.Serializable;

public class BmobObject implements Serializable {

	private String objectId;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
