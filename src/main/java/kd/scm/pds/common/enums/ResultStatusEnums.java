/*
 * Result codes; NOTRECOMMEND holds "2", the text written into result fields.
 */
package kd.scm.pds.common.enums;

public enum ResultStatusEnums {
    NOTRECOMMEND("2");

    private final String value;

    ResultStatusEnums(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
