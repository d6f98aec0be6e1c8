/*
 * Calls a remote image-processing HTTP API for one of several numbered actions, signing each
 * request with an HMAC-SHA256 scheme built from an access key and a secret key. configure stores
 * the inputs and either loads saved keys or fetches them first. execute then runs a fixed
 * pipeline: it picks the action, URL-encodes the image and template, hashes the body, fills the
 * shared signer, signing-info and request objects, and builds the Authorization header.
 * postRequest sends a form or JSON body asynchronously and reports the action's result field, or
 * an error, through the callback. Every step shares state through the instance's public fields.
 */
package app.module.common.http;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ny.key.AccountCallBack;
import com.ny.key.KeyInfro;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.OkHttpClient;

import app.network.api.ApiHost;
import ud569ud569ru30deu30deub108.u30b1uc5d0ud569rrru30derub108u30de.uc5d0ud569ud569ub108ub108u30de.PreferenceStore;

public class VisualApiClient {

    /**
     * Credentials used for signing. After configure has run they are never null, because a null
     * stored value becomes an empty string.
     */
    public String accessKey = "";
    public String secretKey = "";

    /**
     * signer holds the key, region, service and request timestamp. requestInfo holds the
     * algorithm, signed header list, credential date and scope. request holds the canonical
     * method, path, query and headers. prepareRequest refills all three on each execute.
     */
    public final Signer signer = new Signer();
    public final SigningInfo requestInfo = new SigningInfo();
    public final SignedRequest request = new SignedRequest();

    /**
     * URL-encoded UTF-8 copies of imageData and templateData. They are used only in the body
     * strings that buildPayload hashes; the form body itself is given the raw values.
     */
    public String encodedImage = "";
    public String encodedTemplate = "";

    /**
     * Selects the API action. configureAction, buildPayload, postRequest and the response handler
     * each map the values 1 to 13, 23 and 25.
     */
    public int actionType = 1;
    public String imageData = "";
    public String templateData = "";
    /**
     * SHA-256 hex of the body, set by buildPayload. It is sent in the X-Content-Sha256 header and
     * also placed inside the canonical request.
     */
    public String payload = "";
    /**
     * cartoonType is sent as cartoon_type for action 1 and as type for action 12. hairType is sent
     * as hair_type for action 8 and as type for action 13. targetAge only goes into the JSON of
     * action 4.
     */
    public String cartoonType = "";
    public int targetAge = 5;
    public String hairType = "0";

    public VisualApiCallback callback = null;

    /**
     * The defaults match action 1 and configureAction overwrites them. Together they form both the
     * request URL query and the signed canonical query.
     */
    public String actionName = "JPCartoon";
    public String apiVersion = "2020-08-26";
    public String contentType = "application/x-www-form-urlencoded";
    /**
     * JSON body text, built only for actions 4, 23 and 25.
     */
    public String requestBody = "";

    /**
     * Entry point: stores the parameters, then reads saved keys under "ak" and "sk". If either is
     * missing or empty, the keys are fetched asynchronously and execute runs from that callback;
     * otherwise execute runs at once. Results always arrive through cb, never as a return value.
     */
    public void configure(int type, String image, String template, String cartoon, int age, String hair, VisualApiCallback cb) {
        this.actionType = type;
        this.imageData = image;
        this.templateData = template;
        this.cartoonType = cartoon;
        this.targetAge = age;
        this.hairType = hair;
        this.callback = cb;
        accessKey = PreferenceStore.INSTANCE.getString("ak");
        secretKey = PreferenceStore.INSTANCE.getString("sk");
        if (accessKey == null) {
            accessKey = "";
        }
        if (secretKey == null) {
            secretKey = "";
        }
        if (accessKey.isEmpty() || secretKey.isEmpty()) {
            fetchCredentials();
        } else {
            execute();
        }
    }

