/*
 * Sends RequestModel objects to the server with OkHttp and hands typed ResponseModel results back
 * on the Android main thread. send chooses GET or POST. Those build a query string or a body from
 * the request's annotated fields by reflection, then pass to execute. execute picks a client: the
 * two-way SSL client from buildSslClient, or one built around the bundled certificate. It enqueues
 * the call, finds the matching ResponseModel inner class by name, decrypts and parses the reply,
 * and applies each response family's success rule before posting onSuccess or onError.
 * installTwoWaySsl obtains and installs the client certificate that the two-way path works with.
 * Encrypted posts and replies share the static randomKey and responseKey.
 */
package com.jk.shoushua.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jk.shoushua.WalletApplication;
import com.jk.shoushua.a.FieldMarker;
import com.jk.shoushua.a.FieldOption;
import com.jk.shoushua.model.RequestModel;
import com.jk.shoushua.model.ResponseModel;
import com.telnono.ssl.SslHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import https.RetryInterceptor;
import https.TrustManagerImpl;

/**
 * Only one instance exists, reached through getInstance, because the constructor is private.
 */
public class ApiClient {

    /**
     * Built by the constructor and replaced by buildClientWithCert; execute sends through a client
     * it builds per call, not through this field.
     */
    private OkHttpClient httpClient;
    /**
     * Bound to the main looper so every ResponseCallback method runs on the UI thread, even though
     * OkHttp delivers results on its own worker threads.
     */
    private Handler mainHandler;

    /**
     * Form field names for TYPE_PARAMS posts: the encrypted payload goes under dataKey, the
     * signature under signKey, and the per-request key under ENT_KEY_NAME.
     */
    private final String dataKey = "data";
    /**
     * JSON member names read from every non-file reply: expdata holds the encrypted body and
     * expkey the key that decrypts it.
     */
    private final String expDataKey = "expdata";
    private final String signKey = "entsign";
    public static final String ENT_KEY_NAME = "entkey";
    public static final String EXP_KEY_NAME = "expkey";
    /**
     * Overwritten with a fresh 6-character value by every TYPE_PARAMS request, so it holds the key
     * of the most recent encrypted post, shared by all callers.
     */
    public static String randomKey = "";
    /**
     * Holds the expkey of the most recently parsed reply; each response overwrites it before
     * decrypting.
     */
    private static String responseKey = "";
    /**
     * The three timeouts apply to the clients built in the constructor and in buildClientWithCert;
     * buildSslClient sets none, so OkHttp's defaults apply there.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 10;
    private static final int READ_TIMEOUT_SECONDS = 40;
    private static final int WRITE_TIMEOUT_SECONDS = 20;


    /**
     * execute invokes exactly one of these methods, always through mainHandler, except when no
     * response class is found or a reply matches none of the handled model families. In those
     * cases neither is called.
     */
    public interface ResponseCallback<T> {
        void onError(String code, String msg);

        void onSuccess(T response);
    }

