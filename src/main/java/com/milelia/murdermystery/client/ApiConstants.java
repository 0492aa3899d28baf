package com.milelia.murdermystery.client;

public class ApiConstants {
    public static final String BASE_URL = "https://api.service-host.example";
    /**
     * Ends with script_id=, so callers append the id directly after it.
     */
    public static final String SCRIPT_TRUTH_PATH = "/api/getScriptTruth?script_id=";
}
