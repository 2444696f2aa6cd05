/*
 * Builds Retrofit service proxies for an interface and base URL. Every service shares one lazily
 * created OkHttpClient and one Gson, both held in static fields. Each call to
 * createRetrofitService makes a new Retrofit: it first passes the base URL through serverUrl so a
 * system property can redirect traffic, then registers the scalars converter ahead of Gson and
 * adds an RxJava2 call adapter. The shared Gson carries a TypeAdapter that hands fastjson
 * JSONObject values to fastjson for reading and writing, while ordinary entity classes go through
 * Gson as usual.
 */
package com.taltetix.fanbianli.httpUtils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit 接口工厂
 */
public class ServiceFactory {

    /**
     * 设置了系统属性 fanbianli.server（如 http://127.0.0.1:8080/）时，
     * 所有请求的 scheme、host、port 换成它，路径不变
     */
    public static final String SERVER_PROPERTY = "fanbianli.server";

    /**
     * Built on the first getClient call and reused by every service created afterwards, so all
     * services share its connection pool and timeouts.
     */
    private static OkHttpClient sClient;
    private static Gson sGson;

    public static <T> T createRetrofitService(final Class<T> clazz, String baseUrl, Context context) {
        // Retrofit tries converter factories in the order they are added, so putting scalars first
        // keeps String and primitive bodies away from Gson; all other types fall through to the
        // Gson converter.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl(baseUrl))
                .client(getClient())
                // String 等简单类型的 @Part 按纯文本提交，不加 JSON 引号
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(clazz);
    }

    private static HttpUrl serverUrl(String baseUrl) {
        HttpUrl url = HttpUrl.get(baseUrl);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.get(server);
        return url.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
    }

    /**
     * Synchronized so that two threads asking at the same moment cannot each build a separate
     * client.
     */
    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * 实体类走 Gson；fastjson 的 JSONObject 交给 fastjson 解析，数字保持原样
     */
    private static synchronized Gson getGson() {
        if (sGson == null) {
            // Only JSONObject gets this adapter; no other fastjson JSON subclass is registered
            // here.
            sGson = new GsonBuilder()
                    .registerTypeAdapter(JSONObject.class, new FastJsonAdapter<JSONObject>() {
                        @Override
                        JSONObject parse(String json) {
                            return JSON.parseObject(json);
                        }
                    })
                    .create();
        }
        return sGson;
    }

    /**
     * Bridges Gson's streaming API and fastjson: a subclass only supplies parse, which turns raw
     * JSON text into its fastjson type.
     */
    private abstract static class FastJsonAdapter<J extends JSON> extends TypeAdapter<J> {

        abstract J parse(String json);

        @Override
        public void write(JsonWriter out, J value) throws IOException {
            // A null value is written as JSON null; any other value is emitted verbatim through
            // jsonValue with fastjson's own text, so Gson does not escape or re-encode it.
            if (value == null) {
                out.nullValue();
            } else {
                out.jsonValue(value.toJSONString());
            }
        }

        @Override
        public J read(JsonReader in) throws IOException {
            // A JSON null is consumed and returned as null, so fastjson is never handed the text
            // null.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // 读出原始 JSON 再交给 fastjson
            JsonElement element = TypeAdapters.JSON_ELEMENT.read(in);
            // The whole subtree is read into a Gson JsonElement, which advances the reader past
            // the value as Gson requires, then printed back to text and parsed again by fastjson.
            return parse(element.toString());
        }
    }
}
