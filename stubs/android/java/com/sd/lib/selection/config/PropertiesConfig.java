/* Replacement of the com.sd.lib selection library (not served by any registry), written from the app's calls. */
package com.sd.lib.selection.config;

import com.sd.lib.selection.properties.ViewProperties;

/**
 * Fills in the properties a view takes when normal and when selected.
 */
public interface PropertiesConfig<T extends ViewProperties>
{
    void config(T normal, T selected);
}
