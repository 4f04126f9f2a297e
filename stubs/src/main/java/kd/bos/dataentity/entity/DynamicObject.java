// Stand-in for the host platform: a data row held in a map.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    /** A dotted name is read as stored, else through the referenced object. */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0 || values.containsKey(name)) {
            return values.get(name);
        }
        DynamicObject ref = getDynamicObject(name.substring(0, dot));
        return null == ref ? null : ref.get(name.substring(dot + 1));
    }

    public void set(String name, Object value) {
        // Any name is accepted here and added to the type's properties, whereas the platform's
        // DynamicObject throws when the name is not a property of its type.
        type.getProperties().add(name);
        values.put(name, value);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public String getString(String name) {
        Object value = get(name);
        return null == value ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        return null == value ? 0L : ((Number) value).longValue();
    }

    public int getInt(String name) {
        Object value = get(name);
        return null == value ? 0 : ((Number) value).intValue();
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return null == value ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : "1".equals(value);
    }
}
