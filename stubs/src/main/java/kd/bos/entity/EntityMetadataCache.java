// Stand-in for the host platform: one type per entity name, made on first ask.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityMetadataCache {
    private static final Map<String, DynamicObjectType> TYPES = new HashMap<>();

    public static DynamicObjectType getDataEntityType(String name) {
        return TYPES.computeIfAbsent(name, DynamicObjectType::new);
    }
}
