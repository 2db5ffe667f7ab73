/*
 * Holds a set of strings that starts out empty; getList returns that same set, not a copy.
 */
package com.raltedex.im.model;

import java.util.HashSet;
import java.util.Set;

public class DappUrlNoAlertModel {

    private Set<String> list = new HashSet<>();

    public Set<String> getList() {
        return list;
    }
}
