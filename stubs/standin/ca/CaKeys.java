// Key and certificates of the stand-in CA's APPCA (the issuing CA whose certificate is assets/APPCA.cer, under
// assets/ROOTCA.cer). Made once by a generator outside the tree; test use only.
package standin.ca;

class CaKeys {

    /** PKCS#8 RSA key of APPCA, Base64. */
    static final String APPCA_KEY = ""
            + "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQCi+VZBXabsVv6DERQYz6Z3X5ddrYEbhvD1u/QzlE4CjO6N"
            + "zOAtzSLtIVqZU41y1/ViFyJ56DUP005iZ5WpmZsDQfctr81laA7x1qrHWiGjP+Nz0AB1Uesx3rewqPnfp9/HWShWKAhCb2VW"
            + "1jzxi77rjW1CEzBK7E8hW9zc/uHfDQRvfDJseoUS+XUhE9qzHL9+0Jw8YLyTcrSeqyvdCv3HKfcNf0LgcAe2f7WSEoXCl72Z"
            + "kVvtYYS5A7jo8FC+6owpd4/ssLFx5yoaWF/qAl4GSgPL694xvub3nn1WWso3QRna7TFbkRZiDKBBJPxt2SDyeeoGId/57g/d"
            + "dwdvZZxdAgMBAAECggEABYm5f6EiEffm0CddanZr7rSF3T4PHBNazs7jPnl0qSuG07S5jXTiEfLHNFydeuCRyxKELmZQn0gL"
            + "6tYgRNIebV7pelj1/tMpZthnlzyd1gFOxlm0Gkh9WIV78nnbe9klho2mDD9yAGfupqPDEGYyR6jXpJ4oTvN2wOhxOeVDYaPu"
            + "tcoklsV6Q7itKcM+KlvJ+SqTb8u4CprkmiafG28qa3Srz/sfqz3x3rCkWQlAz60o85U1gPaNV6j2pElPMVT3Ppo2ewI6s+qD"
            + "87eYPkU8Z2Bc2IYuPxN6LGkClk9cHn02Fmk9ZBdG/Kt93paVH65eOXgAOkib47lQOteN/Kc5VQKBgQDTY7BTSQDQv50dgULF"
            + "YdRwEg1xVH8BRNl8J602czqqqucbCKbTgOpPgWLoS2mUsgq1nx5N6Y6Tiq2fZjEsPe4XdjTWSXXhZI1r8xnsykgxM7lUtFaX"
            + "eLbPAvA0tJaJpAQQqKukmgq5HZghUUV+o11cWzGpK2lXrd4UNOd6ue+z5wKBgQDFXgEqjrgBNMpAH5j+mkhjFkEzmXdN1az3"
            + "+KIU520FrPny0dBQSzhX60EB9h+0m4g+9JGB3hzvxvVjvdaJtB84Zk37IqF/rvL9dzAzOcQ2o1itJqOOie7Gd5dLH8LS0AKw"
            + "RCasceaSJttufVP4wpwyC3lCFg4nAj1Hn9leeVDlGwKBgHB/t1E7ouF1eGpBZoWhQOu7z8emjkjgmVYHz5kQzgISHhg3DIG3"
            + "M/vIAhlaOQBXmHd8DSaty6EdxrT0L+s5skJuOERqp/+iAdmXcQ6hwLXerx0zNHo8Vh3plGiYSx1JWph7C434JQjLhTEGDZQN"
            + "4RvLtKwxXEi7UVszpJWd6sG1AoGARVNbvYMcBvBwCk4PA39V5dgvVtyVF3Xyp7dh103i8ZdsxGoGbe2+AMPVtcaqJFptZQ+q"
            + "/J70MxUDpOFNtljajokA4zGq4JqnJ3jyKUwlK7v8rfVghfTVNklTj0O8vyfpidimbPQlNTkI4qqLEFnrW3jEQv5UQkd7FumD"
            + "BLhAPfkCgYBuwLsnt/M/3Iqm0JY0hml60U4lNPqMLmN4ZTBuiNncLCq0YZDod98I/bI7mv6mI2wIxwZe+7D7BagIRX5CWMKl"
            + "VdyKf6aupT1pvPvIDOb+NTQMXurtwixUvxie9pLKdFFn3uzXpovTBLyEkHszM4Rxu/SuOX4NW1KeA9FJRRa4xQ=="
            ;

