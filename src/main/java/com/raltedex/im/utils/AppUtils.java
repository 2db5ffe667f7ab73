/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.raltedex.im.utils;

public class AppUtils
{
}
