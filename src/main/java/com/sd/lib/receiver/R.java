package com.sd.lib.receiver;

public final class R
{
    private R()
    {
    }
}
