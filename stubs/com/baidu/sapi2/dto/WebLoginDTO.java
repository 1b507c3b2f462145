/*
 * Stand-in for WebLoginDTO of the Baidu account (Passport / SAPI) Android SDK: how the login page
 * is to be shown.
 */
package com.baidu.sapi2.dto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebLoginDTO {

    public String loginType;
    public Map<String, String> agreement;
    public final List<String> extraParams = new ArrayList<>();
}
