package com.obberex.mhcsdk;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Authentication values that the host app hands over as one object; sent to the server as JSON. */
public class MHCAuthenticationParameters {
    private final Map<String, String> values = new LinkedHashMap<>();

    public MHCAuthenticationParameters(Map<String, String> values) {
        this.values.putAll(values);
    }

    public String getJSONString() {
        return new JSONObject(values).toString();
    }

    @Override
    public String toString() {
        return getJSONString();
    }
}
