/*
 * Full-screen splash screen: onCreate hides the title and status bar, shows the splash layout and
 * schedules a one-shot task 3 seconds later through a timer and a handler built with this
 * activity. startMainActivity opens the main screen and closes the splash. A click routes by the
 * ad's type to the audio player, a web page screen or an external browser. The player and web-page
 * targets set showMain to false and finish the splash.
 */
package com.VELDALIA.listen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.welmeza.data.model.AudioBook;

import com.VELDALIA.listen.analytics.StatsAgent;
import com.VELDALIA.listen.model.Ad;

import app.log.LogUtil;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 闪屏页
 * 
 */
public class SplashActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Read by onClick for its type, data and URL; nothing in this class assigns it.
     */
    private Ad adData;

    /**
     * Starts true and is set to false only when a click has started a target screen and finished
     * the splash.
     */
    boolean showMain = true;
    /**
     * Timer(true) runs the task once on a daemon thread after 3000 ms; the handler is created here
     * on the calling thread and handed to the task with this activity.
     */
    private void startSplashTimer()
    {
        SplashHandler h = new SplashHandler(this);
        Timer t = new Timer(true);
        SplashTimerTask tt = new SplashTimerTask(this, h);
        t.schedule(tt, 3000);
    }

    /**
     * CLEAR_TOP reuses an existing main screen in the task, and finish removes the splash, so back
     * does not return to it.
     */
    final void startMainActivity()
    {
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    
    @Override
    public void onClick(View v)
    {
        LogUtil.debug(TAG, ""+adData.getType());
        Intent intent = null;
        // Types 0, 1 and 11 open a screen in this app and close the splash; 2 and 9 open a browser
        // and leave the splash running; any other type does nothing.
        switch (adData.getType())
        {
            case 0:
                try {
                    // The ad's data must be valid JSON for an AudioBook; the startMainOnBack extra
                    // tells the player to open the main screen when the user goes back.
                    JSONObject json = new JSONObject(adData.getData());
                    AudioBook book = new AudioBook(json);
                    intent= new Intent(this, MediaPlayAct.class);
                    intent.putExtra("showtab", 1);
                    intent.putExtra("audioBook", book);
                    intent.putExtra("startMainOnBack", true);//表示点击返回时跳转到主页
                    startActivity(intent);
                    showMain = false;
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                //专辑URL
                intent = new Intent(this,WebViewLevelActivity.class);
                intent.putExtra("level", 4);
                intent.putExtra("titleName", adData.getData());
                intent.putExtra("publicid", adData.getUrl());
                intent.putExtra("urllevel", "file:///android_asset/web/welmeza/specialinfo.html");
                intent.putExtra( "startMainOnBack", true );
                startActivity(intent);
                showMain = false;
                finish();
                break;
            case 2:
                //HTML
            case 9:
                //HTML
                intent = new Intent(Intent.ACTION_VIEW);
                if( !adData.getUrl().startsWith("http://") && !adData.getUrl().startsWith("https://") )
                {    
                    adData.setUrl("http://"+adData.getUrl());
                }    
                Uri uri = Uri.parse(adData.getUrl());  
                intent.setData(uri);  
                startActivity(intent); 
                // Unlike the other targets this does not finish the splash or clear showMain.
                break;
            case 11:
                //活动
                intent = new Intent(this, WebViewLevelActivity.class);
                intent.putExtra("level", 10);
                intent.putExtra("titleName", adData.getData());
                intent.putExtra("publicid", adData.getUrl());
                intent.putExtra("urllevel", "file:///android_asset/web/welmeza/activityinfo.html");
                intent.putExtra( "startMainOnBack", true );
                startActivity(intent);
                showMain = false;
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws; the full-screen
        // flag hides the status bar for the splash.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        startSplashTimer();
    }

    /**
     * endPage here pairs with startPageAndResume in onResume under the same class name.
     */
    @Override
    protected void onPause()
    {
      super.onPause();
      StatsAgent.getInstance().endPage(this, SplashActivity.class.getName());
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        StatsAgent.getInstance().startPageAndResume(this, SplashActivity.class.getName());
    }
}
