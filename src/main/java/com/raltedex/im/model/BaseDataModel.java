package com.raltedex.im.model;

/**
 * Answer without a payload (SMS and security codes).
 */
public class BaseDataModel extends BaseResponse
{
}
