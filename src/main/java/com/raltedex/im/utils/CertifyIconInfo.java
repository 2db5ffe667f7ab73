/*
 * Captures the user and group certification icon lists from the stored init model once, when
 * constructed. Each lookup passes the list and the certify id to FCollectionUtil.get. Both lists
 * stay null if the model or its certify_icon entry is missing.
 */
package com.raltedex.im.utils;

import com.raltedex.im.dao.InitModelDao;
import com.raltedex.im.model.InitInfoModel;
import com.sd.lib.utils.FCollectionUtil;

import java.util.List;

public class CertifyIconInfo
{
    private List<String> mListUser;
    private List<String> mListGroup;

    public CertifyIconInfo()
    {
        // Read only here, so later changes to the stored model are not picked up by this instance.
        final InitInfoModel model = InitModelDao.query();
        if (model != null)
        {
            if (model.getCertify_icon() != null)
            {
                mListUser = model.getCertify_icon().getUser();
                mListGroup = model.getCertify_icon().getGroup();
            }
        }
    }

    public String userIcon(int certifyId)
    {
        return FCollectionUtil.get(mListUser, certifyId);
    }

    public String groupIcon(int certifyId)
    {
        return FCollectionUtil.get(mListGroup, certifyId);
    }
}
