/*
 * Android activity hosting the game. onCreate switches to fullscreen, stores the screen size, the
 * audio and telephony services and the context in static fields, then installs a GCanvas as the
 * content view. onPause saves and pauses the current music and raises pauseGameFlag; onResume
 * replays the saved track. onKeyDown consumes every key, and Back opens a quit confirmation.
 */
package com.alnebex.shengmozhanji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

public class GMIDlet extends Activity {

	static int gameIndex;
	public static AudioManager audiomanage;
	public static GMIDlet me;
	public static Context context;
	/**
	 * -1 means there is no saved track to resume.
	 */
	int soundindex = -1;// 标记PAUSE前GAME的音效code
	public static TelephonyManager mTelephonyManager;
	static short sleepTime = 45;

	// 获得窗口宽高
	public static int screenWidth;
	public static int screenHeight;

	public static boolean pauseGameFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏电池/系统时间/标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView below; Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 获得窗口宽高
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// Read once at creation, in pixels, from the default display.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		context = this;
		// 音频管理
		audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 打电话相关
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// A failure while building the canvas is only printed, which leaves the activity without a
		// content view.
		try {
			GCanvas gcanvas = new GCanvas(GMIDlet.this);
			setContentView(gcanvas);// 设置Android应用窗口界面
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		// Assigned after the content view is set, so me stays null while GCanvas is being
		// constructed.
		me = this;
	}

	/**
	 * onStop是在Activity对用户完全不可见的时候调用的。
	 */
	@Override
	public void onStop() {
		Log.v("", "-------------------onStop----------------------------------");
		super.onStop();
	}

	/**
	 * 当Activity不在前台的时候执行, 暂停当前音乐
	 */
	@Override
	protected void onPause() {
		// Saving the index lets onResume restart the same track; -1 means nothing is playing.
		if (Sound.curMusic != -1) {
			soundindex = Sound.curMusic;
			Sound.pauseCurMusic();
		}
		Log.v("", "-------------------onPause----------------------------------");
		super.onPause();
		// Nothing in this class sets this flag back to false.
		pauseGameFlag = true;
	}

	/**
	 * Activity停止之后重新回到Activity的时候触发
	 */
	@Override
	protected void onRestart() {
		Log.v("", "-------------------onRestart----------------------------------");
		super.onRestart();
	}

	/**
	 * 回到前台时恢复暂停前的音乐
	 */
	@Override
	protected void onResume() {
		if (soundindex != -1) {
			Sound.curMusic = soundindex;
			// Cleared so that a later resume without a music pause does not replay the track.
			soundindex = -1;
			Sound.playCurMusic();
		}
		Log.v("", "-------------------onResume----------------------------------");
		super.onResume();
	}

	/**
	 * onStart在onCreate方法执行结束之后被触发或onRestart方法执行结束之后
	 */
	@Override
	protected void onStart() {

		Log.v("", "-------------------onStart----------------------------------");
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		Log.v("", "-------------------onDestroy----------------------------------");
		super.onDestroy();
	}

	/**
	 * 关闭应用
	 */
	public static void quitApp() {
		// Ends the process at once, so later lifecycle callbacks such as onDestroy do not run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private boolean catchHomeKey = false;

	@Override
	public void onAttachedToWindow() {

		// 是否屏蔽按键
		if (catchHomeKey) {
			this.getWindow().setType(
					WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		}
		super.onAttachedToWindow();
	}

	// 重写onKeyDown, 所有按键均被拦截
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Msg) {
		switch (KeyCode) {
		case KeyEvent.KEYCODE_BACK:
			dialog();
			break;
		case KeyEvent.KEYCODE_HOME:
			Log.v("asdasdasd", "asdafsdgfdgjlkhjkfgasdf");
			break;
		case KeyEvent.KEYCODE_POWER:
			Log.v("asdasdasd", "asdafsdgfdgjlkhjkfgasdf");
			break;
		}
		// Returning true for every key code stops default handling, so keys other than Back are
		// swallowed as well.
		return true;
	}

	public void dialog() {
		// Confirm kills the process; cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
