/*
 * Stand-in for the Bmob sign-in service: users are kept in memory for this process, and the
 * current user's name in the app's preferences, as a device would keep its login.
 */
package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bmob.v3.listener.SaveListener;

import java.util.HashMap;
import java.util.Map;

public class BmobUser extends BmobObject {

	private static final Map<String, BmobUser> users = new HashMap<String, BmobUser>();

	private String username;
	private String password;
	private String mobilePhoneNumber;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	/** Fails for a name already taken; success makes this user the current one. */
	public void signUp(Context context, SaveListener listener) {
		synchronized (users) {
			if (users.containsKey(username)) {
				listener.onFailure(202, "username '" + username + "' already taken.");
				return;
			}
			setObjectId("user" + users.size());
			users.put(username, this);
		}
		makeCurrent(context, username);
		listener.onSuccess();
	}

	/** The name and password must match a signed-up user. */
	public void login(Context context, SaveListener listener) {
		BmobUser user;
		synchronized (users) {
			user = users.get(username);
		}
		if (user == null || !user.password.equals(password)) {
			listener.onFailure(101, "username or password incorrect.");
			return;
		}
		makeCurrent(context, username);
		listener.onSuccess();
	}

	/** Null until a sign-up or login. */
	public static BmobUser getCurrentUser(Context context) {
		synchronized (users) {
			return users.get(preferences(context).getString("current_user", null));
		}
	}

	private static void makeCurrent(Context context, String name) {
		preferences(context).edit().putString("current_user", name).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("bmob_user", Context.MODE_PRIVATE);
	}
}
