/*
 * Holds the custom permission name strings used for push messages and push receiving.
 */
package com.raltedex.im;

public final class Manifest {

    public static final class permission {

        public static final String MESSAGE = "com.raltedex.im.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.raltedex.im.permission.MIPUSH_RECEIVE";
    }
}
