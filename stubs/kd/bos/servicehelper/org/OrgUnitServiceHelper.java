package kd.bos.servicehelper.org;

/**
 * Stands in for the host platform's organisation service: one root organisation.
 */
public class OrgUnitServiceHelper {
    public static final long ROOT_ORG_ID = 1L;

    public static long getRootOrgId() {
        return ROOT_ORG_ID;
    }
}
