/* Replacement of the SuspensionIndexBar library (com.mcxtzhang.indexlib, not served by any registry), written from the app's calls. */
package com.mcxtzhang.indexlib.IndexBar.bean;

import com.mcxtzhang.indexlib.suspension.ISuspensionInterface;

/**
 * Base of the list models indexed by the pinyin of a text: the group of an item is the first
 * letter of the pinyin of {@link #getTarget()} ("#" when it does not start with a letter).
 */
public abstract class BaseIndexPinyinBean implements ISuspensionInterface
{
    // Computed from the target and kept only while the target is the same; transient so models
    // cached as JSON do not carry them.
    private transient String mIndexTarget;
    private transient String mIndexPinyin;
    private transient String mIndexTag;

    /**
     * The text the item is indexed by, e.g. a name.
     */
    public abstract String getTarget();

    @Override
    public String getSuspensionTag()
    {
        return getIndexTag();
    }

    @Override
    public boolean isShowSuspension()
    {
        return true;
    }

    String getIndexTag()
    {
        updateIndex();
        return mIndexTag;
    }

    String getIndexPinyin()
    {
        updateIndex();
        return mIndexPinyin;
    }

    private void updateIndex()
    {
        final String target = getTarget();
        if (mIndexTag != null && (target == null ? mIndexTarget == null : target.equals(mIndexTarget)))
        {
            return;
        }
        mIndexTarget = target;
        mIndexPinyin = PinyinIndex.toPinyin(target);
        mIndexTag = PinyinIndex.tagOf(mIndexPinyin);
    }
}
