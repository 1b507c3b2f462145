// Stand-in CA plugged into the stand-in servers (standin.server.Hooks.PKI): routes the CA host's
// requests to AppCa and gives the backend AppCa's signature check.
package standin.ca;

import standin.server.Hooks;
import standin.server.Http;

public class CaServer implements Hooks.Pki {

    public String encryptToSigner(String plain, String p7, byte[] data) {
        return AppCa.encryptToSigner(plain, p7, data);
    }

    public Http.Handler ca() {
        return req -> {
            byte[] body = AppCa.handle(req.method, req.path, req.headers, req.body);
            return body == null ? Http.Res.of(404, "text/plain", "not found".getBytes())
                    : Http.Res.of(200, AppCa.contentType(req.path), body);
        };
    }
}
