package kd.tmc.fbp.common.helper;

import kd.bos.servicehelper.parameter.AppParameterServiceHelper;

/**
 * 应用参数
 */
public class TmcParameterHelper {

    /**
     * A parameter that was never set reads false.
     */
    public static boolean getAppBoolParameter(String appId, long orgId, String key) {
        return Boolean.TRUE.equals(AppParameterServiceHelper.loadAppParameter(appId, orgId, key));
    }
}
