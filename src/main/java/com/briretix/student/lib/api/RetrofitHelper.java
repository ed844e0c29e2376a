package com.briretix.student.lib.api;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.api.response.ErrorResp;
import com.briretix.util.BriretixProp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * YxtService over OkHttp at BriretixProp.getRealoem_server(), made again when that host changes.
 * Answers are JSON (Gson), or plain text for the String ones. An error answer (an HTTP status
 * other than 2xx, body {"code":..,"msg":..}) reaches onError as an ErrorResp with its code; any
 * other failed answer as one with the HTTP status as its code.
 */
public class RetrofitHelper {
    private static String baseUrl;
    private static YxtService service;

    public static synchronized YxtService getService() {
        String url = BriretixProp.getRealoem_server();
        if (service == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                // The calls that name no token (mySimpleGroupInfo, newLiveClass, ...) are the
                // logged-in user's: they carry its session as the others carry their token.
                Request request = chain.request();
                AppLike appLike = AppLike.getAppLike();
                if (request.header("access-token") == null && appLike != null && appLike.getToken() != null)
                    request = request.newBuilder().header("access-token", appLike.getToken()).build();
                Response response = chain.proceed(request);
                if (response.isSuccessful())
                    return response;
                String body = response.body().string();
                try {
                    JsonObject error = JsonParser.parseString(body).getAsJsonObject();
                    throw new ErrorResp(error.get("code").getAsInt(), error.get("msg").getAsString());
                } catch (RuntimeException notAnErrorAnswer) { // a file download's 404 page, say
                    throw new ErrorResp(response.code(), body);
                }
            }).build();
            service = new Retrofit.Builder().baseUrl(url).client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build().create(YxtService.class);
            baseUrl = url;
        }
        return service;
    }
}
