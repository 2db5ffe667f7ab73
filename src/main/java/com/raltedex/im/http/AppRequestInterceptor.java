/*
 * Request interceptor that adds client metadata to each request's parameters before it runs. The
 * metadata is the platform, the app version name and code, a language tag derived from the current
 * app language, and the stored user's _token when a user record exists. Neither hook returns a
 * response of its own.
 */
package com.raltedex.im.http;

import android.content.pm.PackageInfo;

import com.raltedex.im.dao.UserModelDao;
import com.raltedex.im.model.UserModel;
import com.sd.lib.http.IRequest;
import com.sd.lib.http.IResponse;
import com.sd.lib.http.interceptor.IRequestInterceptor;
import com.sd.lib.langmgr.LanguageModel;
import com.sd.lib.utils.context.FContext;
import com.sd.lib.utils.context.FPackageUtil;
import com.sd.libcore.utils.LogUtil;

import java.util.Locale;

public class AppRequestInterceptor implements IRequestInterceptor
{
    @Override
    public IResponse beforeExecute(IRequest request)
    {
        fillDefaultValue(request);
        LogUtil.i("beforeExecute:" + request.toString());
        return null;
    }

    private void fillDefaultValue(IRequest request)
    {
        PackageInfo info = FPackageUtil.getPackageInfo();
        request.getParams()
                .put("sdk_type", "android")
                .put("sdk_version_name", info.versionName)
                .put("sdk_version", info.versionCode)
                .put("_lang", getLang()); // 当前语言

        // 已登录时附带用户token
        UserModel user = UserModelDao.query();
        // With no stored user record the request goes out without _token, matching the rule that
        // the token is attached only when logged in.
        if (user != null)
            request.getParams().put("_token", user.get_token());
    }

    private String getLang()
    {
        Locale locale = LanguageModel.getCurrent(FContext.get()).toLocale();
        // Locale.equals compares language, country and variant, so only a locale that is exactly
        // English with no country matches; en_US, for example, falls through to zh-cn.
        if (Locale.ENGLISH.equals(locale))
        {
            return "en-us";
        } else if (Locale.SIMPLIFIED_CHINESE.equals(locale))
        {
            return "zh-cn";
        } else if (Locale.TRADITIONAL_CHINESE.equals(locale))
        {
            return "zh-hk";
        } else
        {
            // Any locale not matched above is sent as zh-cn.
            return "zh-cn";
        }
    }

    @Override
    public IResponse afterExecute(IRequest request, IResponse response)
    {
        return null;
    }
}
