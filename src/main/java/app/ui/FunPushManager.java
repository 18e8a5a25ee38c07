/*
 * Handles the app's push notifications from start to finish: it asks for and stores the user's
 * consent, creates the notification channels, posts incoming pushes, and reports consent and push
 * statistics to the server. Consent is kept in preferences, as "message" for general pushes and
 * "ps_<option>" for each option. It is read back together with the system's app and channel
 * switches, so an option whose channel the user turned off reads as state 2. A consent change goes
 * from a dialog or settings screen through setMessageAgree or setNotiAgree to sendPushAgree, and
 * the server's answer then drives the topic subscriptions. sendNotification turns one push into a
 * notification with custom views and holds alerts back in quiet hours when the etiquette option is
 * on; it may also schedule a reminder alarm, log a retarget view and open popup activities.
 */
package app.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.nizi.ByappsApplication;
import com.app.nizi.MainActivity;
import com.app.nizi.NotiReceiver;
import com.app.nizi.NotiSettingsActivity;
import com.app.nizi.PushPopupActivity;
import com.app.nizi.SettingsActivity;
import com.app.nizi.ShowMSGActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FunPushManager {

    /**
     * Log tag. openNotificationSettings takes a parameter with the same name, so inside that
     * method the field is reached as this.tag.
     */
    private final String tag = "*>FunPush";

    /**
     * Context from the constructor. Preference access, system services and most server posts use
     * it, while the two dialogs are built on MainActivity.appContext instead.
     */
    private Context context;

    /**
     * One dialog slot shared by the consent dialog and the retarget dialog. Each builds a new
     * dialog only when none is showing, and dismissCustomDialog closes whichever is current.
     */
    private CustomDialog customDialog;

    private boolean tokenRegistered = false;

    /**
     * Per-option settings as a JSON object keyed by option name. It is loaded from the
     * "notiSettings" preference in the constructor, then merged and saved back by setNotiSettings.
     */
    private JSONObject notiSettings;

    private int status = 1;

    /**
     * Raw preference text, read once in the constructor. setNotiSettings saves new settings
     * without updating this string.
     */
    public String notiSettingsText = "";

    /**
     * An empty preference, or text that does not parse as JSON, leaves notiSettings as an empty
     * object; the parse error is only printed.
     */
    public FunPushManager(Context context) {
        Log.d(tag, "FunPush Start");

        this.context = context;
        notiSettings = new JSONObject();
        notiSettingsText = PreferenceStore.getString(context, "notiSettings", "");

        if (!notiSettingsText.equals("")) {
            try {
                notiSettings = new JSONObject(notiSettingsText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap the same size as source, with the area outside a rounded
     * rectangle left transparent; source itself is not changed. The radius is applied as given, in
     * pixels, with no density scaling; this class passes 50.
     */
    public static Bitmap roundBitmap(Bitmap source, int cornerRadiusDp) {
        // 비트맵 크기만큼의 빈 비트맵 생성
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF round = new RectF(rect);
        float cornerRadiusPx = (float) cornerRadiusDp;

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so pixels outside the rounded shape stay
        // clear after the masked draw.
        canvas.drawARGB(0, 0, 0, 0);

        // 캔버스에 지정 크기만큼(둥근 모서리) 타원형체 그리기
        paint.setColor(0xff424242);
        // Only the alpha of this shape matters, because it becomes the mask for the SRC_IN draw
        // below; the grey color never appears in the output.
        canvas.drawRoundRect(round, cornerRadiusPx, cornerRadiusPx, paint);

        // 타원형체의 내부를 가득 채우도록 비트맵을 그린다.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN, each source pixel is kept where the mask is opaque and dropped where it is
        // transparent, so the four corners come out clear.
        canvas.drawBitmap(source, rect, rect, paint);

        return output;
    }

    /**
     * Formats epoch milliseconds as local date and time for log lines. DateFormat.format(Object)
     * accepts the long as a Number. A new formatter on each call avoids sharing SimpleDateFormat,
     * which is not thread-safe.
     */
    private String formatTime(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(timestamp);
    }

    /**
     * Shows the general consent dialog unless the "push_type" preference is "custom". Agree
     * records consent when message notifications are already allowed; otherwise it opens the
     * system settings through resultLauncher so the caller can react when the user returns.
     * Disagree records refusal. Both outcomes store today's date under "pushAgreeCheckDate".
     */
    public void showPushAgreeDialog(ActivityResultLauncher<Intent> resultLauncher) {
        Log.d(tag, "askPushAgree");
        Log.d(tag, "*>FunPush ::: push_type askPushAgree :::" + PreferenceStore.getString(context, "push_type", ""));

        if (!PreferenceStore.getString(context, "push_type", "").equals("custom")) {
            String today = AppUtil.getTodayDate();

            Context activity = MainActivity.appContext;

            // Read once when the dialog is built. The Agree button keeps this value even after the
            // user comes back from the settings screen, until a new dialog is created.
            boolean isNotiEnabled = isNotiEnabled("message");

            Log.d(tag, "mCustomDialog == null:" + (customDialog == null));

            // A dialog already on screen is left in place, so repeated calls do not stack dialogs.
            if (customDialog == null || customDialog != null && !customDialog.isShowing()) {
                customDialog = new CustomDialog(activity,
                    activity.getString(StringIds.appName),
                    String.format(activity.getString(StringIds.pushAgreeMessage), activity.getString(StringIds.appName)),
                    Gravity.CENTER,
                    activity.getString(StringIds.agree),
                    activity.getString(StringIds.disagree),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isNotiEnabled) {
                                // The stored date records that the question was answered today.
                                PreferenceStore.putString(activity, "pushAgreeCheckDate", today);

                                // setMessageAgree must run before sendPushAgree, because
                                // sendPushAgree reads getMessageAgree to choose the topic
                                // subscription applied after the server answers. In the reverse
                                // order the previous choice would be applied.
                                AppUtil.pushManager.setMessageAgree(true);
                                AppUtil.pushManager.sendPushAgree("", "1");

                                customDialog.dismiss();
                            } else {
                                Intent intent = null;

                                // ACTION_APP_NOTIFICATION_SETTINGS exists only from O, so older
                                // versions open the app's details screen instead. The dialog stays
                                // open while the user is away.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                } else {
                                    intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                                }

                                resultLauncher.launch(intent);
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreferenceStore.putString(activity, "pushAgreeCheckDate", today);

                            // Refusal follows the same order as consent: the preference is saved
                            // first, then "0" is posted. The server's answer then leads to
                            // unsubscribing from the topics.
                            AppUtil.pushManager.setMessageAgree(false);
                            AppUtil.pushManager.sendPushAgree("", "0");

                            customDialog.dismiss();
                        }
                    },
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs on every dismissal, whether through either button or otherwise,
                            // and then offers the home-screen shortcut.
                            Context activity = MainActivity.appContext;

                            if ((MainActivity) activity != null) {
                                ((MainActivity) activity).addShortcutIfNeeded();
                            }
                        }
                    });

                customDialog.show();
            }
        }
    }

    /**
     * Same dialog flow for the "retarget" option, with Cancel as the second button. The choice is
     * kept under "ps_retarget" through setNotiAgree and reported with op "retarget", which changes
     * no topic subscription. No check date is written here.
     */
    public void showRetargetDialog(ActivityResultLauncher<Intent> resultLauncher) {
        AppUtil.getTodayDate();

        Context activity = MainActivity.appContext;

        // On O and later this needs both the app-wide switch and the "retarget" channel to be on.
        boolean isNotiEnabled = AppUtil.pushManager.isNotiEnabled("retarget");

        if (customDialog == null || customDialog != null && !customDialog.isShowing()) {
            customDialog = new CustomDialog(activity,
                activity.getString(StringIds.appName),
                String.format(activity.getString(StringIds.pushAgreeMessage), activity.getString(StringIds.appName)),
                Gravity.CENTER,
                activity.getString(StringIds.agree),
                activity.getString(android.R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNotiEnabled) {
                            // setNotiAgree stores false instead of true if the channel was turned
                            // off after the dialog was built.
                            setNotiAgree("retarget", true);

                            AppUtil.pushManager.sendPushAgree("retarget", "1");

                            customDialog.dismiss();
                        } else {
                            Intent intent = null;

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            } else {
                                // On O and later the settings page of the "retarget" channel
                                // itself opens, so the user can switch on just that channel.
                                intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "retarget");
                            }

                            resultLauncher.launch(intent);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setNotiAgree("retarget", false);

                        AppUtil.pushManager.sendPushAgree("retarget", "0");

                        customDialog.dismiss();
                    }
                });

            customDialog.show();
        }
    }

    /**
     * Opens the system notification settings for one option through resultLauncher. For example,
     * on O or later, tag "retarget" opens that channel's page, while "" or "message" opens the
     * app-wide page. Below O every tag leads to the app details screen.
     */
    public void openNotificationSettings(String tag, ActivityResultLauncher<Intent> resultLauncher) {
        Log.d(this.tag, "callbackPushEnable");
        Intent intent;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        } else {
            // An empty tag or "message" opens the app-wide settings. Any other tag opens the
            // settings of its own channel.
            if (tag.equals("") || tag.equals("message")) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else {
                intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, tag);
            }
        }

        resultLauncher.launch(intent);
    }

    /**
     * Moves a planned alarm time out of quiet hours and returns it unchanged otherwise. Take the
     * 21:00 to 08:00 range as crossing midnight and the current time as 20:00. A plan for 22:30
     * that evening is 2.5 hours away and becomes 20:50 of that day. A plan for 02:00 becomes 08:10
     * of the same date.
     */
    public long adjustQuietTime(long setTimeMillis) {
        Date setDate = new Date(setTimeMillis);

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String timeOfDay = timeFormat.format(setDate);

        // Quiet hours run from 21:00 to 08:00. A time inside them is moved to 20:50 the same day
        // when it is at least an hour away and 20:50 is still ahead, and otherwise to 08:10.
        if (AppUtil.isInTimeRange("21:00", "08:00", timeOfDay)) {
            long currentMillis = System.currentTimeMillis();

            // Zero or negative when the planned time has already passed.
            long diffSetMillis = setTimeMillis - currentMillis;
            // 4 hours is 14,400,000 ms and 1 hour is 3,600,000 ms; both products fit in an int
            // before widening to long.
            long fourHoursInMillis = 4 * 60 * 60 * 1000; // Convert 4 hours to milliseconds
            long oneHourInMillis = 1 * 60 * 60 * 1000; // Convert 1 hour to milliseconds

            String newTimeStr;
            SimpleDateFormat newFormat;
            Date newDate;

            if (AppUtil.isInTimeRange("21:00", "23:59", timeOfDay)) {
                // A time that has passed or is under an hour away is pushed four hours later and
                // checked again. Example: a plan for 23:00 with the current time 22:30 becomes
                // 03:00 the next day, which falls in the morning part and ends as 08:10.
                if (diffSetMillis <= 0 || diffSetMillis < oneHourInMillis) {
                    return adjustQuietTime(setTimeMillis + fourHoursInMillis);
                } else {
                    newFormat = new SimpleDateFormat("yyyy-MM-dd 20:50:00.0", Locale.getDefault());
                }
            } else {
                newFormat = new SimpleDateFormat("yyyy-MM-dd 08:10:00.0", Locale.getDefault());
            }

            // The pattern keeps the date of the planned time and fixes the clock part.
            // Timestamp.valueOf reads that text back in the default time zone.
            newTimeStr = newFormat.format(setDate);
            newDate = Timestamp.valueOf(newTimeStr);
            // 20:50 already past (quiet hours have begun): pushed four hours later as above
            if (newDate.getTime() <= currentMillis) {
                return adjustQuietTime(setTimeMillis + fourHoursInMillis);
            }
            setTimeMillis = newDate.getTime();
        }

        return setTimeMillis;
    }

    /**
     * Creates the "message", "retarget" and "reminder" channels inside one group. isNotiEnabled
     * and isChannelEnabled check these ids, and sendNotification posts to them. For an id that
     * already exists, the platform keeps its existing sound, vibration and light settings, so the
     * three options take effect only when the channel is first created.
     */
    public void createChannels(Context context, boolean vibrateOpt, boolean soundOpt, boolean lightOpt) {
        Log.d(tag, "createChannel");

        NotificationManager messageChannel;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationChannel notificationChannel;
        NotificationChannelGroup channelGroup;

        // Despite its name, this is the notification manager that registers the group and all
        // three channels.
        messageChannel = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create notification channel group
        channelGroup = new NotificationChannelGroup("nizi", context.getString(StringIds.channelGroupName));
        // The group is registered before the channels that name it through setGroup.
        messageChannel.createNotificationChannelGroup(channelGroup);

        // Create default channel (message)
        notificationChannel = new NotificationChannel("message", context.getString(StringIds.messageChannelName), NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription(context.getString(StringIds.messageChannelDescription));
        notificationChannel.setGroup("nizi");

        if (vibrateOpt) {
            notificationChannel.enableVibration(true);
            // The pattern is in milliseconds, alternating off and on: 100 off, 200 on, twice. The
            // retarget channel repeats the pair three times.
            notificationChannel.setVibrationPattern(new long[] {100, 200, 100, 200});
        } else {
            notificationChannel.enableVibration(false);
        }

        if (soundOpt) {
            notificationChannel.setSound(defaultSoundUri, null);
        }

        if (lightOpt) {
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
        } else {
            notificationChannel.enableLights(false);
        }

        notificationChannel.setShowBadge(true);
        // This channel shows its full content on the lock screen; retarget below uses private and
        // reminder uses secret.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); // 0:PRIVATE, 1:PUBLIC 선택

        messageChannel.createNotificationChannel(notificationChannel);

        // Create retarget channel
        notificationChannel = new NotificationChannel("retarget", context.getString(StringIds.retargetChannelName), NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription(context.getString(StringIds.retargetChannelDescription));
        notificationChannel.setGroup("nizi");

        if (vibrateOpt) {
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200, 100, 200});
        } else {
            notificationChannel.enableVibration(false);
        }

        if (soundOpt) {
            notificationChannel.setSound(defaultSoundUri, null);
        }

        if (lightOpt) {
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
        } else {
            notificationChannel.enableLights(false);
        }

        notificationChannel.setShowBadge(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE); // 0:PRIVATE, 1:PUBLIC 선택

        messageChannel.createNotificationChannel(notificationChannel);

        // Create remind channel
        notificationChannel = new NotificationChannel("reminder", context.getString(StringIds.reminderChannelName), NotificationManager.IMPORTANCE_MIN);
        notificationChannel.setDescription(context.getString(StringIds.reminderChannelDescription));
        notificationChannel.setGroup("nizi");

        // At IMPORTANCE_MIN the platform gives reminders no sound or heads-up, and this channel
        // also turns off vibration, lights and the badge.
        notificationChannel.enableVibration(false);
        notificationChannel.enableLights(false);
        notificationChannel.setShowBadge(false);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET); // -1:SECRET, 0:PRIVATE, 1:PUBLIC 선택

        messageChannel.createNotificationChannel(notificationChannel);
    }

    /**
     * Returns 1 when "ps_<op>" is true or unset, 0 when it was saved false, and 2 whenever the
     * option's notifications are blocked, whatever was saved. Example: "retarget" saved true with
     * the retarget channel off gives 2. "etiquette" skips the system check, so it only ever
     * returns 0 or 1.
     */
    public int getNotiAgree(String op) {
        int result = PreferenceStore.getBoolean(context, "ps_" + op, true) ? 1 : 0;

        if (!op.equals("etiquette")) {
            result = AppUtil.pushManager.isNotiEnabled(op) ? result : 2;
        }

        Log.d(tag, "getNotiAgree: ps_" + op + ": " + result);

        return result;
    }

    /**
     * Returns one of three states for general messages. It gives 1 when the "message" preference
     * is true and message notifications are allowed, and 2 when the preference is true but
     * notifications are blocked. It gives 0 when the preference is false or unset, whether blocked
     * or not.
     */
    public int getMessageAgree() {
        boolean preferenceValue = PreferenceStore.getBoolean(context, "message", false);
        boolean notificationEnabled = isNotiEnabled("message");
        int result = 0;

        if (notificationEnabled) {
            result = preferenceValue ? 1 : result;
        } else {
            result = preferenceValue ? 2 : result;
        }

        return result;
    }

    /**
     * Returns true when a channel with this id exists and the user has not lowered it to
     * IMPORTANCE_NONE. An id for which createChannels made no channel counts as off.
     */
    public boolean isChannelEnabled(String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Get the notification channel by ID
        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);

        if (channel == null) {
            // Channel does not exist
            return false;
        }

        // Check if the channel importance is greater than NotificationManager.IMPORTANCE_NONE
        return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    /**
     * Below O the app-wide switch decides alone; from O both it and the channel named op must be
     * on. Example: with notifications allowed but the "retarget" channel off, "retarget" gives
     * false and "message" gives true.
     */
    public boolean isNotiEnabled(String op) {
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enabled = enabled ? isChannelEnabled(op) : enabled;
        }

        return enabled;
    }

    /**
     * Builds and posts one push notification, then handles its side effects. It schedules a
     * reminder alarm when popup is "R_<minutes>", logs the view of a retarget push, and opens
     * popup activities. The quiet-hours and reminder switches are read once near the start.
     * openType chooses the channel, the request code and what a click opens.
     */
    public void sendNotification(Context context, String openType, String title, String notice_title, String message, String popup, String imgUrl, String shortCut, String color, String msgIdx, int notiId, Bitmap notiImg, String click_url) {
        Intent intent;
        PendingIntent pendingIntent;
        Notification notification;
        Notification.Builder builder;

        NotificationManager notificationManager;

        int iconId = StyleIds.notificationIcon;
        int reqCode = notiId;

        Bitmap iconImg;

        Log.d(tag, "sendNotification");

        // The #USER# placeholder becomes the member name, or the fallback word when the name is
        // empty.
        title = title.contains("#USER#") ? title.replace("#USER#", AppUtil.userInfo.getInfo("NM").equals("") ? "고객" : AppUtil.userInfo.getInfo("NM")) : title;
        message = message.contains("#USER#") ? message.replace("#USER#", AppUtil.userInfo.getInfo("NM").equals("") ? "고객" : AppUtil.userInfo.getInfo("NM")) : message;

        // Only an openType of exactly "retarget" changes the link. The cart endpoint gets
        // "?rtn=<id>"; any other link gets "&" if it already has a query or "?" if not, followed
        // by the from marker and the id. Example with id 57: "/event?x=1" gains "&from=" followed
        // by the marker and "=57" at the end.
        if (openType.equals("retarget") && !shortCut.equals("")) {
            if (shortCut.contains("/API6.1/app_retarget_cart.php")) {
                shortCut += "?rtn=" + notiId;
            } else {
                shortCut += (shortCut.contains("?") ? "&" : "?") + "from=byapps_retarget_service&byapps_no=" + notiId;
            }
        }

        // The app name stands in for a title that is empty after placeholder replacement.
        title = title == null || title.equals("") ? context.getString(StringIds.appName) : title;

        String[] colorArr = null;

        // The color text is "text|background" in hex. Pattern.quote is needed because split takes
        // a regex, and a bare "|" would split between every character.
        if (!color.equals("")) {
            colorArr = color.split(Pattern.quote("|"));
        }

        Boolean isValid = true;

        // Both switches are read once here. Quiet hours count as on only when getNotiAgree returns
        // 1 for "etiquette"; reminders need both their preference and the reminder channel on.
        Boolean etiquetteOn = getNotiAgree("etiquette") == 1;
        Boolean reminderOn = getNotiAgree("reminder") == 1;

        if (etiquetteOn) {
            String timeRangeStr = "21:00~08:00";
            String[] rangeArr = timeRangeStr.split(Pattern.quote("~"));

            // From here, a false isValid withholds the screen-off popup and the vibration and
            // sound defaults below O. On O and later it places the notification in the
            // alert-suppressed group.
            if (AppUtil.isInTimeRange(rangeArr[0], rangeArr[1], "")) {
                isValid = false;
            }
        }

        // Gates only the PushPopupActivity launch near the end.
        Boolean popupValid = isValid;
        Boolean soundValid = !isValid && isValid
                && ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                ? Boolean.FALSE : isValid;

        // The extras tell MainActivity which link and type to open and which message index to
        // report; click_url is passed through unchanged.
        intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("openurl", shortCut);
        intent.putExtra("openType", openType);
        intent.putExtra("pushCheckIdx", msgIdx);
        intent.putExtra("click_url", click_url);

        Log.d(tag, "openurl:" + shortCut + " | " + "openType:" + openType + " | " + "pushCheckIdx:" + msgIdx + " | " + "click_url:" + click_url);

        // A fresh timestamp gives most notifications their own id, so they stack. Types starting
        // with "retarget" share id 2 and "popbanner" uses id 3, so a newer one of those replaces
        // the older one in the shade, because notify with an existing id updates that entry.
        reqCode = AppUtil.timeStamp();

        if (openType.startsWith("retarget")) {
            reqCode = 2;
        } else if (openType.equals("popbanner")) {
            reqCode = 3;
        }

        // FLAG_UPDATE_CURRENT gives an existing PendingIntent for the fixed retarget and popbanner
        // codes the newest notification's extras.
        pendingIntent = PendingIntent.getActivity(context, reqCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        iconImg = AppUtil.drawableToBitmap(context.getDrawable(iconId));

        // rvs is the collapsed layout and rvl the expanded one. They share view ids, and most
        // changes below are made on both.
        RemoteViews rvs = new RemoteViews(context.getPackageName(), LayoutIds.customNotification);
        RemoteViews rvl = new RemoteViews(context.getPackageName(), LayoutIds.customNotificationExpanded);

        if (!color.equals("")) {
            // 6자리 16진수 색상에 불투명 알파값을 더한다
            int textColor = Integer.parseInt(colorArr[0], 16) - 0x1000000;
            int bgColor = Integer.parseInt(colorArr[1], 16) - 0x1000000;

            rvs.setTextColor(ViewIds.appNameText, textColor);
            rvs.setTextColor(ViewIds.timeText, textColor);
            rvs.setTextColor(ViewIds.titleText, textColor);
            rvs.setTextColor(ViewIds.messageText, textColor);
            rvs.setTextColor(ViewIds.noticeTitleText, textColor);
            rvs.setInt(ViewIds.contentBackground, "setBackgroundColor", bgColor);

            rvl.setTextColor(ViewIds.appNameText, textColor);
            rvl.setTextColor(ViewIds.timeText, textColor);
            rvl.setTextColor(ViewIds.titleText, textColor);
            rvl.setTextColor(ViewIds.messageText, textColor);
            rvl.setInt(ViewIds.contentBackground, "setBackgroundColor", bgColor);
            rvl.setInt(ViewIds.largeTopBackground, "setBackgroundColor", bgColor);
            rvl.setInt(ViewIds.largeMiddleBackground, "setBackgroundColor", bgColor);
            rvl.setInt(ViewIds.largeBottomBackground, "setBackgroundColor", bgColor);
        }

        rvs.setTextViewText(ViewIds.appNameText, context.getString(StringIds.appName));
        // The time text is fixed when the views are built; a later re-post after an image load
        // keeps it.
        rvs.setTextViewText(ViewIds.timeText, AppUtil.getNowDateText());
        rvs.setTextViewText(ViewIds.titleText, title);
        rvs.setTextViewText(ViewIds.messageText, message);

        // With a notice title, the collapsed view shows that title in place of the message. The
        // expanded view always shows the message.
        if (!TextUtils.isEmpty(notice_title)) {
            rvs.setViewVisibility(ViewIds.noticeTitleText, View.VISIBLE);
            rvs.setTextViewText(ViewIds.noticeTitleText, notice_title);
            rvs.setViewVisibility(ViewIds.messageText, View.GONE);
        } else {
            rvs.setViewVisibility(ViewIds.noticeTitleText, View.GONE);
            rvs.setViewVisibility(ViewIds.messageText, View.VISIBLE);
        }

        rvl.setTextViewText(ViewIds.appNameText, context.getString(StringIds.appName));
        rvl.setTextViewText(ViewIds.timeText, AppUtil.getNowDateText());
        rvl.setTextViewText(ViewIds.titleText, title);
        rvl.setTextViewText(ViewIds.messageText, message);

        // The notification as posted, posted again when an image that loads later is set on its views.
        final Notification[] posted = new Notification[1];
        // A final copy of the request code for the image listener; reqCode is reassigned above, so
        // the listener cannot capture it directly.
        final int postedCode = reqCode;

        // An image already decoded is used at once: square in the collapsed view and with rounded
        // corners in the expanded one. Otherwise imgUrl is fetched, and when neither is given the
        // default icon shows.
        if (notiImg != null) {
            rvs.setViewVisibility(ViewIds.defaultIcon, View.GONE);
            rvs.setViewVisibility(ViewIds.pushImage, View.VISIBLE);
            rvl.setViewVisibility(ViewIds.pushImage, View.VISIBLE);
            rvs.setImageViewBitmap(ViewIds.pushImage, notiImg);
            rvl.setImageViewBitmap(ViewIds.pushImage, roundBitmap(notiImg, 50));
        } else {
            if (!TextUtils.isEmpty(imgUrl)) {
                // The image loads asynchronously, and notify below has already been called by the
                // time this listener runs, so the listener posts the notification again.
                com.android.volley.Response.Listener<Bitmap> listener = new com.android.volley.Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        rvs.setViewVisibility(ViewIds.defaultIcon, View.GONE);
                        rvs.setViewVisibility(ViewIds.pushImage, View.VISIBLE);
                        rvl.setViewVisibility(ViewIds.pushImage, View.VISIBLE);
                        rvs.setImageViewBitmap(ViewIds.pushImage, response);
                        rvl.setImageViewBitmap(ViewIds.pushImage, roundBitmap(response, 50));
                        // If the image arrives before the notification has been posted, posted[0]
                        // is still null and only the views change.
                        if (posted[0] != null) ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(postedCode, posted[0]);
                    }
                };

                com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // On a failed load the default icon is restored and nothing is posted
                        // again.
                        rvs.setViewVisibility(ViewIds.defaultIcon, View.VISIBLE);
                        rvs.setViewVisibility(ViewIds.pushImage, View.GONE);
                        rvl.setViewVisibility(ViewIds.pushImage, View.GONE);
                    }
                };

                AppUtil.requestImage(context, tag, imgUrl, listener, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888, errorListener);
            } else {
                rvs.setViewVisibility(ViewIds.defaultIcon, View.VISIBLE);
                rvs.setViewVisibility(ViewIds.pushImage, View.GONE);
                rvl.setViewVisibility(ViewIds.pushImage, View.GONE);
            }
        }

        // From S the system draws its own header and frame around custom views, so the layout's
        // headers are hidden and the margins zeroed. A custom color then gives the collapsed
        // content a 12 dp left inset and shows the three expanded background strips.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            rvs.setViewVisibility(ViewIds.smallHeader, View.GONE);
            rvl.setViewLayoutMargin(ViewIds.largeHeader, RemoteViews.MARGIN_LEFT, AppUtil.dpToPx(context, 0), 0);
            rvl.setViewLayoutMargin(ViewIds.largeContent, RemoteViews.MARGIN_LEFT, AppUtil.dpToPx(context, 0), 0);
            rvl.setViewLayoutMargin(ViewIds.largeContent, RemoteViews.MARGIN_RIGHT, AppUtil.dpToPx(context, 0), 0);
            rvs.setViewLayoutMargin(ViewIds.defaultIcon, RemoteViews.MARGIN_RIGHT, AppUtil.dpToPx(context, 0), 0);
            // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so the expanded image takes its own
            // height. The last argument, 0, is TypedValue.COMPLEX_UNIT_PX.
            rvl.setViewLayoutHeight(ViewIds.pushImage, -2, 0);
            rvs.setViewLayoutMargin(ViewIds.smallContent, RemoteViews.MARGIN_BOTTOM, AppUtil.dpToPx(context, 0), 0);

            if (!TextUtils.isEmpty(color)) {
                rvs.setViewLayoutMargin(ViewIds.smallContent, RemoteViews.MARGIN_LEFT, AppUtil.dpToPx(context, 12), 0);
                rvl.setViewVisibility(ViewIds.largeTopBackground, View.VISIBLE);
                rvl.setViewVisibility(ViewIds.largeMiddleBackground, View.VISIBLE);
                rvl.setViewVisibility(ViewIds.largeBottomBackground, View.VISIBLE);
            } else {
                rvs.setViewLayoutMargin(ViewIds.smallContent, RemoteViews.MARGIN_LEFT, AppUtil.dpToPx(context, 0), 0);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Any openType starting with "retarget", such as "retarget_reminder", goes to the
            // "retarget" channel, and every other type goes to "message". These ids must match the
            // channels made in createChannels, or the platform does not show the post.
            String channelTag = openType.startsWith("retarget") ? "retarget" : "message";

            builder = new Notification.Builder(context, channelTag);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                rvl.setViewVisibility(ViewIds.largeHeader, View.GONE);

                // On S and later the system header shows the time, because the layout's own header
                // is hidden.
                builder.setLargeIcon(iconImg)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setContentIntent(pendingIntent)
                    .setOnlyAlertOnce(false);
            } else {
                builder.setLargeIcon(iconImg)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setOnlyAlertOnce(false);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Tiramisu a separate small-icon drawable is used, and the collapsed root's
                // top and bottom margins are zeroed.
                builder.setSmallIcon(DrawableIds.smallIcon);
                rvs.setViewLayoutMargin(ViewIds.smallRoot, RemoteViews.MARGIN_TOP, AppUtil.dpToPx(context, 0), 0);
                rvs.setViewLayoutMargin(ViewIds.smallRoot, RemoteViews.MARGIN_BOTTOM, AppUtil.dpToPx(context, 0), 0);
            } else {
                builder.setSmallIcon(iconId);
            }

            if (openType.equals("notice")) {
                // Notices also get a full-screen intent, which can open their target directly on a
                // locked device where the platform allows it.
                builder.setFullScreenIntent(pendingIntent, true);
            }

            builder.setCustomContentView(rvs);
            builder.setCustomBigContentView(rvl);

            // In quiet hours the channel's sound and vibration are held back, as below O.
            if (!isValid) {
                builder.setGroup("etiquette").setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
            }

            Notification.Style style;

            // BigPictureStyle is used only for an image passed in already decoded, and only on Q
            // or later. An image that arrives later through imgUrl appears only in the custom
            // views.
            if (notiImg != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();

                bigPictureStyle.setBigContentTitle(title);
                bigPictureStyle.setSummaryText(message);
                bigPictureStyle.bigPicture(notiImg);

                style = bigPictureStyle;
            } else {
                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();

                // When a notice title exists, it becomes the one-line text and the full message
                // moves into the big text.
                builder.setContentText(message);

                if (!TextUtils.isEmpty(notice_title)) {
                    builder.setContentText(notice_title);
                    bigTextStyle.bigText(message);
                }

                style = bigTextStyle;
            }

            builder.setStyle(style);

            notification = builder.build();
        } else {
            // Below O there are no channels, so priority MAX and the defaults flags below supply
            // the alert behaviour. The expanded view is attached only when a decoded image was
            // passed in.
            NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(context);

            notificationCompatBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

            notificationCompatBuilder
                .setLargeIcon(iconImg)
                .setSmallIcon(iconId)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(notice_title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

            if (openType.equals("notice")) {
                notificationCompatBuilder.setFullScreenIntent(pendingIntent, true);
            }

            notificationCompatBuilder.setCustomContentView(rvs);

            if (notiImg != null) {
                notificationCompatBuilder.setCustomBigContentView(rvl);
            }

            notification = notificationCompatBuilder.build();

            // Vibration is added only outside quiet hours, and sound only while soundValid holds.
            if (isValid) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }

            if (soundValid) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(reqCode, notification);
        // Stored after notify, so the image listener can post this same object again under
        // postedCode.
        posted[0] = notification;

        // Resets the badge count once, on the first notification ever posted; a preference flag
        // records that it has run.
        if (!PreferenceStore.getBoolean(context, "samsungPushBadgeInitialized", false)) {
            AppUtil.updateBadgeCount(context, 0);

            PreferenceStore.putBoolean(context, "samsungPushBadgeInitialized", true);
        }

        // A popup of "R_<minutes>" asks for a reminder when the reminder switch is on. Example:
        // "R_30" gives 30, so the alarm fires 1,800,000 ms from now, moved out of quiet hours when
        // those are on.
        if (popup.contains("R_") && reminderOn) {
            String rm = popup.replace("R_", "");
            int rm_minute = AppUtil.parseIntSafe(rm);

            Log.d(tag, "remind_minute: " + rm_minute);

            AlarmManager alarmManager;
            PendingIntent alarmIntent;
            Intent receive;

            // A count of zero or below schedules nothing.
            if (!popup.equals("") && rm_minute > 0) {
                long now_time;
                long remind_minute_time, set_time;
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                // The receiver gets what it needs to rebuild the notification. msg_type gets the
                // suffix "_reminder", popup is sent empty, and reminder_tag holds this
                // notification's request code.
                receive = new Intent(context, NotiReceiver.class);
                receive.putExtra("title", title);
                receive.putExtra("notice_title", notice_title);
                receive.putExtra("msg", message);
                receive.putExtra("msg_type", openType + "_reminder");
                receive.putExtra("msg_idx", msgIdx);
                receive.putExtra("image_url", imgUrl);
                receive.putExtra("short_cut", shortCut);
                receive.putExtra("text_color", color);
                receive.putExtra("popup", "");
                receive.putExtra("reminder_tag", reqCode);
                receive.putExtra("click_url", click_url);

                // The request code is fixed at 1002. With FLAG_UPDATE_CURRENT a later reminder
                // overwrites these extras, and an alarm set with an equal PendingIntent replaces
                // the earlier one, so at most one reminder is pending at a time.
                alarmIntent = PendingIntent.getBroadcast(context, 1002, receive, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                now_time = System.currentTimeMillis();
                Log.d(tag, "now time: " + formatTime(now_time));

                remind_minute_time = rm_minute * 60000; // minute
                Log.d(tag, "remind_minute_time: " + formatTime(remind_minute_time));

                set_time = System.currentTimeMillis() + remind_minute_time;
                Log.d(tag, "set_time: " + formatTime(set_time));

                // For example, a reminder that would fall at 23:30 with quiet hours on is moved as
                // traced at adjustQuietTime.
                if (etiquetteOn) {
                    set_time = adjustQuietTime(set_time);
                    Log.d(tag, "set_time: " + formatTime(set_time));
                }

                // Without exact-alarm permission no reminder is scheduled at all. RTC_WAKEUP with
                // allow-while-idle lets the alarm fire while the device is idle.
                if (AppUtil.canScheduleExactAlarms(this.context)) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, set_time, alarmIntent);
                }
            }
        }

        String api_url;

        // Cleared on every notification, so these two fields hold only the latest retarget push
        // that carried a message index.
        AppUtil.serverRetargetIdx = "";
        AppUtil.serverRetargetUrl = "";

        if (openType.equals("retarget")) {
            api_url = ServerConfig.SERVER_URL + "/API6.1/app_retarget_view.php";

            Log.i(tag, "setDeeplink msg_idx : " + msgIdx);
            Log.i(tag, "setDeeplink short_cut : " + shortCut);

            if (!TextUtils.isEmpty(msgIdx)) {
                AppUtil.serverRetargetIdx = msgIdx;
                AppUtil.serverRetargetUrl = shortCut;

                Log.i(tag, "setDeeplink view_url : " + api_url);

                try {
                    // sendPushStatLog posts only msg_idx to the retarget view endpoint.
                    AppUtil.pushManager.sendPushStatLog(msgIdx, "rvc", api_url);
                } catch (NullPointerException e) {
                    Log.i(tag, "setDeeplink error : " + e.toString());
                }
            }
        }

        // isInteractive is true while the screen is on.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isInteractive();

        // A popup of "Y" opens the message activity regardless of quiet hours or screen state. Its
        // extras use the keys openUrl and imgUrl, which differ in case from the keys given to
        // PushPopupActivity below.
        if (popup.equals("Y")) {
            Intent intent_msg = new Intent(context, ShowMSGActivity.class);
            // NEW_TASK is required when starting an activity from a non-activity context.
            // MULTIPLE_TASK starts a separate task each time, and EXCLUDE_FROM_RECENTS keeps that
            // task out of the recent apps list.
            intent_msg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent_msg.putExtra("msg", message);
            intent_msg.putExtra("openUrl", shortCut);
            intent_msg.putExtra("imgUrl", imgUrl);
            intent_msg.putExtra("openType", openType);
            intent_msg.putExtra("pushCheckIdx", msgIdx);
            context.startActivity(intent_msg);
        }

        // The full-screen popup appears only outside quiet hours and while the screen is off.
        if (popupValid && !isScreenOn) {
            Intent intent_push = new Intent(context, PushPopupActivity.class);
            intent_push.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent_push.putExtra("msg", message);
            intent_push.putExtra("openurl", shortCut);
            intent_push.putExtra("imgurl", imgUrl);
            intent_push.putExtra("openType", openType);
            intent_push.putExtra("pushCheckIdx", msgIdx);
            context.startActivity(intent_push);
        }

        Log.d(tag, "popup: " + popup);

        // "P" with the reminder switch on only logs here.
        if (popup.equals("P") && reminderOn) {
            Log.d(tag, "stopService: ");
        }
    }

    /**
     * Reports a consent change to the server. An app_op of "" or "message" means the general
     * consent; once the server answers with non-empty text, the topics are subscribed or
     * unsubscribed according to getMessageAgree as it stood before the post. The answer for any op
     * is URL-decoded and shown on MainActivity.
     */
    public void sendPushAgree(String app_op, String app_value) {
        Log.d(tag, "sendPushAgree:op:" + app_op + "/value:" + app_value);

        // Read before the request, so the "message" preference must already hold the new choice.
        // Example: after setMessageAgree(false) this is false, and the server's answer triggers
        // unsubscribing.
        boolean notiAgree = AppUtil.pushManager.getMessageAgree() == 1;

        String url = ServerConfig.SERVER_URL + "/API6.1/push_state.php";

        Map<String, String> p = new HashMap<>();

        p.put("app_id", "YOUR_APP_ID");
        p.put("app_uid", PreferenceStore.getString(this.context, "app_uid", ""));
        p.put("device_id", PreferenceStore.getString(this.context, "device_id", ""));
        p.put("mem_id", AppUtil.userInfo.getInfo("ID"));
        p.put("mem_type", AppUtil.userInfo.getShopNumber());
        p.put("app_os", "android");
        p.put("app_lang", AppUtil.getLangShort(this.context));
        p.put("app_ver", AppUtil.getAppVersion(this.context));
        p.put("op", app_op);
        p.put("push_agree", app_value);

        String op = app_op;
        boolean flag = notiAgree;

        AppUtil.requestPost(tag, this.context, url, p, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String response) {
                // An empty answer changes no topics and shows nothing.
                if (!response.equals("")) {
                    if (op.equals("") || op.equals("message")) {
                        subscribeTopics(flag);
                    }

                    String result = null;

                    try {
                        // The answer is URL-encoded; decoding turns "+" into spaces and %XX
                        // sequences back into UTF-8 characters before display.
                        result = URLDecoder.decode(response, "utf-8");

                        ((MainActivity) MainActivity.appContext).showMessage(result, true);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same report as sendPushAgree, except that preferences, language and version come from the
     * given activity. The decoded answer is shown by NotiSettingsActivity or SettingsActivity;
     * from any other activity it is not shown.
     */
    public void sendPushAgreeFromActivity(String app_op, String app_value, Activity activity) {
        Log.d(tag, "sendPushAgree:op:" + app_op + "/value:" + app_value);

        boolean notiAgree = AppUtil.pushManager.getMessageAgree() == 1;

        String url = ServerConfig.SERVER_URL + "/API6.1/push_state.php";

        Map<String, String> p = new HashMap<>();

        p.put("app_id", "YOUR_APP_ID");
        p.put("app_uid", PreferenceStore.getString(activity, "app_uid", ""));
        p.put("device_id", PreferenceStore.getString(activity, "device_id", ""));
        p.put("mem_id", AppUtil.userInfo.getInfo("ID"));
        p.put("mem_type", AppUtil.userInfo.getShopNumber());
        p.put("app_os", "android");
        p.put("app_lang", AppUtil.getLangShort(activity));
        p.put("app_ver", AppUtil.getAppVersion(activity));
        p.put("op", app_op);
        p.put("push_agree", app_value);

        String op = app_op;
        boolean flag = notiAgree;

        AppUtil.requestPost(tag, activity, url, p, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String response) {
                if (!response.equals("")) {
                    if (op.equals("") || op.equals("message")) {
                        subscribeTopics(flag);
                    }

                    String result = null;

                    try {
                        result = URLDecoder.decode(response, "utf-8");

                        if (activity instanceof NotiSettingsActivity) {
                            ((NotiSettingsActivity) activity).showConfirmDialog(activity, result);
                        } else if (activity instanceof SettingsActivity) {
                            ((SettingsActivity) activity).showAlert(activity, result);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts to api_url that a push was received or opened, with rv_show "Y" or "N". Before
     * posting, it stores the current time as "leaveTime". The member id comes from the "loginID"
     * preference rather than the user info used by the other reports.
     */
    public void sendPushReceiveCheck(Context context, String op, String msgIdx, String action, String api_url, boolean rvShow) {
        String url;
        Map<String, String> p;

        // Stored in seconds, unlike the millisecond times used elsewhere in this class.
        Long tsLong = System.currentTimeMillis() / 1000;
        PreferenceStore.putLong(context, "leaveTime", tsLong);

        url = api_url;

        p = new HashMap<>();
        p.put("msg_idx", msgIdx);
        p.put("app_id", "YOUR_APP_ID");
        p.put("app_uid", PreferenceStore.getString(context, "app_uid", ""));
        p.put("app_lang", AppUtil.getLangShort(this.context));
        p.put("app_os", "android");
        p.put("mem_id", PreferenceStore.getString(context, "loginID", ""));
        p.put("mem_type", AppUtil.userInfo.getShopNumber());
        p.put("rv_show", rvShow ? "Y" : "N");
        p.put("app_op", op);

        Log.d(tag, "sendPushReceiveCheck: " + p.toString() + "\napi_url: " + url);

        AppUtil.requestPost(tag, context, url, p, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String response) {
                Log.d(tag, "sendPushReceiveCheck response:" + response);
            }
        });
    }

    /**
     * Reports a push statistic and may raise the user's app points. Before posting it stores
     * "push_<msgIdx>" as the application's pending value through MainActivity.activity, which
     * therefore must be set. An answer of "ok" ends handling. Any other answer is read as JSON
     * with result, point, msg and msg_pop; a missing key or non-JSON text stops handling at the
     * JSONException.
     */
    public void sendPushStatData(String msgIdx, String op, String api_url) {
        String url;
        Map<String, String> p;

        Log.d(tag, "sendPushStatData:  " + api_url);

        ((ByappsApplication) MainActivity.activity.getApplication()).pendingValue = "push_" + msgIdx;

        url = api_url;

        p = new HashMap<>();

        p.put("msg_idx", msgIdx);
        p.put("app_id", "YOUR_APP_ID");
        p.put("app_uid", PreferenceStore.getString(this.context, "app_uid", ""));
        p.put("app_lang", AppUtil.getLangShort(this.context));
        p.put("app_os", "android");
        p.put("app_ver", AppUtil.getAppVersion(this.context));
        p.put("mem_id", AppUtil.userInfo.getInfo("ID"));
        p.put("mem_type", AppUtil.userInfo.getShopNumber());
        p.put("app_op", op);
        p.put("core_ver", "6.2.2");

        Log.d(tag, "sendPushStatData: " + p.toString());

        AppUtil.requestPost(tag, this.context, url, p, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String response) {
                Log.d(tag, "sendPushStatData response:" + response);

                // A null answer is skipped as well.
                if (response != null && !response.equals("ok")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int result = json.getInt("result");
                        int point = json.getInt("point");
                        String msg = json.getString("msg");
                        String msg_pop = json.getString("msg_pop");
                        int userPoint = AppUtil.userInfo.getAppPointIfLoggedIn();

                        // Points only ever rise. With result 1, a user at 100 and a server value
                        // of 150 becomes 150, while a server value of 80 changes nothing.
                        if (("" + result).equals("1") && userPoint < point) {
                            AppUtil.userInfo.setAppPoint(point);
                        }

                        // The message is shown only when both msg and msg_pop are non-empty.
                        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(msg_pop)) {
                            if (msg_pop.equals("1")) {
                                MessageHelper.showMessage(context, msg);
                            } else {
                                MessageHelper.showMessage(context, msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts only msg_idx to api_url and logs the answer. A JSON answer with result 1 is logged as
     * success; "ok" or non-JSON text ends without further action.
     */
    public void sendPushStatLog(String msgIdx, String type, String api_url) {
        String url;

        Map<String, String> p;

        Log.i(tag, "sendPushStatLog:  " + api_url);

        url = api_url;

        p = new HashMap<>();
        p.put("msg_idx", msgIdx);

        Log.i(tag, "sendPushStatLog: " + p.toString());

        AppUtil.requestPost(tag, this.context, url, p, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String response) {
                Log.i(tag, "sendPushStatLog response:" + response);

                if (response != null && !response.equals("ok")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int result = json.getInt("result");

                        if (("" + result).equals("1")) {
                            Log.i(tag, "sendPushStatLog success");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /** Set once the device token has reached the server. */
    public void setTokenRegistered(boolean registered) {
        tokenRegistered = registered;
    }

    /**
     * Closes whichever consent dialog is on screen, or does nothing when none is.
     */
    public void dismissCustomDialog() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    /**
     * Saves "ps_<op>", forced to false while the option's notifications are blocked; "etiquette"
     * is saved as given. Example: setNotiAgree("retarget", true) with the retarget channel off
     * stores false. getNotiAgree then returns 2 while the channel stays off, and 0 once it is
     * turned back on.
     */
    public void setNotiAgree(String op, boolean flag) {
        boolean adjustFlag = flag;

        if (!AppUtil.pushManager.isNotiEnabled(op) && !("ps_" + op).equals("ps_etiquette")) {
            adjustFlag = false;
        }

        PreferenceStore.putBoolean(context, "ps_" + op, adjustFlag);

        Log.d(tag, "setNotiAgree: ps_" + op + ": " + adjustFlag);
    }

    /**
     * Merges the settings text into notiSettings and saves the result. Each top-level key must map
     * to a JSON object, whose "on" field is overwritten from getNotiAgree: "1" for a return of 1,
     * and "0" for both 0 and 2. Keys absent from the text keep their earlier entries, and an empty
     * text saves the current object again.
     */
    public void setNotiSettings(String settings) {
        Log.d(tag, "setNotiSettings:" + settings);

        // 전달받은 설정값에 현재 동의 상태를 반영해 저장
        try {
            if (!settings.equals("")) {
                // A parse error, or a key whose value is not an object, jumps to the catch, so
                // nothing is saved by that call. Keys merged before the bad one still stay in
                // notiSettings in memory.
                JSONObject jsonObject = new JSONObject(settings);
                Iterator<String> iterator = jsonObject.keys();

                while(iterator.hasNext()) {
                    String key = iterator.next();
                    int value = getNotiAgree(key);

                    // Example: {"retarget":{"on":"1"}} with the retarget channel off is stored
                    // with "on" set to "0".
                    jsonObject.getJSONObject(key).put("on", value == 1 ? "1" : "0");
                    notiSettings.put(key, jsonObject.getJSONObject(key));
                }
            }

            PreferenceStore.putString(context, "notiSettings", notiSettings.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the "message" preference read by getMessageAgree. Unlike setNotiAgree, the value is
     * stored as given even while notifications are blocked.
     */
    public void setMessageAgree(boolean flag) {
        PreferenceStore.putBoolean(context, "message", flag);
    }

    /**
     * Subscribes to or unsubscribes from the base topic, its language variant and the two trigger
     * variants. Example with language "en": base, base-en, base-trigger and base-trigger-en. The
     * calls complete asynchronously, and any exception they throw is ignored.
     */
    public void subscribeTopics(Boolean flag) {
        String app_id = "YOUR_APP_ID";
        String topics = "byapps-notice-" + app_id;
        String lang_code = AppUtil.getLangShort(context);

        try {
            // Agreeing subscribes to four topics, and disagreeing unsubscribes from all four.
            if (flag) {
                FirebaseMessaging.getInstance().subscribeToTopic(topics);
                FirebaseMessaging.getInstance().subscribeToTopic(topics + "-" + lang_code);
                FirebaseMessaging.getInstance().subscribeToTopic(topics + "-trigger");
                FirebaseMessaging.getInstance().subscribeToTopic(topics + "-trigger-" + lang_code);
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topics);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topics + "-" + lang_code);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topics + "-trigger");
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topics + "-trigger-" + lang_code);
            }
        } catch(Exception e) { }
    }
}
