package com.raltedex.im.moments.model;

/**
 * Answer of the upload credentials request (not used by the screens).
 */
public class App_aliyun_stsActModel extends LiveO2OBaseModel
{
}
