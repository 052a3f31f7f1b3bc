/*
 * Handles JPush broadcasts for the app. A custom message is parsed from its JSON payload into a
 * NotificationInfo, saved to a local database, posted as a system notification that opens
 * H5Activity, and then announced to the rest of the app with a "new_notificaton" broadcast. When
 * the user opens a notification, its extra JSON is parsed into a PushClassInfo. A non-empty push
 * id with article type "1" opens ArticleReadActivity. An empty push id brings the app forward:
 * MainActivity if a task of the package is running, otherwise the package's launch intent. Any
 * other action is only logged.
 */
package com.cyrano.fhfx.person.jpush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.cyrano.fhfx.MainActivity;
import com.cyrano.fhfx.activity.H5Activity;
import com.cyrano.fhfx.banner.ArticleReadActivity;
import com.cyrano.fhfx.person.info.NotificationInfo;
import com.cyrano.fhfx.person.info.PushClassInfo;
import com.cyrano.zgyzb.R;

import java.util.List;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle walks every extra, so this line expects the intent to carry a non-null
        // extras bundle.
        Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // registration broadcasts are ignored
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // The EXTRA_MESSAGE payload is JSON. The same parsed object is first cached and then
            // used to build the notification.
            NotificationInfo info = parseMessage(bundle.getString(JPushInterface
                    .EXTRA_MESSAGE));
            cacheMessage(context, info);
            showCustomMessageNotification(context, info);

            // Other components learn of the newly cached message through this action string, so
            // listeners must register the exact same spelling.
            context.sendBroadcast(new Intent("new_notificaton"));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            System.out.println("收到了通知");
            // 在这里可以做些统计，或者做些其他工作
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("用户点击打开了通知"+bundle.getString("cn.jpush.android.EXTRA"));
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            // The extra is read by its literal key and must deserialize into PushClassInfo before
            // getPush_id and getArticle_type are called on it.
            PushClassInfo pushClassInfo=gson.fromJson(bundle.getString("cn.jpush.android.EXTRA"),PushClassInfo.class);
            // An empty push id marks a plain notification, and a non-empty one marks an article
            // push.
            if(!pushClassInfo.getPush_id().equals("")){
                System.out.println("推送文章");
                if (pushClassInfo.getArticle_type().equals("1")) {
                    Intent articleIntent = new Intent(context, ArticleReadActivity.class);
                    // Passes the push id as articleId, together with the witch value 2.
                    articleIntent.putExtra("witch", 2).putExtra("articleId", pushClassInfo.getPush_id());
                    // A receiver's Context is not an Activity, so an activity can only be started
                    // from it with NEW_TASK.
                    articleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(articleIntent);
                } else if (pushClassInfo.getArticle_type().equals("2")) {
                }
            }else{
                System.out.println("推送通知");
                if(isRunningApp(context,"com.cyrano.zgyzb")){
                    System.out.println("推送时app未退");
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                }else{
                    System.out.println("推送时app已退");
                    Intent launchIntent = context.getPackageManager()
                            .getLaunchIntentForPackage("com.cyrano.zgyzb");
                    // The package manager's launch intent is started as a new task, with
                    // RESET_TASK_IF_NEEDED applied to the task it lands in.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                }
            }
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }
    /**
     * 判断app是否运行
     */
    public static boolean isRunningApp(Context context, String packageName) {
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 tasks. A task counts only when both its top and base activity belong
        // to the package; if none does, the result stays false.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(packageName) && info.baseActivity.getPackageName().equals(packageName)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    private NotificationInfo parseMessage(String message) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // Gson returns null for a null message string.
        return gson.fromJson(message, NotificationInfo.class);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id and the connection flag are stored as int and boolean, so they
            // are read with typed getters; every other key is read as a string.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 缓存推送消息到数据库
     */
    private void cacheMessage(Context context, NotificationInfo info) {
        // The "notification_cache" database holds the messages. A save error is only printed, so
        // the notification is still shown.
        DbUtils dbUtils = DbUtils.create(context, "notification_cache");
        try {
            dbUtils.save(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义的应用内显示通知
     */
	private void showCustomMessageNotification(Context context, NotificationInfo info) {
        Notification.Builder builder = new Notification.Builder(context);
        Intent intent = new Intent(context, H5Activity.class)
                .putExtra("link", info.getMessage_url())
                .putExtra("title", info.getMessage_name())
                .putExtra("info", info);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(info.getMessage_name())
                .setContentText(info.getMessage_content())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, info.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.getNotification();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        manager.notify(info.getId(), notification);
    }

}
