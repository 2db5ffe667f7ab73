/* Replacement of the IM SDK's UI kit (io.rong.imkit, not served by any registry), written from the app's calls. */
package io.rong.imkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The input bar's modules; RongIM.init puts in a DefaultExtensionModule, which the app may swap.
 */
public class RongExtensionManager
{
    private static final RongExtensionManager sInstance = new RongExtensionManager();

    private final List<IExtensionModule> mModules = new CopyOnWriteArrayList<>();

    public static RongExtensionManager getInstance()
    {
        return sInstance;
    }

    /**
     * Each init (each new application) starts from the kit's own module.
     */
    void registerDefaultModule()
    {
        mModules.clear();
        mModules.add(new DefaultExtensionModule());
    }

    public List<IExtensionModule> getExtensionModules()
    {
        return mModules;
    }

    public void registerExtensionModule(IExtensionModule module)
    {
        if (module != null && !mModules.contains(module))
        {
            mModules.add(module);
        }
    }

    public void unregisterExtensionModule(IExtensionModule module)
    {
        mModules.remove(module);
    }
}
