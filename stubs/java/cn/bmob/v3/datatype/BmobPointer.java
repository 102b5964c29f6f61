/*
 * Stand-in for the Bmob cloud SDK: a pointer to a record, matched by its objectId.
 */
package cn.bmob.v3.datatype;

import cn.bmob.v3.BmobObject;

public class BmobPointer {

	private final String objectId;

	public BmobPointer(BmobObject object) {
		this.objectId = object.getObjectId();
	}

	public String getObjectId() {
		return objectId;
	}
}
