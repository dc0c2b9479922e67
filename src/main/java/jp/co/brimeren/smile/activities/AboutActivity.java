/*
 * Shows the bundled about page in a full-screen WebView, loading the Japanese asset only when the
 * device locale is Japanese in Japan and the default asset otherwise.
 */
package jp.co.brimeren.smile.activities;

import android.os.Bundle;
import android.webkit.WebView;

import app.App_Activity;

import java.util.Locale;

import jp.co.brimeren.smile.R;

/**
 * アプリケーションの情報を表示するクラス
 */
public class AboutActivity extends App_Activity
{
    private WebView wvAbout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);

        wvAbout = findViewById(R.id.wvAbout);
        wvAbout.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wvAbout.setHorizontalScrollBarEnabled(false);

        // Locale.equals compares language and country, so a Japanese locale without Japan as its
        // country gets the default page.
        if(Locale.JAPAN.equals(Locale.getDefault())){
            wvAbout.loadUrl("file:///android_asset/about-ja/index.html");
        }
        else{
            wvAbout.loadUrl("file:///android_asset/about/index.html");
        }
    }
}
