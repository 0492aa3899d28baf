package com.milelia.murdermystery.client;

public class ApiConstants {
    // Setting: the system property murdermystery.baseUrl points the app at another server.
    public static final String BASE_URL = System.getProperty("murdermystery.baseUrl", "https://api.service-host.example");
    /**
     * Ends with script_id=, so callers append the id directly after it.
     */
    public static final String SCRIPT_TRUTH_PATH = "/api/getScriptTruth?script_id=";
}
