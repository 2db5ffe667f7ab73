/*
 * A BaseResponse subclass that declares no fields or methods of its own.
 */
package com.raltedex.im.model;

public class GroupAuditingManagerResponse extends BaseResponse
{
}
