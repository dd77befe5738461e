package com.peltetra.framework.java;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The loaded plugins of one kind, by their ids, and the listener their results go to. Plugin
 * functions outside the kind's interface are called by name; an id with no plugin calls nothing.
 */
public class RSDKModule<T> {
    final Map<String, T> plugins = new LinkedHashMap<String, T>();
    private RSDKListener listener;

    void add(T plugin) {
        plugins.put((String) invoke(plugin, "getPluginId"), plugin);
    }

    public ArrayList<String> getPluginId() {
        return new ArrayList<String>(plugins.keySet());
    }

    public void setListener(RSDKListener listener) {
        this.listener = listener;
    }

    /**
     * Gives a plugin's result to the listener, when one is set.
     */
    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onCallBack(code, msg);
        }
    }

    public void callFunction(String pluginId, String functionName, RSDKParam... params) {
        invoke(plugins.get(pluginId), functionName, params);
    }

    public String callStringFunction(String pluginId, String functionName, RSDKParam... params) {
        return (String) invoke(plugins.get(pluginId), functionName, params);
    }

    /**
     * Calls the plugin's public method of that name whose parameters take the params' values (a
     * param without a value passes null), and returns what it returns.
     */
    static Object invoke(Object plugin, String name, RSDKParam... params) {
        if (plugin == null) {
            return null;
        }
        methods:
        for (Method method : plugin.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != params.length) {
                continue;
            }
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                args[i] = params[i].getValue();
                boolean fits = args[i] == null ? !types[i].isPrimitive()
                        : types[i].isInstance(args[i]) || (types[i] == int.class && args[i] instanceof Integer);
                if (!fits) {
                    continue methods;
                }
            }
            try {
                return method.invoke(plugin, args);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(name + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    void release() {
        plugins.clear();
    }
}
