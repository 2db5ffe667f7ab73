/*
 * Extends BaseResponse with share and invitation details held in the nested ShareInfoBean, which
 * is nine String fields with plain accessors. Text content and its link are kept in separate
 * fields for both the general and the SMS variants, and each getter returns null until its setter
 * has run.
 */
package com.raltedex.im.model;

public class UserShareInfoResponse extends BaseResponse {
    /**
     * Null until setData is called with a bean, which must have been built against an enclosing
     * response.
     */
    private ShareInfoBean data;

    public ShareInfoBean getData() {
        return data;
    }

    public void setData(ShareInfoBean data) {
        this.data = data;
    }

    /**
     * Not static, so each instance is bound to an enclosing UserShareInfoResponse and its
     * constructor implicitly takes that instance. Outside this class it must be created as
     * outer.new ShareInfoBean(), and code that can only call a no-argument constructor cannot
     * build it.
     */
    public class ShareInfoBean {
        private String avatar;
        private String share_title;
        private String share_icon;
        private String share_content;
        /**
         * The SMS fields mirror the general ones: sms_share_content pairs with
         * sms_share_content_url just as share_content pairs with share_content_url.
         */
        private String sms_share_content;
        private String invitation_code;
        private String invitation_url;
        private String share_content_url;
        private String sms_share_content_url;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_icon() {
            return share_icon;
        }

        public void setShare_icon(String share_icon) {
            this.share_icon = share_icon;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public String getSms_share_content() {
            return sms_share_content;
        }

        public void setSms_share_content(String sms_share_content) {
            this.sms_share_content = sms_share_content;
        }

        public String getInvitation_code() {
            return invitation_code;
        }

        public void setInvitation_code(String invitation_code) {
            this.invitation_code = invitation_code;
        }

        public String getInvitation_url() {
            return invitation_url;
        }

        public void setInvitation_url(String invitation_url) {
            this.invitation_url = invitation_url;
        }

        public String getShare_content_url() {
            return share_content_url;
        }

        public void setShare_content_url(String share_content_url) {
            this.share_content_url = share_content_url;
        }

        public String getSms_share_content_url() {
            return sms_share_content_url;
        }

        public void setSms_share_content_url(String sms_share_content_url) {
            this.sms_share_content_url = sms_share_content_url;
        }
    }
}
