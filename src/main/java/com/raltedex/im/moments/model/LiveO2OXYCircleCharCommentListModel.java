package com.raltedex.im.moments.model;

/**
 * Answer of the comment list request (not used by the screens).
 */
public class LiveO2OXYCircleCharCommentListModel extends LiveO2OBaseModel
{
}
