/*
 * Quote turns; NEGOTIATE00 holds "00", the text a row's turns field carries.
 */
package kd.scm.pds.common.enums;

public enum QuoteTurnsEnums {
    NEGOTIATE00("00");

    private final String value;

    QuoteTurnsEnums(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
