/*
 * Reads XML from a stream with Android's pull parser into an AuthResult. The error code starts as
 * "0" and becomes "1", with message "xml format error", unless each expected element is seen
 * exactly once. Each match adds one to a counter at its start tag and one at its end tag, so a
 * count of 2 means one complete element. The value stored is the text event right after the start
 * tag.
 */
package cn.com.talvevo.pnxclient.util;

import android.util.Xml;

import cn.com.talvevo.pnxclient.pojo.AuthResult;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullXml {

    /**
     * Example: one <authorizationCode>abc</authorizationCode> gives size 2 and code "abc". Two
     * such elements give size 4 and error "1", and the second value is the one kept.
     */
    public static AuthResult oAuthCodeParse(InputStream is) throws IOException, XmlPullParserException {
        AuthResult ai = new AuthResult();
        ai.setErrorcode("0");
        // 得到PULL解析器
        XmlPullParser parser = Xml.newPullParser();
        // 设置解析的数据源
        parser.setInput(is, "UTF-8");
        // 读取到的数据类型，即指针得当前位置的状态,开始元素还是结束元素之类的
        int eventType = parser.getEventType();
        int size = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) { // 文档未结束
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("authorizationCode")) {
                        // Moves to the text node. For an empty element this lands on the END_TAG
                        // instead, and the loop's next() then skips it. That leaves size at 1 and
                        // produces the error.
                        parser.next();
                        ai.setAuthorizationCode(parser.getText());
                        size++;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("authorizationCode")) {
                        size++;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();// 指针指向下一个元素,执行这个后，指针会自动指向下一个元素
        }
        if (size != 2) {
            ai.setErrorcode("1");
            ai.setErrormsg("xml format error");
        }
        return ai;
    }


    /**
     * Counts authorizationCode and token separately, and each must total exactly 2. Other elements
     * are ignored, and the order of the two elements does not matter.
     */
    public static AuthResult oAuthParse(InputStream is) throws IOException, XmlPullParserException {
        AuthResult ai = new AuthResult();
        ai.setErrorcode("0");
        // 得到PULL解析器
        XmlPullParser parser = Xml.newPullParser();
        // 设置解析的数据源
        parser.setInput(is, "UTF-8");
        // 读取到的数据类型，即指针得当前位置的状态,开始元素还是结束元素之类的
        int eventType = parser.getEventType();
        int size1 = 0;
        int size2 = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) { // 文档未结束
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("authorizationCode")) {
                        parser.next();
                        ai.setAuthorizationCode(parser.getText());
                        size1++;
                    } else if (parser.getName().equals("token")) {
                        parser.next();
                        ai.setToken(parser.getText());
                        size2++;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("authorizationCode")) {
                        size1++;
                    } else if (parser.getName().equals("token")) {
                        size2++;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();// 指针指向下一个元素,执行这个后，指针会自动指向下一个元素
        }
        // If either element is missing, repeated or empty, the error is set, while any values
        // already read stay in the result.
        if (size1 != 2 || size2 != 2) {
            ai.setErrorcode("1");
            ai.setErrormsg("xml format error");
        }
        return ai;
    }

}