    private ApiClient() {
        // The context is initialised with no key managers and no trust managers of its own;
        // certificate checks are left to the TrustManagerImpl passed to the builder below.
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // Reuses the platform's default hostname check rather than a custom rule.
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        httpClient = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .sslSocketFactory(sslContext.getSocketFactory(), new TrustManagerImpl())
                .hostnameVerifier(hostnameVerifier)
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private static class SingletonHolder {
        /**
         * The holder class is initialised by the JVM on the first getInstance call, so the client
         * and handler are created lazily and only once.
         */
        private static final ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    @Deprecated
    private OkHttpClient buildClientWithCert(Context context) {
        httpClient = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .sslSocketFactory(createSocketFactoryFromCert("mposapp.cer", context), new TrustManagerImpl())
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Delegates to the platform default verifier for each handshake instead of
                        // capturing it once.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .build();
        return httpClient;
    }

    public <T extends ResponseModel> void send(RequestModel requestModel, final ResponseCallback<T> callback) {
        // Only GET and POST are dispatched; any other method value sends nothing and never calls
        // the callback, though the request is still logged below.
        if (requestModel.getRequestMethod() == RequestModel.RequestMethod.GET) {
            sendGet(requestModel, callback);
        } else if (requestModel.getRequestMethod() == RequestModel.RequestMethod.POST) {
            sendPost(requestModel, callback);
        }
        // Logging runs after dispatch, which is harmless because the call is enqueued
        // asynchronously and has not completed yet.
        Logger.debug("Send Url : " + requestModel.getUrl());
        Logger.debug("SendRequest(" + requestModel.getClass().getSimpleName() + "): " + requestModel.toJson());
    }

    private void sendGet(RequestModel requestModel, ResponseCallback callback) {
        // Example: url "/query" with collected params {id=7} becomes "/query?id=7". With no
        // non-null params the URL is left unchanged, because buildQueryString returns an empty
        // string.
        String url = requestModel.getUrl() + buildQueryString(collectParams(requestModel));
        execute(url, null, null, callback, requestModel.getClass(), requestModel.getRequestType());
    }

    private void sendPost(RequestModel requestModel, ResponseCallback callback) {
        // buildRequestBody may return null. In that case execute never calls post(), so the
        // request goes out as a GET to the bare URL.
        RequestBody requestBody = buildRequestBody(requestModel);
        String url = requestModel.getUrl();
        execute(url, null, requestBody, callback, requestModel.getClass(), requestModel.getRequestType());
    }

    private <T extends ResponseModel> void execute(String url, Headers headers, RequestBody requestBody, final ResponseCallback<T> callback
            , final Class responseClass, final RequestModel.RequestType responseType) {
        Request.Builder builder = new Request.Builder();
        // Constants.serverUrl turns the model's relative URL into the full address. Headers are
        // never supplied by sendGet or sendPost, so the headers branch is currently always
        // skipped.
        builder.url(Constants.serverUrl(url));
        if (headers != null) {
            builder.headers(headers);
        }
        if (requestBody != null) {
            builder.post(requestBody);
        }
        Request request = builder.build();
        // prefer the two-way SSL client, fall back to the certificate client
        OkHttpClient httpClientOKWithTwoWaySsl = buildSslClient();
        if (httpClientOKWithTwoWaySsl == null) {
            httpClientOKWithTwoWaySsl = buildClientWithCert(WalletApplication.getAppContext());
        }
        httpClientOKWithTwoWaySsl
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // Connection-level timeouts are reported with their own code so callers
                        // can tell them apart from other transport failures.
                        if (e instanceof SocketTimeoutException) {
                            mainHandler.post(() -> callback.onError("SocketTimeOutError", "与服务器通讯超时"));
                        } else {
                            mainHandler.post(() -> callback.onError("RequestError", "请求失败"));
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                        Class<T> responseContent;
                        try {
                            // The response type is derived from the request class name, not from
                            // the generic T, so a mismatch between them surfaces as the
                            // ClassCastException handled below.
                            responseContent = findResponseClass(responseClass);
                            Gson gson = new Gson();
                            // When no matching class exists, this block is skipped and neither
                            // onSuccess nor onError is posted, so the caller gets no answer.
                            if (responseContent != null) {
                                // File requests bypass decryption: the raw body bytes are stored
                                // on a freshly created model, which must be a
                                // FileServerResponseModel or FileDownloadError is reported.
                                if (RequestModel.RequestType.TYPE_FILE.equals(responseType)) {
                                    // newInstance needs an accessible no-argument constructor;
                                    // failures land in the IllegalAccessException or generic
                                    // Exception handlers.
                                    ResponseModel responseModel = (ResponseModel) responseContent.newInstance();
                                    if (responseModel != null && responseModel instanceof ResponseModel.FileServerResponseModel) {
                                        ((ResponseModel.FileServerResponseModel) responseModel).setBytes(response.body().bytes());
                                        // AppInitializer.onRequestSuccess is called on every path
                                        // that ends in onSuccess, before the callback is posted.
                                        AppInitializer.onRequestSuccess();
                                        mainHandler.post(() -> {
                                            callback.onSuccess((T) responseModel);
                                        });
                                    } else {
                                        mainHandler.post(() -> callback.onError("FileDownloadError", "文件下载异常"));
                                    }
                                } else {
                                    // string() consumes the body, so it can be read only once
                                    // here; a read timeout at this point is what the
                                    // SocketTimeoutException handler below catches.
                                    String encryptString = response.body().string();
                                    if (encryptString.isEmpty()) {
                                        mainHandler.post(() -> callback.onError("EmptyResponse", "服务器返回为空"));
                                        return;
                                    }
                                    Logger.debug("encryptString: " + encryptString);
                                    // Replies are expected to be a JSON object. A missing expdata
                                    // or expkey member makes get() return null, and the resulting
                                    // NullPointerException ends in the UnknownError handler.
                                    JsonObject jsonObject = new JsonParser().parse(encryptString).getAsJsonObject();
                                    String expData = jsonObject.get(expDataKey).getAsString();
                                    // Stored into the shared static before validation, so even a
                                    // rejected reply replaces the previous key.
                                    responseKey = jsonObject.get(EXP_KEY_NAME).getAsString();
                                    // An empty key or an empty encrypted payload is treated the
                                    // same as an empty body.
                                    if (TextUtils.isEmpty(responseKey) || TextUtils.isEmpty(expData)) {
                                        mainHandler.post(() -> callback.onError("EmptyResponse", "服务器返回为空"));
                                        return;
                                    }
                                    // Decrypts with the key that came in the same reply; the
                                    // plaintext is the JSON that Gson maps onto the derived
                                    // response class.
                                    String decrpytExp = AesCrypto.decrypt(expData, responseKey);
                                    Logger.debug("(" + responseContent.getSimpleName() + "): " + decrpytExp);
                                    ResponseModel responseModel = (ResponseModel) gson.fromJson(decrpytExp, responseContent);

                                    // Each response family has its own success rule. A
                                    // FileServerResponseModel reaching this non-file path, or a
                                    // model of none of these types, posts no callback at all.
                                    if (responseModel instanceof ResponseModel.AppServerResponseModel) {


                                        // App-server replies succeed only on the exact code
                                        // "0000"; anything else, including null, is forwarded with
                                        // the server's code and message.
                                        if ("0000".equals(((ResponseModel.AppServerResponseModel) responseModel).getRETURNCODE())) {
                                            AppInitializer.onRequestSuccess();
                                            mainHandler.post(() -> {
                                                callback.onSuccess((T) responseModel);
                                            });
                                        } else {
                                            Logger.debug("服务器返回错误,错误代码" + ((ResponseModel.AppServerResponseModel) responseModel).getRETURNCODE() + ",错误内容:" + ((ResponseModel.AppServerResponseModel) responseModel).getRETURNCON());
                                            final String errMsg = ((ResponseModel.AppServerResponseModel) responseModel).getRETURNCON();
                                            mainHandler.post(() -> {
                                                callback.onError(((ResponseModel.AppServerResponseModel) responseModel).getRETURNCODE(), errMsg);
                                            });
                                        }

                                    } else if (responseModel instanceof ResponseModel.TradeServerResponseModel) {
                                        // Trade replies: code "00" succeeds, any other non-empty
                                        // code fails, and only an empty or null code falls through
                                        // to the field check below.
                                        boolean isSuccess = true;
                                        StringBuilder sb = new StringBuilder();
                                        Logger.debug("ReturnCode: " + ((ResponseModel.TradeServerResponseModel) responseModel).getRETURNCODE());
                                        if ("00".equals(((ResponseModel.TradeServerResponseModel) responseModel).getRETURNCODE())) {
                                        } else if (!TextUtils.isEmpty(((ResponseModel.TradeServerResponseModel) responseModel).getRETURNCODE())) {
                                            isSuccess = false;
                                        } else {
                                            // without a return code every marked field must hold a value
                                            for (Field field : responseContent.getFields()) {
                                                // getFields returns only public fields, including
                                                // inherited ones. Non-public FieldMarker fields are
                                                // therefore never checked.
                                                field.setAccessible(true);
                                                if (field.getAnnotation(FieldMarker.class) != null) {
                                                    Object fieldValue = field.get(responseModel);
                                                    // A field fails when null or when its toString is
                                                    // empty. Example: a marked field amount holding ""
                                                    // adds "[错误参数:amount的值为：] " to the message.
                                                    if (fieldValue == null || TextUtils.isEmpty(fieldValue.toString())) {
                                                        isSuccess = false;
                                                        sb.append("[错误参数:");
                                                        sb.append(field.getName());
                                                        sb.append("的值为：");
                                                        sb.append(fieldValue);
                                                        sb.append("] ");
                                                    }
                                                }
                                            }
                                        }

                                        // Every collected field problem is reported in one
                                        // onError, after the trade server's own RETURNCON text.
                                        if (!isSuccess) {
                                            mainHandler.post(() -> {
                                                callback.onError("ResponseParamError", "系统异常!" + ((ResponseModel.TradeServerResponseModel) responseModel).getRETURNCON() + " " + sb.toString());
                                            });
                                        } else {
                                            AppInitializer.onRequestSuccess();
                                            mainHandler.post(() -> {
                                                callback.onSuccess((T) responseModel);
                                            });
                                        }
                                    } else if (responseModel instanceof ResponseModel.FileServerResponseModel) {
                                    } else if (responseModel instanceof ResponseModel.LotteryServerResponseModel) {
                                        // Lottery replies use respCode/respMsg instead of
                                        // RETURNCODE/RETURNCON, with "00" as the only success
                                        // code.
                                        if ("00".equals(((ResponseModel.LotteryServerResponseModel) responseModel).getRespCode())) {
                                            AppInitializer.onRequestSuccess();
                                            mainHandler.post(() -> {
                                                callback.onSuccess((T) responseModel);
                                            });
                                        } else {
                                            Logger.debug("服务器返回错误,错误代码" + ((ResponseModel.LotteryServerResponseModel) responseModel).getRespCode() + ",错误内容:" + ((ResponseModel.LotteryServerResponseModel) responseModel).getRespMsg());
                                            final String errMsg = ((ResponseModel.LotteryServerResponseModel) responseModel).getRespMsg();
                                            mainHandler.post(() -> {
                                                callback.onError(((ResponseModel.LotteryServerResponseModel) responseModel).getRespCode(), errMsg);
                                            });
                                        }
                                    }

                                }
                            }
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                            // The hint points at the naming convention in findResponseClass: the
                            // request class and its ResponseModel inner class must share a simple
                            // name.
                            Logger.debug("类型转换异常，请确认" + responseClass.getSimpleName() + "在RequestModel和ResponseModel中的对应以及本函数的参数!");
                            mainHandler.post(() -> {
                                callback.onError("ClassCastError", "类型转换异常");
                            });
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            mainHandler.post(() -> {
                                callback.onError("IllegalAccessError", "非法访问异常");
                            });
                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                            mainHandler.post(() -> {
                                callback.onError("SocketTimeOutError", "读取数据通讯超时,请检查网络。");
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            mainHandler.post(() -> {
                                callback.onError("UnknownError", "未知异常.");
                            });
                        }
                    }
                });
    }

    private String buildQueryString(Map<String, Object> necessaryParams) {
        // Builds "?k=v&k=v" with values taken through toString. Null values are skipped, and the
        // order follows the map's iteration order, which for the HashMap from collectParams is
        // unspecified.
        String queryString = "";
        if (necessaryParams != null) {
            Iterator<String> keys = necessaryParams.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                // The "?" is added when the first key is seen, whether or not that key's value is
                // null.
                if (TextUtils.isEmpty(queryString)) {
                    queryString = "?";
                }
                if (necessaryParams.get(key) != null) {
                    queryString += (key + "=" + necessaryParams.get(key).toString() + "&");
                }
            }
            // Length 1 means only "?" was written, because every value was null, so the query is
            // dropped. Otherwise the trailing "&" is cut. Example: {a=1, b=null} gives "?a=1&" and
            // then "?a=1".
            if (queryString.length() == 1) {
                queryString = "";
            } else {
                queryString = queryString.substring(0, queryString.length() - 1);
            }
        }
        Logger.debug("get拼装参数== " + queryString);
        return queryString;
    }

    private RequestBody buildRequestBody(RequestModel requestModel) {
        RequestBody requestBody = null;
        RequestModel.RequestType requestType = requestModel.getRequestType();
        switch (requestType) {
            case TYPE_PARAMS:
                // params are encrypted with a random key that is sent along with the signature
                FormBody.Builder builder = new FormBody.Builder();
                String encryptString = null;
                Map<String, Object> paramsList = collectParams(requestModel);
                // collectParams always returns a map, possibly empty, so this block always runs
                // for TYPE_PARAMS; an empty map is sent as the JSON "{}".
                if (paramsList != null) {
                    String paramsJson = new Gson().toJson(paramsList);

                    // A new 6-character key per request is both the encryption key and the value
                    // sent in plain as entkey, so the server can decrypt with it.
                    randomKey = ResourceUtil.randomString(6);
                    try {
                        // If encryption throws, the exception is only printed and encryptString
                        // stays null when it is added to the form.
                        encryptString = AesCrypto.encrypt(paramsJson, randomKey);

                    } catch (InvalidKeyException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                    } catch (InvalidAlgorithmParameterException e) {
                        e.printStackTrace();
                    } catch (IllegalBlockSizeException e) {
                        e.printStackTrace();
                    } catch (BadPaddingException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    builder.add(dataKey, encryptString);
                    // The signature is computed over the unencrypted parameter map, not over the
                    // ciphertext.
                    String signValue = ResourceUtil.sign(paramsList);
                    Logger.debug("sign = " + signValue);
                    builder.add(signKey, signValue);
                    builder.add(ENT_KEY_NAME, randomKey);
                }
                requestBody = builder.build();
                break;
            case TYPE_JSON:
                // TYPE_JSON posts the model's own toJson output unencrypted and ignores the
                // FieldOption annotations.
                requestBody = RequestBody.create(MediaType.parse("application/json"), requestModel.toJson());
                break;
            case TYPE_TEXT_HTML:
                // TYPE_TEXT_HTML sends the toString of the single field marked requestBody; no
                // marked field, or more than one, leaves the body null.
                Object data = getRequestBodyField(requestModel);
                if (data != null) {
                    requestBody = RequestBody.create(MediaType.parse("text/html"), data.toString());
                }
                break;
            default:
                break;
        }
        if (requestBody == null) {
            Logger.debug("requestBody为空，请确认在requestModel的请求类型为TYPE_PARAMS，TYPE_JSON或TYPE_TEXT_HTML。且为TYPE_TEXT_HTML类型的请求中，只有一个字段的Request注解定义了requestBody（包含父类）。");
        }
        return requestBody;
    }

    // the response class is the ResponseModel inner class named like the request class
    private <T extends ResponseModel> Class<T> findResponseClass(Class requestClass) {
        // Example: request class com.jk.shoushua.model.Login maps to
        // com.jk.shoushua.model.ResponseModel$Login, which is the binary name Class.forName needs
        // for a nested class. The lookup uses the request's package, so ResponseModel must live in
        // the same package.
        if (requestClass != null) {
            String requestClsName = requestClass.getSimpleName();
            String responseClassName = requestClass.getPackage().getName() + ".ResponseModel$" + requestClsName.toString();
            try {
                return (Class<T>) Class.forName(responseClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Logger.debug("对应ResponseModel类未找到，是否忘了添加了和" + requestClsName + "对应的ResponseModel类？如果不需要返回结果可忽视该提示。");
            }
        }
        return null;
    }

    private Map<String, Object> collectParams(RequestModel requestModel) {
        // getFields gives public fields including inherited ones; getDeclaredFields gives every
        // field of this class only. Public fields declared here therefore appear twice.
        Field fields[] = requestModel.getClass().getFields();
        Field declareFields[] = requestModel.getClass().getDeclaredFields();
        Field allField[] = new Field[fields.length + declareFields.length];

        System.arraycopy(fields, 0, allField, 0, fields.length);
        System.arraycopy(declareFields, 0, allField, fields.length, declareFields.length);

        // Keying by field name collapses those duplicates, and a later duplicate overwrites with
        // the same value.
        Map<String, Object> params = new HashMap<>();
        for (Field field : allField) {
            field.setAccessible(true);

            // Only fields whose FieldOption has required() false are collected. Fields without the
            // annotation, or with required() true, are left out of the parameters.
            if (field.getAnnotation(FieldOption.class) != null && !field.getAnnotation(FieldOption.class).required()) {
                try {
                    // Null values are stored too; buildQueryString skips them, while Gson's
                    // default toJson leaves them out of the encrypted JSON.
                    params.put(field.getName(), field.get(requestModel));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    private Object getRequestBodyField(RequestModel requestModel) {
        Field fields[] = requestModel.getClass().getFields();
        Field declareFields[] = requestModel.getClass().getDeclaredFields();
        // The array is built the same way as in collectParams, so a public field marked
        // requestBody shows up twice as equal Field objects.
        Field allField[] = new Field[fields.length + declareFields.length];

        System.arraycopy(fields, 0, allField, 0, fields.length);
        System.arraycopy(declareFields, 0, allField, fields.length, declareFields.length);

        Field requestBodyField = null;
        for (Field field : allField) {
            field.setAccessible(true);

            if (field.getAnnotation(FieldOption.class) != null && field.getAnnotation(FieldOption.class).requestBody()) {
                // The equals check lets the same field seen twice pass; only a second, different
                // field marked requestBody makes the method give up.
                if (requestBodyField == null || requestBodyField.equals(field)) {
                    requestBodyField = field;
                } else {
                    Logger.debug("RequestModel中只能有一个字段被标记为requestBody");
                    return null;
                }
            }
        }
        if (requestBodyField != null) {
            try {
                // Returns the field's value, not the field itself; a null value yields no body in
                // buildRequestBody.
                return requestBodyField.get(requestModel);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public static SSLSocketFactory createSocketFactory(Context context) {
        try {
            // Unlike createSocketFactoryFromCert, this loads every certificate in the asset under
            // aliases "0", "1", … and builds a TLS context that trusts exactly those. Any failure
            // is rethrown as an unchecked RuntimeException.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore kstore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty in-memory store that the asset certificates are then
            // added to.
            kstore.load(null);

            Collection<? extends Certificate> c = cf.generateCertificates(context.getAssets().open("mposapp.cer"));
            int no = 0;
            String certificateAlias = null;
            for (Certificate item : c) {
                certificateAlias = Integer.toString(no++);
                kstore.setCertificateEntry(certificateAlias, item);
            }

            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(kstore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, factory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Deprecated
    public static SSLSocketFactory createSocketFactoryFromCert(String crtName, Context context) {
        CertificateFactory certificateFactory;
        InputStream in;
        SSLSocketFactory socketFactory = null;
        // Blank names and null contexts are rejected before any I/O, unlike later failures, which
        // only print and return null.
        if (crtName == null || "".equalsIgnoreCase(crtName)) {
            throw new IllegalArgumentException(" getSocketFactory crtName is null");
        }
        if (context == null) {
            throw new IllegalArgumentException(" getSocketFactory context is null");
        }
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
            in = new BufferedInputStream(context.getAssets().open(crtName));
            Certificate certificate;
            try {
                certificate = certificateFactory.generateCertificate(in);
            } finally {
                in.close();
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            // Only the first certificate in the file is read and stored, under the single alias
            // "ca".
            keyStore.setCertificateEntry("ca", certificate);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, null);
            socketFactory = sslContext.getSocketFactory();


        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // null whenever any step above threw a handled exception; callers must cope with a missing
        // factory.
        return socketFactory;

    }

    public static String generateCsr() {
        String csrStr = null;
        try {
            // Returns null on any failure. A failure whose message is "can't set more cert" is
            // logged as a certificate already being installed rather than as a CSR error.
            csrStr = SslHelper.createCsr();
            Logger.error("twoWaySSL--生成CSR成功");
        } catch (Exception e) {
            e.printStackTrace();
            if ("can't set more cert".equals(e.getMessage())) {
                Logger.error("twoWaySSL--已经安装过证书");
            } else {
                Logger.error("twoWaySSL--生成CSR失败");
            }
        }
        return csrStr;
    }

    public static void installTwoWaySsl(final ResponseCallback callback) {
        // Generating the CSR runs on the calling thread. If it returns null, the method returns at
        // once without starting the network thread.
        final String csr = generateCsr();
        if (csr == null) {
            //generation of csr failed
            return;
        }
        // The certificate request runs on a plain background thread, so this method returns before
        // any result is known.
        new Thread(() -> {
            try {
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("csr", csr);
                requestMap.put("userName", "1234564aaa");
                requestMap.put("userEmail", "user@mail.example");
                requestMap.put("userSurname1", "123123");
                requestMap.put("userTitle", "上也难掩");
                // The JSON of this map, encoded as UTF-8, is the request body; the same bytes,
                // joined with APP_KEY + CHANNEL_CODE and Base64-encoded without line breaks, go to
                // HttpUtil.postJson as paramsSn.
                byte[] requestBody = new Gson().toJson(requestMap).getBytes("UTF-8");
                byte[] encodedKey = ByteUtil.concatBytes(requestBody, Constants.APP_KEY + Constants.CHANNEL_CODE);
                String paramsSn = Base64.encodeToString(encodedKey, Base64.NO_WRAP);
                String responseContent = HttpUtil.postJson("http://demo-open.itruscloud.com/apigate/certservice/makeCert", requestBody, paramsSn);
                if (responseContent != null) {
                    JSONObject jsonResponse = new JSONObject(responseContent);
                    String resStatus = jsonResponse.getString("status");
                    // Only status "1" is handled. Its data member is itself a JSON string that
                    // must be parsed again to reach the issued certificate in buf.
                    if (resStatus.equals("1")) {
                        String resData = jsonResponse.getString("data");
                        JSONObject dataObject = new JSONObject(resData);
                        Logger.debug("twoWaySSL-.dataObject = " + dataObject.toString());
                        String userCer = dataObject.getString("buf");
                        Logger.debug("userCer: " + userCer);
                        Boolean addResult = SslHelper.addCertificate(userCer);
                        Logger.debug("twoWaySSL-安装证书结果：" + addResult);
                        // The trust certificates are imported only after the client certificate
                        // was added, and the IS_SSL flag is written only after both steps.
                        if (addResult) {
                            String trustCAs[] = new String[]{
                                    "MIIDxTCCAq2gAwIBAgIUEMdk6dVgOEIS2cCP0Q43P90Ps5YwDQYJKoZIhvcNAQEFBQAwajELMAkGA1UEBhMCQ04xEzARBgNVBAoMCmlUcnVzQ2hpbmExHDAaBgNVBAsME0NoaW5hIFRydXN0IE5ldHdvcmsxKDAmBgNVBAMMH2lUcnVzQ2hpbmEgQ2xhc3MgMiBSb290IENBIC0gRzMwHhcNMTMwNDE4MDkzNjU2WhcNMzMwNDE4MDkzNjU2WjBqMQswCQYDVQQGEwJDTjETMBEGA1UECgwKaVRydXNDaGluYTEcMBoGA1UECwwTQ2hpbmEgVHJ1c3QgTmV0d29yazEoMCYGA1UEAwwfaVRydXNDaGluYSBDbGFzcyAyIFJvb3QgQ0EgLSBHMzCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAOPPShpVnJbMqqCw6Bz1kehnoPst9pkr0V9idOwU2oyS47/HjJXk9Rd5a9xfwkPO88trUpz54GmmwspDXjVFu9L0eFaRuH3KMha1Ak01citbF7cQLJlS7XI+tpkTGHEY5pt3EsQgwykfZl/A1jrnSkspMS997r2Gim54cwz+mTMgDRhZsKK/lbOeBPpWtcFizjXYCqhwWktvQfZBYi6o4sHCshnOswi4yV1p+LuFcQ2ciYdWvULh1eZhLxHbGXyznYHi0dGNz+I9H8aXxqAQfHVhbdHNzi77hCxFjOy+hHrGsyzjrd2swVQ2iUWP8BfEQqGLqM1gKgWKYfcTGdbPB1MCAwEAAaNjMGEwHQYDVR0OBBYEFG/oAMxTVe7y0+408CTAK8hAuTyRMB8GA1UdIwQYMBaAFG/oAMxTVe7y0+408CTAK8hAuTyRMA8GA1UdEwEB/wQFMAMBAf8wDgYDVR0PAQH/BAQDAgEGMA0GCSqGSIb3DQEBBQUAA4IBAQBLnUTfW7hpemMbuUGCk7RBswzOT83bDM6824EkUnf+X0iKS95SUNGeeSWK2o/3ALJo5hi7GZr3U8eLaWAcYizfO99UXMRBPw5PRR+gXGEronGUugLpxsjuynoLQu8GQAeysSXKbN1IUugDo9u8igJORYA+5ms0s5sCUySqbQ2R5z/GoceyI9LdxIVa1RjVX8pYOj8JFwtnDJN3ftSFvNMYwRuILKuqUYSHc2GPYiHVflDh5nDymCMOQFcFG3WsEuB+EYQPFgIU1DHmdZcz7Llx8UOZXX2JupWCYzK1XhJb+r4hK5ncf/w8qGtYlmyJpxk3hr1TfUJXYf4Zr0fJsGuv",
                                    "MIIEizCCA3OgAwIBAgIULB2XKI3hT4XGZAaY+yRzmvR9/RowDQYJKoZIhvcNAQEFBQAwajELMAkGA1UEBhMCQ04xEzARBgNVBAoMCmlUcnVzQ2hpbmExHDAaBgNVBAsME0NoaW5hIFRydXN0IE5ldHdvcmsxKDAmBgNVBAMMH2lUcnVzQ2hpbmEgQ2xhc3MgMiBSb290IENBIC0gRzMwHhcNMTMwNzIzMTAzNzM1WhcNMjgwNzIzMTAzNzM1WjB7MQswCQYDVQQGEwJDTjETMBEGA1UECgwKaVRydXNDaGluYTEcMBoGA1UECwwTQ2hpbmEgVHJ1c3QgTmV0d29yazE5MDcGA1UEAwwwaVRydXNDaGluYSBDbGFzcyAyIEVudGVycHJpc2UgU3Vic2NyaWJlciBDQSAtIEczMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2Bta43f293EIHWb0rUFUelMwx1jgDufOwNFXw5alVxqslmlJWVd29dSVLi2FhRNO1hx49TNQ11NraoOKjuLBrfvqHarP+IXouzU0wONEYxr32hurWDSxhRLC8rkSV2OJkzHqb/CoRDYoxY3J7ABVFrbSo/WUzg074X3qer3RED8xHtaW8D38DfVjxHzYGFtM3saaZ5GUI2f8fRhSWlcLoW3fmj1lC6a5X5Q5Opvugua3p4enanl8TScfFyzlymfbW+qX6gZrwrcVxgwBOu6XztynYijcqd+yyhvupetZTywBGaUh4MSJUAa1c3gKkj6v2BqiEB8PmsMSwskuTOIG3QIDAQABo4IBFjCCARIwEgYDVR0TAQH/BAgwBgEB/wIBADAOBgNVHQ8BAf8EBAMCAQYwHgYDVR0RBBcwFaQTMBExDzANBgNVBAMMBnN3c3MtMjAdBgNVHQ4EFgQUVlUVqaXkvtyVXbCt8/ZCNKmgSagwHwYDVR0jBBgwFoAUb+gAzFNV7vLT7jTwJMAryEC5PJEwRgYDVR0gBD8wPTA7BgoqgRyG7xcBAQECMC0wKwYIKwYBBQUHAgEWH2h0dHBzOi8vd3d3Lml0cnVzLmNvbS5jbi9jdG5jcHMwRAYDVR0fBD0wOzA5oDegNYYzaHR0cDovL2ljYS1wdWJsaWMuaXRydXMuY29tLmNuL2NybC9pdHJ1c2MycmNhZzMuY3JsMA0GCSqGSIb3DQEBBQUAA4IBAQCq7PYuxq7tUWYDeAQ4sO6MxgLR/LI59wyah4my1lm827a7tSEi6q7UbB4C0IF/KUoN1wmYeoqZ1AIflaRZjwVTiy6GL0FjY3DS1elgDHQPbbhKAArJqhSXGCqu3gzuTBYuVhaR5ehe06rNrwcVtug3t8VVGwKg9OZ1Ly3FaYJiNQ9PhwrEb2mJWTGkxFWQeWA4nlJQHVjMBiD4FoO7yLbEGvr77qBUdXPFfYgZhUU3TB74HQJcvF9rDg/0mfCsZedJi2w/dwG4JOl6Nea7r43FzXYNufy3R4RNyuEh5qIHx3iTE7Roml4wbn35qiHOLSPJSyRjwoNwQrelwYEVMZI1",
                                    "MIIEYzCCA0ugAwIBAgILBAAAAAABRE7wPiAwDQYJKoZIhvcNAQELBQAwVzELMAkGA1UEBhMCQkUxGTAXBgNVBAoTEEdsb2JhbFNpZ24gbnYtc2ExEDAOBgNVBAsTB1Jvb3QgQ0ExGzAZBgNVBAMTEkdsb2JhbFNpZ24gUm9vdCBDQTAeFw0xNDAyMjAxMDAwMDBaFw0yNDAyMjAxMDAwMDBaMGAxCzAJBgNVBAYTAkJFMRkwFwYDVQQKExBHbG9iYWxTaWduIG52LXNhMTYwNAYDVQQDEy1HbG9iYWxTaWduIERvbWFpbiBWYWxpZGF0aW9uIENBIC0gU0hBMjU2IC0gRzIwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCp3cwOs+IyOd1JIqgTaZOHiOEM7nF9vZCHll1Z8syz0lhXV/lG72wm2DZCjn4wsy+aPlN7H262okxFHzzTFZMcie089Ffeyr3sBppqKqAZUn9R0XQ5CJ+r69eGExWXrjbDVGYOWvKgc4Ux47JkFGr/paKOJLu9hVIVonnu8LXuPbj0fYC82ZA1ZbgXqa2zmJ+gfn1u+z+tfMIbWTaW2jcyS0tdNQJjjtunz2LuzC7Ujcm9PGqRcqIip3ItINH6yjfaGJjmFiRxJUvE5XuJUgkC/VkrBG7KB4HUs9ra2+PMgKhWBwZ8lgg3nds4tmI0kWIHdAE42HIw4uuQcSZiwFfzAgMBAAGjggElMIIBITAOBgNVHQ8BAf8EBAMCAQYwEgYDVR0TAQH/BAgwBgEB/wIBADAdBgNVHQ4EFgQU6k581IAt5RWBhiaMgm3AmKTPlw8wRwYDVR0gBEAwPjA8BgRVHSAAMDQwMgYIKwYBBQUHAgEWJmh0dHBzOi8vd3d3Lmdsb2JhbHNpZ24uY29tL3JlcG9zaXRvcnkvMDMGA1UdHwQsMCowKKAmoCSGImh0dHA6Ly9jcmwuZ2xvYmFsc2lnbi5uZXQvcm9vdC5jcmwwPQYIKwYBBQUHAQEEMTAvMC0GCCsGAQUFBzABhiFodHRwOi8vb2NzcC5nbG9iYWxzaWduLmNvbS9yb290cjEwHwYDVR0jBBgwFoAUYHtmGkUNl8qJUC99BM00qP/8/UswDQYJKoZIhvcNAQELBQADggEBANdFnqDc4ONhWgt9d4QXLWVagpqNoycqhffJ7+mG/dRHzQFSlsVDvTex4bjyqdKKEYRxkRWJ3AKdC8tsM4U0KJ4gsrGX3G0LEME8zV/qXdeYMcU0mVwAYVXEGwJbxeOJyLS4bx448lYm6UHvPc2smU9ZSlctS32ux4j71pg79eXw6ImJuYsDy1ojH6T9uOr7Lp2uanMJvPzVoLVEgqtEkS5QLlfBQ9iRBIvpES5ftD953x77PzAAi1PjtywdO02L3ORkHQRYM68bVeerDL8wBHTk8w4vMDmNSwSMHnVmZkngvkA0x1xaUZK6EjxS1QSCVS1npd+3lXzuP8MIugS+wEY=",
                                    "MIIDdTCCAl2gAwIBAgILBAAAAAABFUtaw5QwDQYJKoZIhvcNAQEFBQAwVzELMAkGA1UEBhMCQkUxGTAXBgNVBAoTEEdsb2JhbFNpZ24gbnYtc2ExEDAOBgNVBAsTB1Jvb3QgQ0ExGzAZBgNVBAMTEkdsb2JhbFNpZ24gUm9vdCBDQTAeFw05ODA5MDExMjAwMDBaFw0yODAxMjgxMjAwMDBaMFcxCzAJBgNVBAYTAkJFMRkwFwYDVQQKExBHbG9iYWxTaWduIG52LXNhMRAwDgYDVQQLEwdSb290IENBMRswGQYDVQQDExJHbG9iYWxTaWduIFJvb3QgQ0EwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDaDuaZjc6j40+Kfvvxi4Mla+pIH/EqsLmVEQS98GPR4mdmzxzdzxtIK+6NiY6arymAZavpxy0Sy6scTHAHoT0KMM0VjU/43dSMUBUc71DuxC73/OlS8pF94G3VNTCOXkNz8kHp1Wrjsok6Vjk4bwY8iGlbKk3Fp1S4bInMm/k8yuX9ifUSPJJ4ltbcdG6TRGHRjcdGsnUOhugZitVtbNV4FpWi6cgKOOvyJBNPc1STE4U6G7weNLWLBYy5d4ux2x8gkasJU26Qzns3dLlwR5EiUWMWea6xrkEmCMgZK9FGqkjWZCrXgzT/LCrBbBlDSgeF59N89iFo7+ryUp9/k5DPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNVHRMBAf8EBTADAQH/MB0GA1UdDgQWBBRge2YaRQ2XyolQL30EzTSo//z9SzANBgkqhkiG9w0BAQUFAAOCAQEA1nPnfE920I2/7LqivjTFKDK1fPxsnCwrvQmeU79rXqoRSLblCKOzyj1hTdNGCbM+w6DjY1Ub8rrvrTnhQ7k4o+YviiY776BQVvnGCv04zcQLcFGUl5gE38NflNUVyRRBnMRddWQVDf9VMOyGj/8N7yy5Y0b2qvzfvGn9LhJIZJrglfCm7ymPAbEVtQwdpf5pLGkkeB6zpxxxYu7KyJesF12KwvhHhm4qxFYxldBniYUr+WymXUadDKqC5JlR3XC321Y9YeRq4VzW9v493kHMB65jUr9TU/Qr6cf9tveCX4XSQRjbgbMEHMUfpIBvFSDJ3gyICh3WZlXi/EjJKSZp4A=="};
                            SslHelper.importTrustCertificates(trustCAs);
                            Logger.debug("twoWaySSL-添加证书信任成功");

                            // Stored through PreferenceStore's encrypted setter, so readers must
                            // use the matching encrypted getter.
                            PreferenceStore.putEncryptedString("IS_SSL", "IS_SSL_YES");
                            Logger.debug("twoWaySSL-标记SSL已安装");
                        } else {
                            //SSL install failed
                            Logger.error("twoWaySSL-安装SSL证书失败");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }).start();
    }

    //双向ssl
    private static OkHttpClient buildSslClient() {
        // Returns null when SslHelper cannot provide a socket factory or anything else in the
        // build throws; execute treats null as the signal to fall back.
        OkHttpClient httpClient = null;
        try {
            SSLSocketFactory socketFactory = SslHelper.createSslSocketFactory();
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Full request and response bodies are logged only when the app is built debuggable;
            // release builds log nothing here.
            loggingInterceptor.setLevel((WalletApplication.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            // Interceptors run in the order they are added, so the logging interceptor sees each
            // call before RetryInterceptor does.
            httpClient = new OkHttpClient()
                    .newBuilder()
                    .addInterceptor(loggingInterceptor)
                    .sslSocketFactory(socketFactory, new TrustManagerImpl())
                    .addInterceptor(new RetryInterceptor())
                    .proxy(Proxy.NO_PROXY)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("twoWaySSL-获取SSLOKHttpClient失败： " + e.getMessage());
        }
        return httpClient;
    }
}
