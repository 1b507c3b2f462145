/*
 * Stand-in for JPushLocalNotification of the JPush Android SDK (cn.jpush.android), written from the
 * app's calls: a notification to show at a given time, given to JPushInterface.addLocalNotification.
 */
package cn.jpush.android.data;

public class JPushLocalNotification {

    private String content;
    private long broadcastTime;
    private long notificationId;

    /** The stand-in has a single notification style, so the builder id picks nothing. */
    public void setBuilderId(long builderId) {
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** When to show it, in milliseconds since 1970. */
    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public String getContent() {
        return content;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public long getNotificationId() {
        return notificationId;
    }
}
