/*
 * Launcher activity that switches to fullscreen, sets up the Bmob backend client and the AdView
 * banner manager, then immediately hands off to StudyActivity and closes itself. The remaining
 * methods each route to one screen (main tabs or presetting, depending on whether a user session
 * is cached, or register, or login) and then finish this activity.
 */
package com.brinotia.mengmengda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobUser;

import com.brinotia.mengmengda.activity.LoginActivity;
import com.brinotia.mengmengda.activity.MainTabActivity;
import com.brinotia.mengmengda.activity.PresettingActivity;
import com.brinotia.mengmengda.activity.RegisterActivity;
import com.brinotia.mengmengda.activity.StudyActivity;
import com.kyview.InitConfiguration;
import com.kyview.manager.AdViewBannerManager;

public class MainActivity extends Activity{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//实现全屏效果
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Called directly from onCreate, so every launch ends by opening StudyActivity.
		initApp();
	}
	//1、初始化APP
	public void initApp(){
		//Bmob初始化
		Bmob.initialize(this, "YOUR_BMOB_APP_ID");
		//封装的广告管理程序初始化
		InitConfiguration initConfig = new InitConfiguration.Builder(this).build();     
     	// Initializes the shared AdView banner manager singleton with the built configuration and
     	// a one-element key array.
     	AdViewBannerManager.getInstance(this).init(initConfig,new String[]{"YOUR_ADVIEW_SDK_KEY"});    
     	Intent intent = new  Intent(MainActivity.this,StudyActivity.class);
		startActivity(intent);
		// Finishing removes this activity from the back stack, so Back from the next screen does
		// not return here.
		finish();
	}
	public Handler hd = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		}
	};
	//2、预设置
	public void startPresetting(){
		//获取用户，将已登录的用户自动登录
    	BmobUser bmobUser = BmobUser.getCurrentUser(this);
    	// A non-null cached user means an earlier login persisted, so the presetting step is
    	// skipped.
    	if(bmobUser!=null){
    		//用户已登录进入主界面
    		Intent intent = new  Intent(MainActivity.this,MainTabActivity.class);
    		startActivity(intent);
    	}else{
    		//用户未登录进入预设置界面
    		Intent intent = new  Intent(MainActivity.this,PresettingActivity.class);
    		startActivity(intent);
    	}
		finish();
	}
	//3、注册（创建新账户）
	public void startRegister(){
		Intent intent = new  Intent(MainActivity.this,RegisterActivity.class);
		startActivity(intent);
		finish();
	}
	//4、登录（登录账户）
	public void startLogin(){
		Intent intent = new  Intent(MainActivity.this,LoginActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * The View parameter gives login, register and startTry the signature a layout onClick
	 * attribute needs.
	 */
	public void login(View view){
		startLogin();
	}
	public void register(View view){
		startRegister();
	}
	public void startTry(View view){
		startPresetting();
	}
}
