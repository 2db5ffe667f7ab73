/*
 * Produces display text for an information notification. It starts from the message's own text
 * and, when an extra JSON string is present, reads its info_type. A friend-add yields a localized
 * sentence that is also written back into the message. A red-packet-got notification is parsed
 * into RedpacketGotData and phrased from the local user's point of view. Parse failures leave the
 * original text in place.
 */
package com.raltedex.im.imsdk;

import com.raltedex.im.R;
import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.logger.IMLogger;
import com.sd.lib.log.FLogger;
import com.sd.lib.utils.context.FContext;
import com.sd.lib.utils.json.FJson;

import io.rong.message.InformationNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationNotificationMessageExtra
{
    public static String getMessage(InformationNotificationMessage informationNotificationMessage)
    {
        String message = informationNotificationMessage.getMessage();
        // With no extra the message text is returned unchanged.
        if (informationNotificationMessage.getExtra() != null)
        {
            try
            {
                JSONObject object = new JSONObject(informationNotificationMessage.getExtra());
                // A missing info_type key makes getString throw JSONException, which is caught at
                // the end, so the original text is returned.
                String infoType = object.getString("info_type");
                if (null != infoType)
                {
                    if (IMNotification.Information.FRIEND_ADD.equals(infoType))
                    {
                        // For a friend-add the localized text is returned and also written into
                        // the message object itself.
                        message = FContext.get().getResources().getString(R.string.infontf_added_friend_notification_msg);
                        informationNotificationMessage.setMessage(message);
                    } else if (IMNotification.Information.RED_PACKET_GET.equals(infoType))
                    {
                        String user_id = UserModelDao.getUserId();
                        // With no logged-in user id the red-packet text is left as it was.
                        if (null != user_id)
                        {
                            try
                            {
                                RedpacketGotData redpacketGotData = FJson.jsonToObject(informationNotificationMessage.getExtra(), RedpacketGotData.class);
                                String myNickName = FContext.get().getResources().getString(R.string.lib_language_you);
                                // Example: if the local user opened their own packet, the result
                                // is "you" plus the localized "oneself"; if they opened another
                                // user's, it is "you" plus that target's nickname; otherwise the
                                // operator's nickname comes first and "you" second, without
                                // checking the target id.
                                if (user_id.equals(redpacketGotData.getOperatorUserId()))
                                {
                                    String nickname;
                                    if (user_id.equals(redpacketGotData.getTargetUserId()))
                                    {
                                        nickname = FContext.get().getResources().getString(R.string.oneself);
                                    } else
                                    {
                                        nickname = redpacketGotData.getTargetNickname();
                                    }
                                    message = FContext.get().getResources().getString(R.string.infontf_red_packet_get_notification_msg, myNickName, nickname);
                                } else
                                {
                                    message = FContext.get().getResources().getString(R.string.infontf_red_packet_get_notification_msg, redpacketGotData.getOperatorNickname(), myNickName);
                                }


                            } catch (Exception e)
                            {
                                // A failure while parsing or formatting the red-packet data is
                                // logged, and the message keeps whatever text it held before this
                                // branch.
                                FLogger.get(IMLogger.class).info("-----InformationNotificationMessage RedpacketGot parse error :" + e.getMessage());
                            }
                        }

                    }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }


        }
        return message;
    }

    /**
     * Base for extra payloads, holding the info_type value that getMessage switches on.
     */
    public static class Data
    {
        private String info_type;

        public String getInfo_type()
        {
            return info_type;
        }

        public void setInfo_type(String info_type)
        {
            this.info_type = info_type;
        }
    }

    /**
     * Filled by FJson from the whole extra JSON; the operator and target ids decide which side of
     * the red-packet sentence the local user is on.
     */
    public static class RedpacketGotData extends Data
    {
        private String operatorNickname;
        private String operatorUserId;
        private String targetNickname;
        private String targetUserId;

        public String getOperatorUserId()
        {
            return operatorUserId;
        }

        public void setOperatorUserId(String operatorUserId)
        {
            this.operatorUserId = operatorUserId;
        }

        public String getTargetNickname()
        {
            return targetNickname;
        }

        public void setTargetNickname(String targetNickname)
        {
            this.targetNickname = targetNickname;
        }

        public String getTargetUserId()
        {
            return targetUserId;
        }

        public void setTargetUserId(String targetUserId)
        {
            this.targetUserId = targetUserId;
        }

        public String getOperatorNickname()
        {
            return operatorNickname;
        }

        public void setOperatorNickname(String operatorNickname)
        {
            this.operatorNickname = operatorNickname;
        }
    }

    public static class FriendAddedData extends Data
    {
    }
}
