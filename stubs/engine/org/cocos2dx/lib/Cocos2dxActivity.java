/*
 * STAND-IN for the Cocos2d-x engine's Java half (org.cocos2dx.lib), which can't be had here.
 * Only what this project calls: the engine's context, and a "GL thread" that is a Handler on the
 * main looper. A plain dark view stands where the renderer would draw.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    private static Context sContext;
    private Handler glThread;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
        glThread = new Handler(Looper.getMainLooper());
        View renderer = new View(this);
        renderer.setBackgroundColor(Color.rgb(20, 30, 60));
        setContentView(renderer);
    }

    public void runOnGLThread(Runnable task) {
        glThread.post(task);
    }
}
