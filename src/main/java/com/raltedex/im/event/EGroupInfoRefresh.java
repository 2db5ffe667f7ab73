/*
 * Empty marker class with no fields, so an instance carries no data beyond its type.
 */
package com.raltedex.im.event;

public class EGroupInfoRefresh
{
}
