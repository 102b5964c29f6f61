/*
 * Base for Bmob-backed models such as Lesson, adding nothing to BmobObject.
 */
package com.brinotia.mengmengda.model;

import cn.bmob.v3.BmobObject;

public class EntityBase extends BmobObject{

}
