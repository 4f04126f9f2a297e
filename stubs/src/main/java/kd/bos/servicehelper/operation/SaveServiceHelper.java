// Stand-in for the host platform: keeps saved rows in memory by entity name and finds them.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class SaveServiceHelper {
    private static final Map<String, List<DynamicObject>> ROWS = new HashMap<>();

    public static void save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            // Each call appends, so saving the same row twice keeps two copies, and no id is
            // assigned, unlike the platform's save, which writes to the database.
            ROWS.computeIfAbsent(obj.getDataEntityType().getName(), name -> new ArrayList<>()).add(obj);
        }
    }

    /** The saved rows that pass all filters, in the order "field [desc], ..." where one is given. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<DynamicObject> find(String entityName, QFilter[] filters, String orderBy) {
        Comparator<DynamicObject> order = (a, b) -> 0;
        for (String part : null == orderBy ? new String[0] : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> by = Comparator.comparing(row -> {
                Object value = row.get(words[0]);
                return (Comparable) (value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
            }, Comparator.nullsFirst(Comparator.naturalOrder()));
            order = order.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? by.reversed() : by);
        }
        return ROWS.getOrDefault(entityName, Collections.emptyList()).stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .sorted(order).collect(Collectors.toList());
    }
}
