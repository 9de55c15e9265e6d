/*
 * Keeps one shared list of open activities so each can be finished alone or all at once,
 * optionally ending the process.
 */
package app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理Activity
 */
public class ActivityStack {
	private static ActivityStack instance;
	private List<Activity> activities = new ArrayList<Activity>();
	
	private ActivityStack(){
		if(activities == null){
			activities = new ArrayList<Activity>();
		}
	}
	/**
	 * 单一实例
	 */
	public static ActivityStack getInstance(){
		// Double-checked creation: the lock is taken only while no instance exists, and the second
		// check stops two racing threads from each building one.
		if(instance == null){
			synchronized (ActivityStack.class){
				if(instance == null){
					instance = new ActivityStack();
				}
			}
		}
		return instance;
	}
	/**
	 * 添加Activity到列表
	 */
	public void addActivity(Activity activity){
		if(activities != null){
			activities.add(activity);
		}
	}
	/**
	 * 从列表减少Activity
	 */
	public void removeActivity(Activity activity){
		if(activities != null){
			// Removing also finishes the activity, so this is not a way to stop tracking one that
			// should stay open.
			activities.remove(activity);
			activity.finish();
		}
	}
	/**
	 * 将列表中Activity全部删除，并退出
	 */
	public void finishAll(boolean isExit){
		if(activities != null){
			for (Activity activity : activities) {
				if(activity != null) {
					activity.finish();
				}
			}
			// Emptied, not dropped, so activities opened afterwards are still tracked.
			activities.clear();
		}
		if(isExit) {
			System.exit(0);
		}
	}
}
