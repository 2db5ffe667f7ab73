/*
 * Holds the emoji codes to look up; null codes leaves the key out.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms;

import java.util.List;

/**
 * Body of the lookups by a list of emoji codes. Field names are the JSON keys.
 */
public class BatchQueryRequest
{
    private List<String> codes;

    public void setCodes(List<String> codes)
    {
        this.codes = codes;
    }
}
