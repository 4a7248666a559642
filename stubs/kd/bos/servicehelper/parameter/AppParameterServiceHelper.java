package kd.bos.servicehelper.parameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the host platform's app-parameter service: parameters kept in memory per app,
 * organisation and key.
 */
public class AppParameterServiceHelper {
    private static final Map<String, Object> PARAMETERS = new ConcurrentHashMap<>();

    /**
     * @return the value saved under appId, orgId and key, or null when it was never saved
     */
    public static Object loadAppParameter(String appId, long orgId, String key) {
        return PARAMETERS.get(appId + "/" + orgId + "/" + key);
    }

    public static void saveAppParameter(String appId, long orgId, String key, Object value) {
        PARAMETERS.put(appId + "/" + orgId + "/" + key, value);
    }
}
