/*
 * Wraps the usage entries under the key usages.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms;

import java.util.List;

/**
 * Body of an emoji usage report.
 */
public class EmoticionUsageRequest
{
    private List<EmoticionUsage> usages;

    public void setUsages(List<EmoticionUsage> usages)
    {
        this.usages = usages;
    }
}
