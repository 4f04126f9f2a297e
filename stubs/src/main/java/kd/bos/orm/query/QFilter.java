// Stand-in for the host platform: a filter chained left to right, tested on one saved row.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> chain = new ArrayList<>();
    private boolean joinedByOr;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        chain.add(filter);
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        QFilter filter = new QFilter(property, cp, value);
        filter.joinedByOr = true;
        chain.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        String actual = text(row.get(property));
        boolean passed;
        switch (cp) {
            case "=":
                passed = Objects.equals(actual, text(value));
                break;
            case "!=":
                passed = !Objects.equals(actual, text(value));
                break;
            case ">":
                passed = null != actual && new BigDecimal(actual).compareTo(new BigDecimal(text(value))) > 0;
                break;
            case "in":
                passed = ((Collection<?>) value).stream().anyMatch(e -> Objects.equals(actual, text(e)));
                break;
            // Only =, !=, > and in are handled, and any other operator, such as >= or like, which
            // the platform's QFilter accepts, throws here.
            default:
                throw new IllegalArgumentException(cp);
        }
        for (QFilter filter : chain) {
            passed = filter.joinedByOr ? passed || filter.test(row) : passed && filter.test(row);
        }
        return passed;
    }

    /** A referenced object compares by its id, a boolean as "1"/"0", anything else by its text. */
    private static String text(Object value) {
        if (value instanceof DynamicObject) {
            return text(((DynamicObject) value).get("id"));
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return null == value ? null : value.toString();
    }
}
