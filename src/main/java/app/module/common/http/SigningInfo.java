package app.module.common.http;

/** The signing details of one request: algorithm, signed-header list, credential date and scope. */
public class SigningInfo {

    private String algorithm;
    private String signedHeaders;
    private String credentialDate;
    private String credentialScope;

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getSignedHeaders() {
        return signedHeaders;
    }

    public void setSignedHeaders(String signedHeaders) {
        this.signedHeaders = signedHeaders;
    }

    public String getCredentialDate() {
        return credentialDate;
    }

    public void setCredentialDate(String credentialDate) {
        this.credentialDate = credentialDate;
    }

    public String getCredentialScope() {
        return credentialScope;
    }

    public void setCredentialScope(String credentialScope) {
        this.credentialScope = credentialScope;
    }
}
