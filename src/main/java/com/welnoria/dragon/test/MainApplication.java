/*
 * Copies libceapon.so from the APK's native library directory into the app's private "libs"
 * directory when the app starts after an install or version change. The copy then records the
 * current versionName and versionCode in shared preferences, so later starts with the same version
 * skip it. checkAppUpdate decides this by comparing the installed version against those stored
 * values.
 */
package com.welnoria.dragon.test;

import android.content.Context;

import com.weltania.android.BRApplication;
import com.welnoria.fire.utils.PhoneHelper;
import com.welnoria.fire.utils.SharedPreferencesUtil;

import java.io.File;

public class MainApplication extends BRApplication {
    private static final String TAG = MainApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs right after the base application setup, so the copy happens before any other
        // component of this process starts.
        loadLibrary();
    }

    /**
     * Does nothing unless checkAppUpdate reports a new or changed version.
     */
    public void loadLibrary() {
        //更新不要覆盖 每次都新数据的so
        if (checkAppUpdate()){
            //1. 复制apk中的so库文件到数据区(app使用目录下)
            File apkSofile = new File(getApplicationInfo().nativeLibraryDir + File.separator + "libceapon.so");
            // getDir creates the private "libs" directory if it does not yet exist, so the
            // destination path always has a parent.
            File sofile = new File(getDir("libs", Context.MODE_PRIVATE).getPath() + File.separator + "libceapon.so");

            // When the APK has no such library, nothing is copied, but the version is still
            // recorded below, so no copy is tried again until the next version change.
            if(apkSofile.exists()){
                PhoneHelper.copyFile(apkSofile.getPath(), sofile.getPath());
            }

            // Storing both values only after the copy makes the next checkAppUpdate with the same
            // version return false.
            SharedPreferencesUtil.setDataSharedPrefences(getApplicationContext(), "versionName", PhoneHelper.getAppVersionName(getApplicationContext()));
            SharedPreferencesUtil.setDataSharedPrefences(getApplicationContext(), "versionCode", PhoneHelper.getAppVersionCode(getApplicationContext()));


        }


    }



    /**
     * 代码版本更新问题 避免覆盖安装 app数据目录下libceapon.so  存在旧的so
     * 如更新app 如果应用的版本 versionCode  versionName变化 需要重新复制so文件
     */
    private boolean checkAppUpdate() {
        // A higher installed code means an update and a lower one does not; for equal codes the
        // names decide, for example stored 5 and installed 6 returns true, while both at 6 with
        // name "1.2" returns false.
        int versionCode = PhoneHelper.getAppVersionCode(getApplicationContext());
        // The default 0 means a first launch with nothing stored counts as an update whenever the
        // installed versionCode is positive.
        int spVercode = SharedPreferencesUtil.getSharedPrefencesData(getApplicationContext(), "versionCode", 0);
        if (versionCode > spVercode) {
            return true;
        } else if (versionCode < spVercode) {
            return false;
        } else if (versionCode == spVercode) {
            String versionName = PhoneHelper.getAppVersionName(getApplicationContext());
            String versionNameSp = SharedPreferencesUtil.getSharedPrefencesData(getApplicationContext(), "versionName", "");
            // Equal names mean the same build, so no copy is needed.
            if (versionName.equals(versionNameSp)) {
                return false;
            } else {
                // Reached only when the names differ, which means at least one is non-empty, so
                // differing names return true here.
                if (!"".equals(versionName) || !"".equals(versionNameSp)) {
                    return true;
                }


                String[] oldName = versionName.split(".");
                String[] newName = versionNameSp.split(".");
                if (oldName.length > newName.length) {
                    return true;
                } else {
                    for (int i = 0; i < oldName.length; i++) {
                        if (Integer.valueOf(oldName[i]) != Integer.valueOf(newName[i])) {
                            return Integer.valueOf(oldName[i]) - Integer.valueOf(newName[i]) > 0 ? true : false;
                        }
                    }
                }

            }



        }


        return true;
    }

}