    /** assets/APPCA.cer, Base64. */
    static final String APPCA_CERT = ""
            + "MIIDBzCCAe+gAwIBAgIBAjANBgkqhkiG9w0BAQsFADA1MQswCQYDVQQGEwJDTjELMAkGA1UEChMCV00xGTAXBgNVBAMTEFN0"
            + "YW5kLWluIFJvb3QgQ0EwHhcNMjYxMjE1MDkyOTA3WhcNNDYxMjExMDkyOTA3WjA0MQswCQYDVQQGEwJDTjELMAkGA1UEChMC"
            + "V00xGDAWBgNVBAMTD1N0YW5kLWluIEFQUCBDQTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAKL5VkFdpuxW/oMR"
            + "FBjPpndfl12tgRuG8PW79DOUTgKM7o3M4C3NIu0hWplTjXLX9WIXInnoNQ/TTmJnlamZmwNB9y2vzWVoDvHWqsdaIaM/43PQ"
            + "AHVR6zHet7Co+d+n38dZKFYoCEJvZVbWPPGLvuuNbUITMErsTyFb3Nz+4d8NBG98Mmx6hRL5dSET2rMcv37QnDxgvJNytJ6r"
            + "K90K/ccp9w1/QuBwB7Z/tZIShcKXvZmRW+1hhLkDuOjwUL7qjCl3j+ywsXHnKhpYX+oCXgZKA8vr3jG+5veefVZayjdBGdrt"
            + "MVuRFmIMoEEk/G3ZIPJ56gYh3/nuD913B29lnF0CAwEAAaMjMCEwDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8EBAMCAQYw"
            + "DQYJKoZIhvcNAQELBQADggEBACa5ZNeLt/u/JJOVclKYYuETto1DUAXMSyk9iZYMkFJ4J/0IaM4nRbWohHiCN6nBj9Dl58yk"
            + "CJA1gsfleihRTlQs7DC281FsajofAF0kAUYlMlo5voXwMcr9yECfvinMX7mTLyYCCztzxpz0KlLOKvPXLX2qFQcHmXVAPN0T"
            + "pmx0yvqP8BTYsyRjIOvVPn5Tvw8jCBKMTueVLe9y/5nVffcI3fKJjxhnvujkeIuB81UqBzlOfVCkSlsP2KRlczJOE0ZqijwC"
            + "IYD+h1+fiUC6uLk1SOWvPJxoCCtA5YKGpqb7zoiEganlC1R9vNCcSVvMwX0y9anpB2gWnOAjvuDxJTo="
            ;

    /** assets/ROOTCA.cer, Base64. */
    static final String ROOTCA_CERT = ""
            + "MIIDCDCCAfCgAwIBAgIBATANBgkqhkiG9w0BAQsFADA1MQswCQYDVQQGEwJDTjELMAkGA1UEChMCV00xGTAXBgNVBAMTEFN0"
            + "YW5kLWluIFJvb3QgQ0EwHhcNMjYxMjE1MDkyOTA3WhcNNDYxMjExMDkyOTA3WjA1MQswCQYDVQQGEwJDTjELMAkGA1UEChMC"
            + "V00xGTAXBgNVBAMTEFN0YW5kLWluIFJvb3QgQ0EwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCGrCAEdwHWxUqg"
            + "q46auBrlUHwHM2TIvwgrrIXtsB4idpkE3RTWU/y6kI5dTBQN5FMZHOBB9YI70DkaFWIhAcvw4IlqfDafYRI/vCperUkbTxqI"
            + "B1rUye7eeJkJF6fIa0WHgygbHt2BXVPIGMcKgtgk9nG+iKfYUJpoxg8h9Z87wPsJTYuVJ6Dvu8uFHj+gazc8bT5jWcFy0BVR"
            + "6aPHu9zCTF+LFhyAKEjdHzItlI3foQrswAebu9eYjlUvg8KMkt/JivGaCRRPiOyMXNxORSuk60NA0upRZsTtbnBvXZZ8P09A"
            + "SqyIevoXZh7zNmnICsyRDQC/feqkZ2Be7/Cma/2bAgMBAAGjIzAhMA8GA1UdEwEB/wQFMAMBAf8wDgYDVR0PAQH/BAQDAgEG"
            + "MA0GCSqGSIb3DQEBCwUAA4IBAQBiO7xdVAmYeGYlDja0IBykHB59/jReipG/fSX2ez3jkhSCDIjSCT5X2wr2N3UYdTUIcb/u"
            + "Sjall7R82IusoHJ9bMlCWG5dpRshGOcIXE1ARf1QJJzm40NYdg3jQObMj+GRcDJkxyGBNO5EC3e9j6C3DnxEowVuwW0lJUnr"
            + "WrR8tlfM4RymvDrSY/AMkaRHhHHwV+gEwcAklHXjwQU49/IwvBTnbiF08eywWnwrlFxUyM/UGa7kKCFtNmSRSXYfmnrg8aqD"
            + "6wj1iRnSYlhwKKMGwLmBNP26sNcKx/ZQ4hHnKzJFYgFTKwQAEdoi5VIrIt4D62X2AxSXmnt7aaFfODLv"
            ;
}
