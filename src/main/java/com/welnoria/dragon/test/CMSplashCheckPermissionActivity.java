/*
 * Serves as the splash screen that checks two runtime permissions before starting the Fire
 * activity. On API 23 and above it collects whichever of READ_PHONE_STATE and
 * WRITE_EXTERNAL_STORAGE are not yet granted and shows a dialog that cannot be dismissed. That
 * dialog's button asks the system for them, and the permission result starts the game whether each
 * one was granted or denied. Below API 23, or when nothing is missing, it starts the game at once.
 * Back presses are ignored throughout.
 */
package com.welnoria.dragon.test;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

public class CMSplashCheckPermissionActivity extends Activity {

    /**
     * Holds this activity for the dialog's click listener, where this refers to the listener
     * instead.
     */
    private Activity mActivity;
    /** Duration of wait **/
    private final static long SPLASH_DISPLAY_LENGTH = 800;
    private final static String TAG = "CMSplashActivity";

    //请求码
    private static final int PERMISSION_CODE = 1111;
    /**
     * Built once and reused if getPermission runs again on the same instance.
     */
    private android.app.AlertDialog.Builder dialog;

    // 通过上下文获取当前资源的id
    public static int getLayoutId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName,
                "layout", context.getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId(this, "cm_splash"));
        mActivity = this;
        // Runtime permission requests exist only from API 23, so older devices skip straight to
        // the game.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getPermission();
        }
        else {
            startGame();
        }

    }

    private void startGame(){
        // finish removes the splash so that Back from the game does not return to it.
        Intent intent = new Intent(CMSplashCheckPermissionActivity.this,
                Fire.class);
        startActivity(intent);
        finish();
    }

    private void getPermission(){
        final List<String> permissionList = addPermissions();//添加尚未授予的权限
        if (!permissionList.isEmpty()) {//申请没授予的权限
            if(dialog==null){

                dialog = new android.app.AlertDialog.Builder(this)
                        .setTitle("设备权限使用说明")
                        .setMessage("用于识别设备，进行信息推送和安全保证等功能。")
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(mActivity, permissionList.toArray(new String[permissionList.size()]), PERMISSION_CODE);
                            }
                        })
                        .setCancelable(false);

            }
            dialog.show();
        } else {                //说明权限都已经通过，可以做你想做的事情去
            startGame();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
    }

    // 逐个判断你要的权限是否已经通过
    private List<String> addPermissions() {
        // Checks each permission separately and returns only those still missing, in a fixed
        // order; an empty list means everything is already granted.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) //判断是否有这个权限
            permissionList.add(android.Manifest.permission.READ_PHONE_STATE);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) //判断是否有这个权限
            permissionList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return permissionList;
    }

    /**接着就是对拒绝权限请求逻辑的处理*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_CODE:
                // Any answer starts the game, an empty result array (a cancelled request) too.
                if (grantResults.length > 0) {
                    List<String> permissions_refuse = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            permissions_refuse.add(permissions[i]);
                        }
                    }
                    if (permissions_refuse.size() > 0) {
                    }
                }
                startGame();
                break;
        }
    }

}
