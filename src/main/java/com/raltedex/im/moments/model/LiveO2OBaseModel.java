package com.raltedex.im.moments.model;

import com.raltedex.im.model.BaseResponse;

/**
 * Base of the answers of the moments requests.
 */
public class LiveO2OBaseModel extends BaseResponse
{
}
