/*
 * Mutable event holding the details of one transfer as public strings: coin count and name, memo,
 * target and transfer ids, and both parties.
 */
package com.raltedex.im.event;

public class ETransferAccountSuccess
{
    public String coinCount;
    public String coinName;
    public String memo;
    public String targetId;
    public String transferId;
    public String transferFrom;
    public String transferTo;
}
