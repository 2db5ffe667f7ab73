/*
 * Mutable event with one public VCoinsIndexDataModel field, left null until whoever creates it
 * assigns it.
 */
package com.raltedex.im.event;

import com.raltedex.im.model.VCoinsIndexDataModel;

public class ESelectCode
{
    public VCoinsIndexDataModel model;
}
