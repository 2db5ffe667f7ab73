/*
 * Mutable event holding remark, amount and vcoin_code as public strings, all null until assigned.
 */
package com.raltedex.im.event;

public class ESetAmount
{
    public String remark;
    public String amount;
    public String vcoin_code;
}
