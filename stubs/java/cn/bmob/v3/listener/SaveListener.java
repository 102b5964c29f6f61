/*
 * Stand-in for the Bmob cloud SDK: receives the outcome of a sign-up or login.
 */
package cn.bmob.v3.listener;

public abstract class SaveListener {

	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
