package app.module.common.http;

/** What VisualApiClient.configure reports: the result the action answers, or that it failed. */
public interface VisualApiCallback {

    void success(String result);

    void error();
}
