/*
 * Source-type numbers, each holding the text stored in a source type's number field.
 */
package kd.scm.pds.common.enums;

import java.util.Arrays;
import java.util.List;

public enum SourceTypeEnums {
    CONFIRM_PRICE("confirmprice"), DIRECT_PUR("directpur"), NET_PUR("netpur"), INTERNAL_SALE("internalsale"), INPUT_PRICE("inputprice");

    private final String value;

    SourceTypeEnums(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns exactly the texts passed, as a fixed-size list backed by the array, ready for
     * contains checks.
     */
    public static List<String> getValues(String... values) {
        return Arrays.asList(values);
    }
}