    /**
     * Requests an access and secret key pair. On success both are saved to preferences, so the
     * next configure skips this step, and then execute sends the request. On failure only
     * callback.error is reported.
     */
    public final void fetchCredentials() {
        KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_APP_SECRET", new AccountCallBack() {
            @Override
            public void zijieInfro(String ak, String sk) {
                accessKey = ak;
                secretKey = sk;
                PreferenceStore.INSTANCE.putString("ak", ak);
                PreferenceStore.INSTANCE.putString("sk", sk);
                execute();
            }

            @Override
            public void error() {
                if (callback != null) {
                    callback.error();
                }
            }
        });
    }

    /**
     * Order matters here. configureAction sets the action name, version and JSON body that the
     * later steps read. Encoding must come before buildPayload, which hashes encodedImage.
     * buildPayload must come before prepareRequest, because the signed headers include payload.
     * prepareRequest sets the date and scope that buildAuthorization signs. Any exception becomes
     * callback.error.
     */
    public final void execute() {
        try {
            configureAction();
            encodeImage();
            encodeTemplate();
            buildPayload();
            prepareRequest();
            String authorization = buildAuthorization();
            postRequest(imageData, templateData, authorization);
        } catch (Exception ex) {
            if (callback != null) {
                callback.error();
            }
        }
    }

    /**
     * Builds the Authorization header value. For example, with access key AK and credential date D
     * the result reads HMAC-SHA256 Credential=AK/D/cn-north-1/cv/request,
     * SignedHeaders=content-type;host;x-content-sha256;x-date, Signature= followed by the hex
     * signature.
     */
    public final String buildAuthorization() {
        String strCanonicalRequest = buildCanonicalRequest();
        String strStringToSign = createStringToSign(strCanonicalRequest);
        String strSignature = computeSignature(strStringToSign);
        String credentialScope = requestInfo.getCredentialScope();
        Log.d("123:", "strCanonicalRequest : " + strCanonicalRequest);
        Log.d("123:", "strStringToSign : " + strStringToSign);
        Log.d("123:", "strSignature : " + strSignature);
        return requestInfo.getAlgorithm() +
                " Credential=" + accessKey + "/" + credentialScope +
                ", SignedHeaders=" + requestInfo.getSignedHeaders() +
                ", Signature=" + strSignature;
    }

    /**
     * Sends the signed request. Each action's form fields are added in the same order, with the
     * same constant values, as in the string that buildPayload hashed. JSON actions 4, 23 and 25
     * send requestBody instead of a form.
     */
    public final void postRequest(String image, String template, String authorization) throws JSONException {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(ApiHost.getHostOverride()).build();
        RequestBody body = null;
        if (actionType == 1) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", image);
            builder.add("cartoon_type", cartoonType);
            body = builder.build();
        } else if (actionType == 2) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", image);
            body = builder.build();
        } else if (actionType == 3) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", image);
            builder.add("do_risk", "false");
            body = builder.build();
        } else if (actionType == 4) {
            body = RequestBody.create(MediaType.parse("application/json"), requestBody.getBytes());
        } else if (actionType == 5) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", image);
            body = builder.build();
        } else if (actionType == 6) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", image);
            builder.add("refine", "0");
            builder.add("return_foreground_image", "1");
            body = builder.build();
        } else if (actionType == 7) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", image);
            builder.add("template_base64", template);
            builder.add("action_id", "faceswap");
            builder.add("version", "2.0");
            builder.add("do_risk", "false");
            body = builder.build();
        } else if (actionType == 8) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", image);
            builder.add("hair_type", hairType);
            builder.add("do_risk", "false");
            body = builder.build();
        } else if (actionType == 9) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", image);
            body = builder.build();
        } else if (actionType == 10) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", image);
            body = builder.build();
        } else if (actionType == 11) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", image);
            body = builder.build();
        } else if (actionType == 12) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", image);
            builder.add("type", cartoonType);
            body = builder.build();
        } else if (actionType == 13) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("image_base64", image);
            builder.add("type", hairType);
            body = builder.build();
        } else if (actionType == 23) {
            body = RequestBody.create(MediaType.parse("application/json"), requestBody.getBytes());
        } else if (actionType == 25) {
            body = RequestBody.create(MediaType.parse("application/json"), requestBody.getBytes());
        }
        Request.Builder requestBuilder = new Request.Builder();
        // The URL query and the Host, Content-Type, X-Date and X-Content-Sha256 headers carry the
        // same values signed in prepareRequest. X-Date reads the signer date set there, so the
        // header and the signature share one timestamp.
        requestBuilder.url("https://visual.volcengineapi.com/?Action=" + actionName + "&Version=" + apiVersion);
        requestBuilder.addHeader("Host", "visual.volcengineapi.com");
        requestBuilder.addHeader("User-Agent", "volc-sdk-android/v1.0.0");
        requestBuilder.addHeader("Content-Type", contentType);
        requestBuilder.addHeader("X-Date", signer.getDate());
        requestBuilder.addHeader("X-Content-Sha256", payload);
        requestBuilder.addHeader("Authorization", authorization);
        requestBuilder.post(body);
        // enqueue runs the call asynchronously, so postRequest returns before any callback fires.
        // OkHttp delivers onFailure and onResponse on its own worker thread, not the caller's
        // thread.
        okhttp3.Call call = okHttpClient.newCall(requestBuilder.build());
        
        // 发送请求
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
                // Network or transport failures are reported the same way as API errors.
                if (callback != null) {
                    callback.error();
                }
            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) throws IOException {
                // Only HTTP 2xx responses are parsed. The API's own code must equal the string
                // 10000; a missing code becomes error and fails that test.
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String code = jsonObject.optString("code","error");
                        // data is read as a string, which for an object value is its JSON text,
                        // and is parsed again below. A missing data field becomes error, and
                        // parsing that throws, so it is reported as an error.
                        String data = jsonObject.optString("data","error");
                        if(code.equals("10000")) {
                            if(callback != null) {
                                // Image actions return data.image. A missing image field is passed
                                // on as the literal string error instead of calling
                                // callback.error.
                                if (actionType == 1 ||actionType == 2 ||actionType == 3 ||actionType == 7||actionType == 8 ||actionType == 11 ||actionType == 12
                                    ||actionType == 13) {
                                    JSONObject dataObject = new JSONObject(data);
                                    String image = dataObject.optString("image","error");
                                    callback.success(image);
                                } else if (actionType == 4 ||actionType == 23) {
                                    JSONObject dataObject = new JSONObject(data);
                                    JSONArray jsonArray = dataObject.optJSONArray("binary_data_base64");
                                    if(jsonArray != null && jsonArray.length() > 0 ) {
                                        String img = jsonArray.get(0).toString();
                                        callback.success(img);
                                    } else {
                                        callback.error();
                                    }
                                } else if (actionType == 5|| actionType == 9||actionType == 10) {
                                    JSONObject dataObject = new JSONObject(data);
                                    String video = dataObject.optString("video","error");
                                    callback.success(video);
                                } else if (actionType == 6) {
                                    JSONObject dataObject = new JSONObject(data);
                                    String foregroundImage = dataObject.optString("foreground_image","error");
                                    callback.success(foregroundImage);

                                } else if (actionType == 25) {
                                    callback.success(data);
                                }
                            }

                        } else {
                            if (callback != null) {
                                callback.error();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(callback != null) {
                            callback.error();
                        }
                    }
                    Log.e("123:", "onResponse1: " + res);
                } else {
                    Log.e("123:", "onResponse2: " + response.toString());
                    if (callback != null) {
                        callback.error();
                    }
                }
            }
        });

    }

    /**
     * Maps actionType to the API action name, version and content type. Form actions use the
     * 2020-08-26 version. Actions 4, 23 and 25 use 2022-08-31 with JSON and also build
     * requestBody: a req_key plus a one-element binary_data_base64 array holding the raw image.
     * For an unlisted type, all these fields keep their previous values.
     */
    public final void configureAction() {
        if (actionType == 1) { // JPCartoon
            actionName = "JPCartoon";
            apiVersion = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (actionType == 2 ) { // ConvertPhoto
            actionName = "ConvertPhoto";
            apiVersion = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (actionType == 3 ) { // FacePretty
            actionName = "FacePretty";
            apiVersion = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (actionType == 4 ) { // AllAgeGeneration
            actionName = "AllAgeGeneration";
            apiVersion = "2022-08-31";
            contentType = "application/json";
            // The image goes in unencoded, and JSONObject handles escaping. If a put throws,
            // requestBody keeps its previous value.
            List<String> listStr = new ArrayList<>();
            listStr.add(imageData);
            JSONObject json = new JSONObject();
            try {
                json.put("req_key", "all_age_generation");
                json.put("binary_data_base64", new JSONArray(listStr));
                json.put("target_age", targetAge);
                requestBody = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (actionType == 5 ) { // ImageAnimation
            actionName = "ImageAnimation";
            apiVersion = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (actionType == 6 ) { // HumanSegment
            actionName = "HumanSegment";
            apiVersion = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (actionType == 7 ) { // FaceSwap
            actionName = "FaceSwap";
            apiVersion = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (actionType == 8 ) { // HairStyle
            actionName = "HairStyle";
            apiVersion = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (actionType == 9 ) { // DollyZoom
            actionName = "DollyZoom";
            apiVersion = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (actionType == 10 ) { // ImageFlow
            actionName = "ImageFlow";
            apiVersion = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (actionType == 11 ) { // StretchRecovery
            actionName = "StretchRecovery";
            apiVersion = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (actionType == 12 ) { // ImageStyleConversion
            actionName = "ImageStyleConversion";
            apiVersion = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (actionType == 13 ) { // PotraitEffect
            actionName = "PotraitEffect";
            apiVersion = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (actionType == 23) { // OverResolutionV2
            actionName = "OverResolutionV2";
            apiVersion = "2022-08-31";
            contentType = "application/json";
            List<String> listStr = new ArrayList<>();
            listStr.add(imageData);
            JSONObject json = new JSONObject();
            try {
                json.put("req_key", "lens_vida_nnsr");
                json.put("binary_data_base64", new JSONArray(listStr));
                requestBody = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (actionType == 25) { // ImageScoreV2
            actionName = "ImageScoreV2";
            apiVersion = "2022-08-31";
            contentType = "application/json";
            List<String> listStr = new ArrayList<>();
            listStr.add(imageData);
            JSONObject json = new JSONObject();
            try {
                json.put("req_key", "lens_vida_single_pic");
                json.put("binary_data_base64", new JSONArray(listStr));
                requestBody = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the three signing objects. The timestamp is taken once here and reused for X-Date, the
     * credential date and the signature, so this must run once per request before
     * buildAuthorization. Region cn-north-1 and service cv appear both in the credential scope and
     * in the key derivation.
     */
    public final void prepareRequest() {
        signer.setAccessKey(accessKey);
        signer.setSecretKey(secretKey);
        signer.setRegion("cn-north-1");
        signer.setService("cv");
        signer.setDate(SignUtils.currentTimestamp());
        requestInfo.setAlgorithm("HMAC-SHA256");
        requestInfo.setSignedHeaders(buildSignedHeaders());
        requestInfo.setCredentialDate(SignUtils.toDateStamp(signer.getDate()));
        // The scope joins credential date, region, service and the literal request, for example
        // D/cn-north-1/cv/request.
        requestInfo.setCredentialScope(buildCredentialScope("request"));

        request.setMethod("POST");
        request.setPath("/");
        // This must equal the query in the URL built by postRequest, because it is part of the
        // signed canonical request.
        String sb = "Action=" + actionName + "&" +
                "Version=" + apiVersion;
        request.setQuery(sb);
        // buildHeaders reads payload, so buildPayload must already have run.
        request.setHeaders(buildHeaders(payload));
    }

    // Hash of the request body, sent as X-Content-Sha256 and used in the signature
    public final void buildPayload() {
        // Each form string lists its fields in the same order postRequest adds them. JSON actions
        // hash requestBody directly, so configureAction must have built it first.
        if (actionType == 1) { // JPCartoon
            payload = SignUtils.sha256Hex("image_base64=" + encodedImage + "&cartoon_type=" + cartoonType);
        } else if (actionType == 2) { // ConvertPhoto
            payload = SignUtils.sha256Hex("image_base64=" + encodedImage);
        } else if (actionType == 3) { // FacePretty
            payload = SignUtils.sha256Hex("image_base64=" + encodedImage + "&do_risk=false");
        } else if (actionType == 4) { // AllAgeGeneration
            payload = SignUtils.sha256Hex(requestBody);
        } else if (actionType == 5) { // ImageAnimation
            payload = SignUtils.sha256Hex("image_base64=" + encodedImage);
        } else if (actionType == 6) { // HumanSegment
            payload = SignUtils.sha256Hex("image_base64=" + encodedImage + "&refine=0&return_foreground_image=1");
        } else if (actionType == 7) { // FaceSwap
            // Only the image and template are URL-encoded. The remaining values are constants or
            // codes inserted as they are.
            payload = SignUtils.sha256Hex("image_base64=" + encodedImage + "&template_base64="
                    + encodedTemplate + "&action_id=faceswap&version=2.0&do_risk=false");
        } else if (actionType == 8) { // HairStyle
            payload = SignUtils.sha256Hex("image_base64=" + encodedImage + "&hair_type="
                    + hairType + "&do_risk=false");
        } else if (actionType == 9) { // DollyZoom
            payload = SignUtils.sha256Hex("image_base64=" + encodedImage);
        } else if (actionType == 10) { // ImageFlow
            payload = SignUtils.sha256Hex("image_base64=" + encodedImage);
        } else if (actionType == 11) { // StretchRecovery
            payload = SignUtils.sha256Hex("image_base64=" + encodedImage);
        } else if (actionType == 12) { // ImageStyleConversion
            payload = SignUtils.sha256Hex("image_base64=" + encodedImage + "&type=" + cartoonType);
        } else if (actionType == 13) { // PotraitEffect
            payload = SignUtils.sha256Hex("image_base64=" + encodedImage + "&type=" + hairType);
        } else if (actionType == 23) { // OverResolutionV2
            payload = SignUtils.sha256Hex(requestBody);
        } else if (actionType == 25) { // ImageScoreV2
            payload = SignUtils.sha256Hex(requestBody);
        }
    }

    /**
     * Base64 symbols get percent-encoded, for example ab+/= becomes ab%2B%2F%3D. UTF-8 is always
     * supported, so the catch is not reached in practice; if it were, encodedImage would keep its
     * earlier value.
     */
    public final void encodeImage() {
        try {
            encodedImage = URLEncoder.encode(imageData, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Only action 7 uses the result. For the other actions it is computed but never read.
     */
    public final void encodeTemplate() {
        try {
            encodedTemplate = URLEncoder.encode(templateData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * These lowercase names are the keys buildCanonicalRequest looks up, and exactly these four
     * headers are signed.
     */
    public final Map<String, String> buildHeaders(String xContentSha256) {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", contentType);
        headers.put("host", "visual.volcengineapi.com");
        headers.put("x-content-sha256", xContentSha256);
        headers.put("x-date", signer.getDate());
        return headers;
    }


    /**
     * Sorting puts the names in canonical order. These four are already sorted, giving
     * content-type;host;x-content-sha256;x-date.
     */
    public final String buildSignedHeaders() {
        List<String> headerList = new ArrayList<>();
        headerList.add("content-type");
        headerList.add("host");
        headerList.add("x-content-sha256");
        headerList.add("x-date");
        Collections.sort(headerList);
        return TextUtils.join(";", headerList);
    }

    /**
     * For example, credential date D, region cn-north-1, service cv and suffix request give
     * D/cn-north-1/cv/request.
     */
    public final String buildCredentialScope(String request) {
        return TextUtils.join("/", new String[]{requestInfo.getCredentialDate(), signer.getRegion(), signer.getService(), request});
    }

    /**
     * Joins six parts with newlines: method, path, query, header block, signed list and body hash.
     * Each header line ends with its own newline, so an empty line separates the header block from
     * the signed list. For action 1 the parts are POST, /, Action=JPCartoon&Version=2020-08-26,
     * four lines starting content-type:application/x-www-form-urlencoded, the signed list, then
     * the payload hash.
     */
    public final String buildCanonicalRequest() {
        String[] signedHeaderKeys = requestInfo.getSignedHeaders().split(";");
        StringBuilder canonicalHeadersBuilder = new StringBuilder();
        Map<String, String> headers = request.getHeaders();
        for (String key : signedHeaderKeys) {
            // Names in the signed list that are missing from the header map are skipped rather
            // than causing a failure.
            if (headers.containsKey(key)) {
                canonicalHeadersBuilder
                        .append(key)
                        .append(":")
                        .append(headers.get(key))
                        .append("\n");
            }
        }
        return TextUtils.join("\n", new String[]{request.getMethod(),
                request.getPath(),
                request.getQuery(),
                canonicalHeadersBuilder.toString(),
                requestInfo.getSignedHeaders(),
                headers.get("x-content-sha256")
        });
    }

    /**
     * The string to sign is the algorithm, the timestamp, the credential scope and the hex SHA-256
     * of the canonical request, one per line.
     */
    public final String createStringToSign(String canonicalRequest) {
        return TextUtils.join("\n", new String[]{requestInfo.getAlgorithm(),
                signer.getDate(),
                requestInfo.getCredentialScope(),
                SignUtils.sha256Hex(canonicalRequest)
        });
    }

    /**
     * Derives the signing key by chaining HMAC-SHA256. The UTF-8 secret key signs the credential
     * date, that result signs the region, that signs the service, and that signs the literal
     * request. The final key then signs stringToSign, and the hex digest is returned. Failures are
     * printed and leave null in place of the key or the signature.
     */
    public final String computeSignature(String stringToSign) {

        // Signing key derived from the secret key via date, region and service
        byte[] kSigning = null;
        try {
            byte[] kDate = SignUtils.hmacSha256(secretKey.getBytes(StandardCharsets.UTF_8), requestInfo.getCredentialDate());
            byte[] kRegion = SignUtils.hmacSha256(kDate, signer.getRegion());
            byte[] kService = SignUtils.hmacSha256(kRegion, signer.getService());
            kSigning = SignUtils.hmacSha256(kService, "request");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String signature = null;
        try {
            signature = SignUtils.toHex(SignUtils.hmacSha256(kSigning, stringToSign));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signature;
    }


}
