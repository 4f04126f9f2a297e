/*
 * Project and entry statuses, each holding the text that status fields store and that queries
 * compare against.
 */
package kd.scm.pds.common.enums;

public enum ProjectStatusEnums {
    QUOTED("quoted"), OPENED("opened"), TERMINATED("terminated"), INVALID("invalid");

    private final String value;

    ProjectStatusEnums(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
