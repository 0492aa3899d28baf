/*
 * Lazily created singleton that maps an engine interface's simple name to an implementation class
 * name, then builds that class by reflection.
 */
package com.milelia.murdermystery.client.engine.api;

import java.util.HashMap;
import java.util.Map;

public class EngineRegistry {

    private static EngineRegistry instance;

    private Map<String, String> engineNames;

    public static EngineRegistry getInstance() {
        if (instance == null) {
            instance = new EngineRegistry();
        }
        return instance;
    }

    private EngineRegistry() {
        this.engineNames = new HashMap<>();
        this.engineNames.put("CommonEngine", "com.milelia.murdermystery.client.engine.impl.CommonEngineImpl");
    }

    /**
     * Looks up clazz.getSimpleName(); for example, CommonEngine.class gives "CommonEngine". It
     * then loads the mapped class and calls its no-arg constructor. Any failure, including an
     * unregistered name, is printed and returns null, so callers must check the result.
     */
    public <T> T createEngine(Class<T> clazz) {
        String name = clazz.getSimpleName();
        String engineName = this.engineNames.get(name);
        try {
            return (T) Class.forName(engineName).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
