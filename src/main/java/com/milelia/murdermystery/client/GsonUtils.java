/*
 * Builds a Gson instance whose adapters read Integer, Boolean, String and Object values leniently.
 * Empty strings become 0 or false, and values that cannot be read fall back to defaults instead of
 * failing the whole document. createGson registers the four adapters. The static gson field holds
 * one built instance, and ObjectAdapter routes both of its directions back through that shared
 * instance.
 */
package com.milelia.murdermystery.client;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.milelia.murdermystery.support.log.LogUtil;

import java.lang.reflect.Type;

public class GsonUtils {

    /**
     * Built once when the class loads; ObjectAdapter reads it, so its calls use the same adapter
     * set that createGson registers.
     */
    private static Gson gson = createGson();

    /**
     * Returns a new Gson on each call, so callers other than the static field get their own
     * instance with the same lenient adapters.
     */
    public static Gson createGson() {
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(Integer.class, new IntegerAdapter());
        gsonb.registerTypeAdapter(Object.class, new GsonUtils.ObjectAdapter());
        gsonb.registerTypeAdapter(Boolean.class, new BooleanAdapter());
        gsonb.registerTypeAdapter(String.class, new StringAdapter());
        return gsonb.create();
    }

    public static class ObjectAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        public ObjectAdapter() {
        }

        /**
         * Delegates to the shared instance for the requested type; any exception is logged and
         * swallowed, so one bad value becomes null rather than aborting the parse.
         */
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                return gson.fromJson(json, typeOfT);
            } catch (Exception e) {
                LogUtil.w("http", "发生解析异常，给一个默认值");
                e.printStackTrace();
                return null;
            }
        }

        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return gson.toJsonTree(src);
        }
    }

    private static class StringAdapter implements JsonDeserializer<String>, JsonSerializer<String> {

        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return readString(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            return writeString(src, typeOfSrc, context);
        }

        /**
         * Numbers and booleans come back as their text, e.g. 12 gives "12"; when getAsString
         * throws, as it does for a JSON object, the empty string is returned.
         */
        public String readString(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String string = "";
            try {
                string = json.getAsString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return string;
        }

        public JsonElement writeString(String src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    public static class IntegerAdapter implements JsonDeserializer<Integer>, JsonSerializer<Integer> {

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return readInteger(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
            return writeInteger(src, typeOfSrc, context);
        }

        /**
         * Trace: "" gives 0; 12 or "12" gives 12; the number 12.7 gives 12 by truncation; the
         * string "12.7" fails getAsInt and falls to the boolean branch, giving 0; "true" gives 1.
         */
        public Integer readInteger(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // getAsString can throw for a non-primitive element; that exception is swallowed
                // so the int parse below still runs.
                if (TextUtils.isEmpty(json.getAsString())) {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                return json.getAsInt();
            } catch (Exception e) {
                // A string primitive is read as boolean by Boolean.parseBoolean, so only text
                // equal to true, ignoring case, yields 1.
                if (json.getAsBoolean()) {
                    return 1;
                }
                return 0;
            }

        }

        public JsonElement writeInteger(Integer src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    public static class BooleanAdapter implements JsonDeserializer<Boolean>, JsonSerializer<Boolean> {

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return readBoolean(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            return writeBoolean(src, typeOfSrc, context);
        }

        /**
         * Trace: "" gives false; 1 and "1" give true; true and "TRUE" give true; 2, 0 or "yes"
         * give false.
         */
        public Boolean readBoolean(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            //兼容Boolean、Integer和字符串：空字符串为false，无法按Boolean解析时整数1为true

            try {
                String json_str = json.getAsString();
                if (TextUtils.isEmpty(json_str)) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The number 1 reads as the string "1", so numeric and textual 1 are both accepted
                // here, before getAsBoolean would turn them into false.
                if (json.isJsonPrimitive() && "1".equals(json.getAsString())) {
                    return true;
                }
                return json.getAsBoolean();
            } catch (Exception e) {
                // Reached only when getAsBoolean throws; an int value of exactly 1 maps to true
                // and any other int to false.
                if (json.getAsInt() == 1) {
                    return true;
                }
                return false;
            }
        }

        public JsonElement writeBoolean(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }
}
