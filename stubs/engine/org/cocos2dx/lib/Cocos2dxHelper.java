/*
 * STAND-IN for the Cocos2d-x engine's Cocos2dxHelper: the writable path is the app's private
 * files folder, known once the engine activity has started.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

    private static String sFileDirectory;

    static void init(Context context) {
        sFileDirectory = context.getFilesDir().getAbsolutePath();
    }

    public static String getCocos2dxWritablePath() {
        return sFileDirectory;
    }
}
