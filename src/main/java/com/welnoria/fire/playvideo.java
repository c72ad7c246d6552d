/*
 * Overlays a video and a skip button on the current activity's decor view, then removes both when
 * playback ends. SetActivity must be called first, or playVideo and ShowVideo do nothing.
 * playVideo posts ShowVideo to the UI thread. When the VideoView reports completion, onVideoFinish
 * clears the views, sets the finished flag and posts MyPlatform.pfVideoFinish to the GL thread.
 */
package com.welnoria.fire;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welnoria.dragon.test.Fire;
import com.zjymzm.mi.R;

import java.io.IOException;

public class playvideo implements VideoView.OnFinishListener{
	private static playvideo pv = null;
	/**
	 * The instance is created lazily on first call, with no locking.
	 */
	public static playvideo shareInstance() {
		if(pv==null) {
			pv = new playvideo();
		}
		return pv;
	}
	
	ViewGroup viewgroup = null;
	VideoView videoView;
	
	/**
	 * Adds views, so it must run on the UI thread. If openFd fails, the stack trace is printed and
	 * the view is still added without a video.
	 */
	public void ShowVideo(String name) {
		System.out.println("Android ShowVideo 111111");
		if(instance==null) {
			return;
		}
		Log.i("", "name="+name);
		videoView = new VideoView(instance);
		
		videoView.setOnFinishListener(this);
		
		viewgroup = (ViewGroup) instance.getWindow().getDecorView();
		 
		
		AssetFileDescriptor afd = null;
		try {
			afd = instance.getAssets().openFd(name);
			videoView.setVideo(afd);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The video view is added before the inflated layout, so the skip button is the later
		// child and sits above it.
		viewgroup.addView(videoView);
		videoView.setZOrderMediaOverlay(true);
		//向当前界面添加新布局
		LayoutInflater inflater=(LayoutInflater) Fire.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		//把布局文件解析为View  
		layout = inflater.inflate(R.layout.video, null);
		
		viewgroup.addView(layout);//把布局添加到程序中显示
		skipbtn = layout.findViewById(R.id.skipbutton);
		skipbtn.setOnClickListener(listener);
		
		
		// These dimensions are only logged.
		int width = instance.getWindowManager().getDefaultDisplay().getWidth();
		int height = instance.getWindowManager().getDefaultDisplay().getHeight();
		System.out.println("width: "+width+"height: "+height);
	}
	
	public static void playVideo(final String name) {
		System.out.println("Android playVideo 111111");
		if(instance!=null) {
			System.out.println("Android playVideo 22222");
			shareInstance().isvideofinished = false;
			instance.runOnUiThread(new Runnable() {
			    public void run() {
			    	System.out.println("Android playVideo 333333");
			    	playvideo.shareInstance().ShowVideo(name);
			    }
			});
		}
		
	}
	
	/**
	 * Becomes true when the video finishes; playVideo resets it for the next one.
	 */
	public static boolean isVideoFinished() {
		return playvideo.shareInstance().isvideofinished;
	}
	
	private static Fire instance = null;
	boolean isvideofinished = false;
	
	private View layout = null;
	private Button skipbtn = null;
	
	/**
	 * Needs a video on screen, because videoView is null before ShowVideo and after onVideoFinish.
	 */
	public static void skipVideo() {
		playvideo.shareInstance().videoView.stop();
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			System.out.println("Android listener");
			switch (v.getId()) {
			case R.id.skipbutton:
				System.out.println("Android listener->skipbutton");
				playvideo.skipVideo();
				break;
			default:
				break;
			}
		}
	};
	
	public void onVideoFinish() {
		
		// Clears both references so that the next ShowVideo builds fresh views, and the native
		// callback is posted to the GL thread.
		viewgroup.removeView(videoView);
		viewgroup.removeView(layout);
		videoView = null;
		layout = null;
		isvideofinished = true;
		System.out.println("Android onVideoFinish");
		instance.runOnGLThread(new Runnable() {
			
			public void run() {
				MyPlatform.pfVideoFinish();
			}
		});
	}
	
	/**
	 * Must be called before playVideo or ShowVideo.
	 */
	public static void SetActivity(Fire ptActivity) {
		instance = ptActivity;
	}
}
