/*
 * Handles JPush broadcasts according to their action. When a notification arrives, the JSON extras
 * supply a push type and a content id. The type selects a counter in the push_msg preferences,
 * which is incremented and rebroadcast with the alert text under the action 消息推送. When a
 * notification is opened, the type picks the activity to start, with the content id as its extra
 * where one is needed, and the open is reported back through JPushInterface. Custom messages are
 * only printed, registration does nothing, and any other action is logged.
 */
package com.mironex.zjww.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.mironex.zjww.activity.ApplyJobActivity;
import com.mironex.zjww.activity.SplashActivity;
import com.mironex.zjww.activity.manager.ManagerRewardActivity;
import com.mironex.zjww.activity.nearby.RecruitmentDetailActivity;
import com.mironex.zjww.activity.resume.HRMessageActivityDetail;
import com.mironex.zjww.activity.resume.RecommendActivity;
import com.mironex.zjww.model.UserModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        // The alert text and the JSON extras are read for every action, though only the two
        // notification branches use them.
        String content = bundle.getString(JPushInterface.EXTRA_ALERT);
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
        }else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())){
            System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        }else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){
            System.out.println("收到了通知");
            try {
                // The extras must be a JSON object that holds pushtypes and pushcontentid. If
                // either is missing, the JSONException is caught and printed and nothing is
                // counted.
                JSONObject jsonObject = new JSONObject(extra);
                String pushtypes = jsonObject.getString("pushtypes").trim();
                String pushcontentid = jsonObject.getString("pushcontentid").trim();
                Log.i("qq", "pushtypes:" + pushtypes + " pushcontentid:" + pushcontentid);
                statisticationPushMsgCount(context, content, pushtypes);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())){
            System.out.println("用户点击打开了通知");
            try {
                JSONObject jsonObject = new JSONObject(extra);
                // Here id holds the push type, not a record id; contentid carries the record id.
                String id = jsonObject.getString("pushtypes").trim();
                String contentid= jsonObject.getString("pushcontentid").trim();
                Log.i("qq", "id:"+ id+"contentid"+contentid);
                //根据推送类型打开对应的Activity
                start(context,id,contentid);
                //上报通知已被打开
                JPushInterface.reportNotificationOpened(context,bundle.getString(JPushInterface.EXTRA_MSG_ID));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            Log.d("TAG", "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Maps the push type to a screen. The type must be a decimal integer string, because
     * Integer.valueOf throws NumberFormatException otherwise, and that is not the JSONException
     * the caller catches. The same holds for contentid in cases 1 and 2.
     */
    private void start(Context context, String id, String contentid) {
        switch (Integer.valueOf(id)) {
            case 0:
                Intent intent0=new Intent(context,SplashActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's Context is not an
                // Activity.
                intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent0);

                break;
            case 1:
                Intent intent=new Intent(Intent.ACTION_MAIN);
                intent.setClass(context, RecruitmentDetailActivity.class);
                intent.putExtra("jobId", Integer.valueOf(contentid));
                // Only the job detail screen also gets RESET_TASK_IF_NEEDED, along with
                // ACTION_MAIN.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
                Log.i("qq","打开招聘详情");
                break;
            case 2:
                Intent intent2=new Intent(context, HRMessageActivityDetail.class);
                intent2.putExtra("key",1);
                // contentid is passed as the int emailID.
                intent2.putExtra("emailID", Integer.valueOf(contentid));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
                break;
            case 3:
                Intent intent3=new Intent(context, ApplyJobActivity.class);
                intent3.putExtra("key",1);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent3);
                break;
            case 4:
                Intent intent4=new Intent(context,ManagerRewardActivity.class);
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent4);

                break;
            case 5:
                Intent intent5=new Intent(context, RecommendActivity.class);
                // RecommendActivity 只从 extras 取 userid：推荐给已登录的用户
                String user = context.getSharedPreferences("loginvalue", Context.MODE_PRIVATE).getString("user_info", "");
                // An empty user_info gives userid 0. Otherwise the entry is parsed with fastjson
                // as a UserModel and its id is taken.
                intent5.putExtra("userid", "".equals(user) ? 0 : JSON.parseObject(user, UserModel.class).getId());
                intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent5);
                break;
            // Any other number, such as 9, opens the splash screen just like type 0.
            default:
                Intent intentD=new Intent(context,SplashActivity.class);
                intentD.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentD);
                break;
        }
    }

    /**
     * Counts arrivals per type. Types 1 to 5 each have their own key, and any other type updates
     * nothing and sends no broadcast. Example: job_detail_count 3 with type 1 becomes 4, and the
     * broadcast carries type 1 and count 4.
     */
    private void statisticationPushMsgCount(Context context, String content, String type) {
        SharedPreferences sp = context.getSharedPreferences("push_msg", Context.MODE_PRIVATE);
        switch (Integer.valueOf(type)) {
            case 1://招聘详情消息推送
                int numberJobDetail = sp.getInt("job_detail_count", 0);
                numberJobDetail++;
                // commit writes synchronously before the broadcast, so a listener in this process
                // that reads the preference sees the new count.
                sp.edit().putInt("job_detail_count", numberJobDetail).commit();
                setPushMsgBroadcast(context, content, Integer.valueOf(type), numberJobDetail);
                break;
            case 2://被邀面试消息推送
                int numberJobInterview = sp.getInt("job_interview_count", 0);
                numberJobInterview++;
                // Interview pushes also store the arrival time, formatted with the device's
                // default locale and time zone, and the alert text, each with its own commit.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String   str   =   formatter.format(curDate);
                sp.edit().putInt("job_interview_count", numberJobInterview).commit();
                sp.edit().putString("push_time",str).commit();
                sp.edit().putString("push_content",content).commit();
                setPushMsgBroadcast(context, content, Integer.valueOf(type), numberJobInterview);
                break;
            case 3://入职消息推送
                int numberJobEntry = sp.getInt("job_entry_count", 0);
                numberJobEntry++;
                sp.edit().putInt("job_entry_count", numberJobEntry).commit();
                setPushMsgBroadcast(context, content, Integer.valueOf(type), numberJobEntry);
                break;
            case 4://奖金消息推送
                int numberJobRevenue = sp.getInt("job_revenue_count", 0);
                numberJobRevenue++;
                sp.edit().putInt("job_revenue_count", numberJobRevenue).commit();
                setPushMsgBroadcast(context, content, Integer.valueOf(type), numberJobRevenue);
                break;
            case 5://推荐消息推送
                int numberJobRecommend = sp.getInt("job_recommend_count", 0);
                numberJobRecommend++;
                sp.edit().putInt("job_recommend_count", numberJobRecommend).commit();
                setPushMsgBroadcast(context, content, Integer.valueOf(type), numberJobRecommend);
                break;

        }
    }
    /**
     * 消息推送广播
     *
     * @param context
     * @param content
     * @param messageType
     * @param messageCount
     */
    private void setPushMsgBroadcast(Context context, String content, int messageType, int messageCount) {
        // The custom action carries the type, the running count from push_msg and the alert text
        // to any receiver registered for 消息推送.
        Intent intent = new Intent();
        intent.setAction("消息推送");
        intent.putExtra("type", messageType);
        intent.putExtra("count", messageCount);
        intent.putExtra("content", content);
        context.sendBroadcast(intent);
    }
}
