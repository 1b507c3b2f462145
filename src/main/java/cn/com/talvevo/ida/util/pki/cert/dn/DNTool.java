package cn.com.talvevo.ida.util.pki.cert.dn;

import java.util.ArrayList;
import java.util.List;

/**
 * Distinguished-name strings.
 */
public class DNTool {

    /**
     * Gives the DN in the order Sun/JDK names print it (the last RDN first), e.g.
     * "C=cn,CN=a,O=WM,OU=APP" becomes "OU=APP,O=WM,CN=a,C=cn". Escaped commas stay in their RDN.
     */
    public String convertSun(String dn) {
        List<String> rdns = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < dn.length(); i++) {
            char c = dn.charAt(i);
            if (c == '\\' && i + 1 < dn.length()) {
                cur.append(c).append(dn.charAt(++i));
            } else if (c == ',' || c == ';') {
                rdns.add(cur.toString().trim());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        rdns.add(cur.toString().trim());
        StringBuilder sb = new StringBuilder();
        for (int i = rdns.size() - 1; i >= 0; i--) {
            sb.append(rdns.get(i));
            if (i > 0) {
                sb.append(',');
            }
        }
        return sb.toString();
    }
}
