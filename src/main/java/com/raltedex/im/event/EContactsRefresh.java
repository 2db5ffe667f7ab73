/*
 * Immutable event carrying an int type code, set once in the constructor and read through getType.
 */
package com.raltedex.im.event;

public class EContactsRefresh {
    private int type;

    public EContactsRefresh(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
