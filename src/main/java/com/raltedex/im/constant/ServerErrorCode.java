/*
 * Numeric error codes the server returns, held as constants; the private constructor keeps the
 * class from being instantiated.
 */
package com.raltedex.im.constant;

public class ServerErrorCode
{
    /**
     * 支付密码为空
     */
    public static final int SYS_FEE_PASSWORD_EMPTY = 10011;
    /**
     * 密码错误
     */
    public static final int SYS_FEE_PASSWORD_ERROR = 10010;

    /**
     * 群信息错误
     */
    public static final int IM_GROUP_INFO_ERROR = 22007;

    private ServerErrorCode()
    {
    }
}
