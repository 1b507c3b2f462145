/*
 * Part of the JPush stand-in (no class of the SDK): what the SDK's push service does when a message
 * or notification arrives from the push server. A test calls it; it sends the SDK's broadcasts to
 * the app's receivers (cn.jpush.android.service.JPushMessageReceiver subclasses or plain receivers
 * of the JPushInterface.ACTION_* actions declared in the manifest). While push is stopped nothing
 * arrives.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public final class PushDelivery {

    private PushDelivery() {
    }

    /** A custom message: ACTION_MESSAGE_RECEIVED. */
    public static void deliverMessage(Context context, String msgId, String title, String message, String extras) {
        if (JPushInterface.isPushStopped(context)) {
            return;
        }
        JPushInterface.broadcast(context, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MSG_ID, msgId)
                .putExtra(JPushInterface.EXTRA_TITLE, title)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
    }

    /** A notification: shown in the notification bar, then ACTION_NOTIFICATION_RECEIVED. */
    public static void deliverNotification(Context context, String msgId, int notificationId, String title, String alert, String extras) {
        if (JPushInterface.isPushStopped(context)) {
            return;
        }
        JPushInterface.showNotification(context, notificationId, title, alert, extras);
        JPushInterface.broadcast(context, new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MSG_ID, msgId)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, alert)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
    }

    /** The user taps a notification: ACTION_NOTIFICATION_OPENED. */
    public static void openNotification(Context context, String msgId, int notificationId, String title, String alert, String extras) {
        JPushInterface.broadcast(context, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_MSG_ID, msgId)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, alert)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
    }

    /** The registration id again: ACTION_REGISTRATION_ID. */
    public static void deliverRegistration(Context context) {
        JPushInterface.broadcast(context, new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, JPushInterface.getRegistrationID(context)));
    }
}
