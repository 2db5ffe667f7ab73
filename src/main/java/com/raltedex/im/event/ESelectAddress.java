/*
 * Mutable event with one public WalletIndexModel field, left null until whoever creates it assigns
 * it.
 */
package com.raltedex.im.event;

import com.raltedex.im.model.WalletIndexModel;

public class ESelectAddress
{
    public WalletIndexModel model;
}
