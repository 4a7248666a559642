package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stands in for the host platform's business-data service: DynamicObjects kept in memory by
 * entity and id.
 */
public class BusinessDataServiceHelper {
    private static final Map<String, DynamicObject> STORE = new ConcurrentHashMap<>();

    /**
     * @return the object of entityName saved with this id, or null
     */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        return STORE.get(entityName + "/" + pk);
    }

    /**
     * Saves the object under its type's name and its "id" value.
     */
    public static void save(DynamicObject data) {
        STORE.put(data.getDynamicObjectType().getName() + "/" + data.getLong("id"), data);
    }
}
