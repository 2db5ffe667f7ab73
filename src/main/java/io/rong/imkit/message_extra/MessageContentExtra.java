/*
 * Holds one mutable boolean flag with a plain getter and setter; it starts as false.
 */
package io.rong.imkit.message_extra;

public class MessageContentExtra {

    private boolean needDestruct;

    public boolean isNeedDestruct() {
        return needDestruct;
    }

    public void setNeedDestruct(boolean needDestruct) {
        this.needDestruct = needDestruct;
    }
}
