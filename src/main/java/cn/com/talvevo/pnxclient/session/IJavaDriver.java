package cn.com.talvevo.pnxclient.session;

import android.content.Context;

import java.io.IOException;

/**
 * A key device driver loaded by class name (assets/driver.properties).
 */
public interface IJavaDriver {

    void init(Context context) throws IOException;

    void login(String password) throws Exception;

    void finalizes();
}
