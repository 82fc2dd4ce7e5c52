/*
 * An immutable value pairing a permission name with whether it was granted, where equality, hash
 * code and string form all use both fields.
 */
package com.tbruyelle.rxpermissions;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        // The name hash is combined with 1 or 0 for granted using multiplier 31, so objects that
        // are equal by equals always get equal hashes.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                '}';
    }
}
