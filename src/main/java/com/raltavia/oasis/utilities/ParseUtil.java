package com.raltavia.oasis.utilities;

import com.google.gson.JsonObject;
import com.raltavia.oasis.model.inbound.pojo.KeyValue;
import com.raltavia.oasis.utilities.helper.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ParseUtil {
    private ParseUtil() {
    }

    /**
     * Returns a list of KeyValue objects, each holding
     * a key and its value respectively.
     *
     * @param jsonObject key/value plain json object
     *                   {
     *                   KEY1:value1,
     *                   KEY2:value2
     *                   }
     * @return list of keyValue object
     */
    public static List<KeyValue> getJsonObjectKeyValueList(final JsonObject jsonObject) {
        List<KeyValue> keyValueList = new ArrayList<>();

        if (jsonObject != null) {
            // Gson turns a raw HashMap target into a map with possibly non-String values.
            HashMap<String, String> myHashMap = GsonUtil.getInstance().gson.fromJson(jsonObject, HashMap.class);

            for (Map.Entry mapElement : myHashMap.entrySet()) {
                String key = (String) mapElement.getKey();
                Object rawValue = mapElement.getValue();
                String value = rawValue == null || rawValue instanceof String
                        ? (String) rawValue : jsonObject.get(key).toString();
                keyValueList.add(new KeyValue(key, value));
            }
        }

        return keyValueList;
    }
}
