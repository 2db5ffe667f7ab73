/*
 * Calls a share presenter makes to fill the dialog: target avatar and name, recipient count,
 * preview text or image, and the selected-friends grid.
 */
package com.raltedex.im.dialog.share;

import com.raltedex.im.model.ContactFriendModel;

import java.util.List;

public interface IShareDialogView
{
    void setHeadImage(Object headImageUrl, int certifiedType);

    void setTargetName(String name);

    void setTargetCount(int count);

    void setContentText(String content);

    void setContentImage(String imageUrl);

    void setSelectedData(List<ContactFriendModel> list);

    void setVisibilitySelected(boolean isVisible);
}
