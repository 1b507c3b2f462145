/*
 * Stand-in servers: the place where the PKI stand-in plugs its server side into the backend. It is
 * looked up by class name when the servers start; until it is there the backend says so in its
 * log and answers /security/getMpSecretKey with code 500.
 */
package standin.server;

public final class Hooks {

    /** Class of the PKI stand-in (stubs/standin/ca), with a no-argument constructor. */
    public static final String PKI = "standin.ca.CaServer";

    /** The server side of the PKI stand-in. */
    public interface Pki {
        /**
         * Verifies the detached P7 signature p7 (Base64, as PKIHelper.signP7 makes it) over plain and
         * its certificate against the stand-in CA, and returns data encrypted to that certificate
         * (Base64 of RSA/ECB/PKCS1), or null when the signature does not verify.
         */
        String encryptToSigner(String plain, String p7, byte[] data);

        /** The CA at https://pki.vehicle-service.example (certstatus/query.json, cert/app.xml). */
        Http.Handler ca();
    }

    static Pki pki;

    static synchronized Pki pki() {
        if (pki == null) {
            pki = (Pki) load(PKI);
        }
        return pki;
    }

    private static Object load(String name) {
        try {
            return Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Standins.log(name + " is not there yet");
        } catch (Exception e) {
            Standins.log(name + ": " + e);
        }
        return null;
    }

    private Hooks() {
    }
}
