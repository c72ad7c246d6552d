/*
 * Turns any bean into a JSON string by reflecting over the fields its class declares, so it needs
 * no getters.
 */
package com.weltania.android.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

public final class BRJson {

    private BRJson() {
    }

    /**
     * A bean's own instance fields as a JSON object; fields that are null are left out.
     */
    public static String toJson(Object bean) {
        JSONObject json = new JSONObject();
        // getDeclaredFields covers this class only, not superclass fields. Static and synthetic
        // fields are skipped so constants and hidden references stay out.
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(bean);
                // JSONObject.put with a null value drops the key, which is how null fields are
                // left out. Enums are written by name, e.g. levelUp.
                json.put(field.getName(), value instanceof Enum ? value.toString() : value);
            } catch (IllegalAccessException | JSONException e) {
                BRLogger.w(e);
            }
        }
        return json.toString();
    }
}
