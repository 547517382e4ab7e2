/*
 * Launches a GBA emulator on a bundled ROM after starting ad, analytics and push services and, on
 * first run, copying the ROM and BIOS through FileUtils. onCreate reads the "times" and "jump"
 * preferences: when "jump" is set it starts EmuActivity at once and finishes, otherwise it starts
 * ContThread, which copies the files while "times" is false and then posts message 3 to
 * mainHandler. The handler starts EmuActivity, first showing the ad container as a floating window
 * if "times" was already true at startup. Point callbacks store the point total and set "jump"
 * once it reaches 50, so a later launch skips the ad path.
 */
package com.cyvonor.yinhezhanshironghemucpc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalbevo.Zalbevo;
import com.mobclick.android.MobclickAgent;
import com.tiger.gba.EmuActivity;
import com.tiger.gba.FileUtils;
import com.tiger.gba.PushService;
import com.uucun.adsdk.UUAppConnect;
import com.waps.AppConnect;
import com.waps.MiniAdView;
import com.waps.UpdatePointsNotifier;

import java.io.IOException;

public class MainA extends Activity implements UpdatePointsNotifier {
	RelativeLayout addView;
	LinearLayout container;
	 String switcherone;
	 /**
	  * Startup value of the "times" preference; ContThread writes the preference but never this
	  * field, so on the first run the handler takes the branch without the overlay.
	  */
	 boolean  times;
	 WindowManager wm;
	 WindowManager.LayoutParams wmParams;
	boolean next =false;
	String umengChannel = null;
	String umengAppKey = null;
	/**
	 * Startup value of "jump"; points arriving later in this session do not change it, so they
	 * only affect the next launch.
	 */
	boolean removeadv = false;
	Intent emuIntent = null;
	 String goldname = "积分"; 
 String PREFS_NAME = "lisence";
 private Thread contThread = null;
 Handler mainHandler = null;
 SharedPreferences settings = null;
 /**
  * Set before the overlay is added so that onDestroy removes the view only when it was actually
  * attached.
  */
 boolean containerAdded=false;
 boolean readmob =false;
 /**
  * Data of every Intent that starts EmuActivity in this class.
  */
 Uri uri = Uri.parse("file:///sdcard/roms/gba/cyvonor.gba");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload);
		//友盟配置初始化
		MobclickAgent.updateOnlineConfig(this);
	
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		times = settings.getBoolean("times", false);
		removeadv = settings.getBoolean("jump", false);
		UUAppConnect.getInstance(this).initSdk();
		Zalbevo.initZalbevoContext(this, "YOUR_ZALBEVO_APP_ID");
		readUmengMetaData();		
				AppConnect.getInstance("YOUR_WAPS_APP_ID", this);
				AppConnect.getInstance(this).setAdViewClassName("com.tiger.gba.GoogAdView");
				container = new LinearLayout(this);
				
				//初始化miniWidget
				MiniAdView miniAdApp = new MiniAdView(this, container);
				
				//显示miniWidget
				miniAdApp.DisplayAd(10);
		
				
				
		// The answer comes back through getUpdatePoints or getUpdatePointsFailed, which both need
		// settings already loaded above.
		AppConnect.getInstance(this).getPoints(this);
		startService(new Intent(this, PushService.class));// 开启推送服务
		getOnlinecof();
		// Returning here means mainHandler and contThread are never created, so this path never
		// runs the first-run copy.
		if(removeadv){
			emuIntent =   new Intent(Intent.ACTION_VIEW, uri, this,  EmuActivity.class);
    		startActivity(emuIntent);
    		finish();
    		return;
		}
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 3 is the only kind ContThread sends; other values are ignored.
				if (msg.what == 3) {
					if (times) {
					containerAdded =true;	
					contThread.interrupt();
						
				
					 SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("openadv", true);  //判断是否已经显示广告
						editor.commit();
					wm =  (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE); 

		           wmParams = new WindowManager.LayoutParams();
		//  /设置window type
		           wmParams.type=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		//  /设置图片格式
		           wmParams.format=PixelFormat.RGBA_8888;
		//  /设置Window flag
		           wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		    //  /以屏幕左上角为原点，设置x、y初始值，相对于gravity
		           wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		           wmParams.x=0;
		           wmParams.y=0;
		    //  /设置悬浮窗口长宽数据
		           wmParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
		    // /这里的flag是居中显示
		           wmParams.gravity=Gravity.TOP|Gravity.CENTER;
		           // Shows the mini ad container at the top center above other windows, including
		           // EmuActivity once it starts; onDestroy removes it.
		           wm.addView(container, wmParams); 

						emuIntent =   new Intent(Intent.ACTION_VIEW, uri, MainA.this,  EmuActivity.class);
						startActivity(emuIntent);
						
				
					}else{
					 SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("openadv", false);  //判断是否已经显示广告
							
						editor.commit();
						emuIntent =   new Intent(Intent.ACTION_VIEW, uri, MainA.this,  EmuActivity.class);
				    		startActivity(emuIntent);
					
					}	

				}
			}
		};
		
		contThread = new ContThread();
		contThread.start();
	}	
	//读取友盟渠道信息
	private void  readUmengMetaData(){

		try {
			// Reads channel and key from the manifest meta-data; a missing package name is only
			// printed, leaving both fields null.
			ApplicationInfo ai = getPackageManager()

			.getApplicationInfo(getComponentName().getPackageName(),
					PackageManager.GET_META_DATA);

			Bundle bundle = ai.metaData;

			umengChannel = (String) bundle.get("UMENG_CHANNEL");

			umengAppKey = (String) bundle.get("UMENG_APPKEY");

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		}
	
}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(containerAdded){
		wm.removeView(container); 
		}
		UUAppConnect.getInstance(this).exitSdk();
		
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); //统计时长
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);  //统计时长
	}

	
	
	   
	
	/**
	 * Dialog with a single button that opens the offer wall for earning points.
	 */
	protected void dremove() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("获取100免费积分，升级为正式版，可以使用存储，对战等功能；该界面和游戏中的广告将不再出现！！ ");
		builder.setTitle("敬告");
		builder.setNegativeButton("免费积分",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppConnect.getInstance(MainA.this).showOffers(MainA.this);
					}
				});
	
		
		builder.create().show();
	}
	/**
	 * Like dremove, but the negative button starts EmuActivity without finishing this activity.
	 */
	protected void dremovea() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("获取100免费积分，升级为正式版，可以使用存储，对战等功能；该界面和游戏中的广告将不再出现！！  ");
		builder.setTitle("免费积分");
		builder.setPositiveButton("免费积分",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						AppConnect.getInstance(MainA.this).showOffers(MainA.this);
					}
				});
		builder.setNegativeButton("继续",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						emuIntent =   new Intent(Intent.ACTION_VIEW, uri, MainA.this,  EmuActivity.class);
						startActivity(emuIntent);
					}
				});
		builder.create().show();
	}
	 

	 /**
	  * Coming back to this activity, for example from EmuActivity, closes it instead of showing
	  * the launcher again.
	  */
	 protected void onRestart() {  
		    super.onRestart();  
		    finish();  
		  }  
	
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		 // Stores the latest total, and from 50 up also sets "jump": 60 points sets it, 49 stores
		 // only the point value; "jump" is never cleared here.
		 SharedPreferences.Editor editor = settings.edit();
		editor.putInt("point", pointTotal);
		editor.commit();
		

		
	if(pointTotal >= 50){
			editor.putBoolean("jump",true);
			editor.commit();
		
		}	
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		 // A failed query records 0 points but leaves an earlier "jump" in place.
		 SharedPreferences.Editor editor = settings.edit();
		editor.putInt("point", 0);
		editor.commit();
		
		
	}
	 /**
	  * Copies the online parameters "limit" and "times" into the int preferences "limit" and
	  * "beishu"; an empty string leaves the stored value, and a non-numeric one makes parseInt
	  * throw.
	  */
	 private void getOnlinecof(){
		 SharedPreferences.Editor editor = settings.edit();
		 String limit = MobclickAgent.getConfigParams(this, "limit");
		 String beishu= MobclickAgent.getConfigParams(this, "times");
		 if(!"".equals(limit)){
			 editor.putInt("limit", Integer.parseInt(limit));
			 editor.commit();
		 }
		 if(!"".equals(beishu)){
			 editor.putInt("beishu", Integer.parseInt(beishu));
			 editor.commit();
		 }
		 
		
	 }
	 //首次运行时把ROM和BIOS复制到SD卡
	 class ContThread extends Thread{
			/**
			 * The copy runs only while "times" is false, and "times" is committed after both
			 * copies succeed, so an IOException leaves it false and the next launch copies again.
			 */
			public void run(){
	try {

		if (!times) {
					FileUtils wSdcard = new FileUtils();
					wSdcard.CopyDatabase("roms/gba", "cyvonor.gba","huanxiang", MainA.this);
					FileUtils wSdcard1 = new FileUtils();
					wSdcard1.CopyDatabase("roms/gba", "gba_bios.zip","huan", MainA.this);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("times", true);
	    				editor.commit();
			  }
			} catch (IOException e) {
				e.printStackTrace();
			}

		// Sent even after a failed copy, so the emulator is started either way; mainHandler was
		// created before this thread started, so it is not null here.
		Message msg = new Message();// 创建消息
		msg.what = 3; // 设置类别
		mainHandler.sendMessage(msg);// 发送消息到缓冲区
	}

	 }
}
