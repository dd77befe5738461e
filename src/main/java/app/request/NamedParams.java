/*
 * Pairs a name with a string parameter map; as a Serializable, it serializes only if the map's
 * runtime class does too.
 */
package app.request;

import java.io.Serializable;
import java.util.Map;

/**
 * 请求参数包装类
 */

public class NamedParams implements Serializable {
    public String name;
    public Map<String, String> params;

    public NamedParams(String name, Map<String, String> params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
