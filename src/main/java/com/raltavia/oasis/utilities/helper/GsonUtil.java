package com.raltavia.oasis.utilities.helper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import timber.log.Timber;

/**
 * One shared Gson for turning stored and received JSON into the app's models and back.
 */
public class GsonUtil {

    private static GsonUtil sInstance;

    public Gson gson;

    private GsonUtil() {
        gson = new Gson();
    }

    /**
     * Lazily creates the one instance. The method is synchronized so two threads asking at once
     * still share a single Gson.
     */
    public static synchronized GsonUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GsonUtil();
        }
        return sInstance;
    }

    /**
     * Returns null for null input and for JSON that does not parse into the model.
     */
    public <T> T fromJson(String json, Class<T> modelClass) {
        try {
            return gson.fromJson(json, modelClass);
        } catch (JsonParseException e) {
            Timber.e(e, "fromJson failed for %s", modelClass.getSimpleName());
            return null;
        }
    }

    /**
     * Same contract as the String form: a parse failure is logged and gives null.
     */
    public <T> T fromJson(JsonElement jsonElement, Class<T> modelClass) {
        try {
            return gson.fromJson(jsonElement, modelClass);
        } catch (JsonParseException e) {
            Timber.e(e, "fromJson failed for %s", modelClass.getSimpleName());
            return null;
        }
    }

    public String pojoToJsonString(Object pojo) {
        return gson.toJson(pojo);
    }

    /**
     * Unlike fromJson, parse errors are not caught here and reach the caller as a
     * JsonParseException.
     */
    public JsonObject jsonStringToJsonObject(String json) {
        return gson.fromJson(json, JsonObject.class);
    }
}
