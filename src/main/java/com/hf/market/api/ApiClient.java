/*
 * Process-wide holder of the Retrofit REST service for the market API. The private constructor
 * builds a Gson converter with snake_case field names and a "yyyy-MM-dd HH:mm:ss" date reader. The
 * adapter passes every request through an interceptor that adds a millisecond nonce, a token
 * hashed from it and, when a user is logged in, that user's access token and id. Failures go
 * through a handler that shows a toast, so init must run with a Context before the first failing
 * request. getService returns the shared proxy.
 */
package com.hf.market.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.hf.market.provider.DataProvider;
import com.hf.market.utils.MD5Utils;
import com.hf.market.utils.ToastHelper;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class ApiClient {
    private static ApiClient client;
    private ApiService apiService;
    private ToastHelper toastHelper;
    private Context context;

    /**
     * Synchronized so that concurrent first callers still create a single instance.
     */
    public static synchronized ApiClient getInstance() {
        if(client == null) {
            client = new ApiClient();
        }
        return client;
    }

    private ApiClient() {
        // LOWER_CASE_WITH_UNDERSCORES maps a Java field such as accessToken to the JSON key
        // access_token.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                    // SimpleDateFormat is not thread-safe, which is why deserialize is
                    // synchronized around this one shared instance.
                    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    @Override
                    public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        Date date = null;
                        try {
                            date = df.parse(json.getAsString());
                        } catch (ParseException e) {
                        }
                        return date;
                    }
                })
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setClient(new OkClient())
                .setEndpoint(API_SERVER)
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(requestInterceptor)
                .setClient(new OkClient())
                .setErrorHandler(errorHandler);
        RestAdapter restAdapter = builder.build();
        apiService = restAdapter.create(ApiService.class);
        Log.d("ApiService",apiService==null?"api":"null");
    }

    public void init(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        toastHelper = new ToastHelper(context);
    }

    public ApiService getService() {
        return apiService;
    }

    private RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade rf) {
            // Runs once per request, so each call carries a fresh nonce and a matching token.
            String[] strs = getToken();
            rf.addQueryParam("token", strs[0]);
            rf.addQueryParam("nonce", strs[1]);
            // The header and user_id are added only when DataProvider has a user; anonymous
            // requests carry only the token and nonce.
            if(DataProvider.getInstance().getUser() != null) {
                rf.addHeader("AUTH_ACCESS_TOKEN", DataProvider.getInstance().getUser().getAccessToken());
                rf.addQueryParam("user_id", "" + DataProvider.getInstance().getUser().getId());
            }
        }
    };

    /**
     * http请求错误处理，
     */
    private ErrorHandler errorHandler = new ErrorHandler() {
        @Override
        public Throwable handleError(RetrofitError error) {
            Response r = error.getResponse();
            String msg = "网络不给力哦！";
            if (r != null) {
                // Any status other than these four keeps the generic network message, as does a
                // failure with no response at all.
                switch (r.getStatus()) {
                    case 401:
                        msg = "未经授权!";
                        break;
                    case 403:
                        msg = "禁止访问";
                        break;
                    case 404:
                        msg = "访问地址不存在！";
                        break;
                    case 500:
                        msg = "服务器内部错误!";
                        break;
                }
            }
            toastHelper.show(msg);
            error.printStackTrace();
            // Retrofit throws the returned error from synchronous calls and passes it to
            // Callback.failure for asynchronous calls.
            return error;
        }
    };

    // token = MD5(nonce + key), sent together with the nonce
    private String[] getToken() {
        String k = getK();
        // The nonce is the current epoch milliseconds as a decimal string: time "123" gives token
        // MD5("123" + k) and nonce "123".
        Calendar cal = Calendar.getInstance();
        String time = "" + cal.getTimeInMillis();
        return new String[]{MD5Utils.MD5(time + k), time};
    }

    private String getK() {
        return "YOUR_API_SECRET";
    }

    private static final String API_SERVER_DEVELOPMENT = "http://192.168.1.101:8000/api";

    private static final String API_SERVER_PRODUCTION = "";

    /**
     * The endpoint is fixed when the code is compiled, by choosing which constant to assign here.
     */
    private static final String API_SERVER = API_SERVER_DEVELOPMENT;
}
