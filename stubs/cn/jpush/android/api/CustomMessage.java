/*
 * Stand-in for CustomMessage of the JPush Android SDK: a custom (in-app) message handed to
 * JPushMessageReceiver.onMessage.
 */
package cn.jpush.android.api;

public class CustomMessage {

    public String messageId;
    public String message;
    public String title;
    /** The message's extras, a JSON object as text. */
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId=" + messageId + ", message=" + message + ", title=" + title + ", extra=" + extra + "}";
    }
}
