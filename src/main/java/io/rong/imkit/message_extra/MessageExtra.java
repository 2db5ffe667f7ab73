/*
 * Wraps one mutable long value, set through a constructor or the setter and read by the getter;
 * toString prints it inside braces.
 */
package io.rong.imkit.message_extra;

public class MessageExtra {

    protected long first_look_time;

    /**
     * Leaves first_look_time at 0 when no value is given.
     */
    public MessageExtra() {}

    public MessageExtra(long first_look_time) {
        this.first_look_time = first_look_time;
    }

    public long getFirst_look_time() {
        return first_look_time;
    }

    public void setFirst_look_time(long first_look_time) {
        this.first_look_time = first_look_time;
    }

    @Override
    public String toString() {
        return "MessageExtra{" +
                "first_look_time=" + first_look_time +
                '}';
    }
}
