/*
 * Bean for app-wide settings: flags and counts as ints, several page addresses as Strings, and
 * three nested objects for the download page, the certification badges and the default coin. It
 * has no logic. Each nested object stays null when absent, so null-check it before chains such as
 * getApp_down_url().getAndroid_down_url() or getCertify_icon().getUser().
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * Configuration of the app sent by the server (/system/get_config); cached on disk.
 */
public class InitInfoModel
{
    /**
     * The register_type value is a String, not an int flag like the fields below it, so compare it
     * as text with equals.
     */
    private String register_type;
    /**
     * Each int field here defaults to 0 when never set, so a missing value cannot be told apart
     * from an explicit 0.
     */
    private int must_invitation_code;
    private int normal_group_num;
    private int open_union;
    private int wx_app_api;
    /**
     * Both forget times are stored exactly as given, and this class applies no unit, range or
     * check to them.
     */
    private int chat_forget_time;
    private int group_forget_time;
    /**
     * The h5_ fields are raw Strings. Nothing here checks that they are well-formed addresses, so
     * null or empty values pass straight through to the reader.
     */
    private String h5_agreement;
    private String h5_statement;
    private String h5_certify_url;
    private String h5_share_url;
    private String h5_union_url;
    private String h5_feedback_url;
    private String h5_report_url;
    private String h5_group_update_url;
    private String h5_group_certify_url;
    private AppDownUrlBean app_down_url;
    private CertifyIconBean certify_icon;
    /**
     * The default coin reuses DefaultVcoinModel, so it has the same code, icon, balance text and
     * decimals shape as that class.
     */
    private DefaultVcoinModel default_vcoin;

    public String getRegister_type()
    {
        return register_type;
    }

    public void setRegister_type(String register_type)
    {
        this.register_type = register_type;
    }

    public int getMust_invitation_code()
    {
        return must_invitation_code;
    }

    public void setMust_invitation_code(int must_invitation_code)
    {
        this.must_invitation_code = must_invitation_code;
    }

    public int getNormal_group_num()
    {
        return normal_group_num;
    }

    public void setNormal_group_num(int normal_group_num)
    {
        this.normal_group_num = normal_group_num;
    }

    public int getOpen_union()
    {
        return open_union;
    }

    public void setOpen_union(int open_union)
    {
        this.open_union = open_union;
    }

    public int getWx_app_api()
    {
        return wx_app_api;
    }

    public void setWx_app_api(int wx_app_api)
    {
        this.wx_app_api = wx_app_api;
    }

    public int getChat_forget_time()
    {
        return chat_forget_time;
    }

    public void setChat_forget_time(int chat_forget_time)
    {
        this.chat_forget_time = chat_forget_time;
    }

    public int getGroup_forget_time()
    {
        return group_forget_time;
    }

    public void setGroup_forget_time(int group_forget_time)
    {
        this.group_forget_time = group_forget_time;
    }

    public String getH5_agreement()
    {
        return h5_agreement;
    }

    public void setH5_agreement(String h5_agreement)
    {
        this.h5_agreement = h5_agreement;
    }

    public String getH5_statement()
    {
        return h5_statement;
    }

    public void setH5_statement(String h5_statement)
    {
        this.h5_statement = h5_statement;
    }

    public String getH5_certify_url()
    {
        return h5_certify_url;
    }

    public void setH5_certify_url(String h5_certify_url)
    {
        this.h5_certify_url = h5_certify_url;
    }

    public String getH5_share_url()
    {
        return h5_share_url;
    }

    public void setH5_share_url(String h5_share_url)
    {
        this.h5_share_url = h5_share_url;
    }

    public String getH5_union_url()
    {
        return h5_union_url;
    }

    public void setH5_union_url(String h5_union_url)
    {
        this.h5_union_url = h5_union_url;
    }

    public String getH5_feedback_url()
    {
        return h5_feedback_url;
    }

    public void setH5_feedback_url(String h5_feedback_url)
    {
        this.h5_feedback_url = h5_feedback_url;
    }

    public String getH5_report_url()
    {
        return h5_report_url;
    }

    public void setH5_report_url(String h5_report_url)
    {
        this.h5_report_url = h5_report_url;
    }

    public String getH5_group_update_url()
    {
        return h5_group_update_url;
    }

    public void setH5_group_update_url(String h5_group_update_url)
    {
        this.h5_group_update_url = h5_group_update_url;
    }

    public String getH5_group_certify_url()
    {
        return h5_group_certify_url;
    }

    public void setH5_group_certify_url(String h5_group_certify_url)
    {
        this.h5_group_certify_url = h5_group_certify_url;
    }

    public AppDownUrlBean getApp_down_url()
    {
        return app_down_url;
    }

    public void setApp_down_url(AppDownUrlBean app_down_url)
    {
        this.app_down_url = app_down_url;
    }

    public CertifyIconBean getCertify_icon()
    {
        return certify_icon;
    }

    public void setCertify_icon(CertifyIconBean certify_icon)
    {
        this.certify_icon = certify_icon;
    }

    public DefaultVcoinModel getDefault_vcoin()
    {
        return default_vcoin;
    }

    public void setDefault_vcoin(DefaultVcoinModel default_vcoin)
    {
        this.default_vcoin = default_vcoin;
    }

    /**
     * Download page of the app; its host marks the app's own QR codes.
     */
    public static class AppDownUrlBean
    {
        /**
         * This holds only one String, so both a null app_down_url and a null android_down_url mean
         * that no address is available.
         */
        private String android_down_url;

        public String getAndroid_down_url()
        {
            return android_down_url;
        }

        public void setAndroid_down_url(String android_down_url)
        {
            this.android_down_url = android_down_url;
        }
    }

    /**
     * Certification badge URLs, indexed by certified_type.
     */
    public static class CertifyIconBean
    {
        /**
         * Because certified_type indexes these lists, check it against size() before get(). For
         * example, type 3 on a three-item list throws IndexOutOfBoundsException, and a null list
         * throws before that.
         */
        private List<String> user;
        private List<String> group;

        public List<String> getUser()
        {
            return user;
        }

        public void setUser(List<String> user)
        {
            this.user = user;
        }

        public List<String> getGroup()
        {
            return group;
        }

        public void setGroup(List<String> group)
        {
            this.group = group;
        }
    }
}
