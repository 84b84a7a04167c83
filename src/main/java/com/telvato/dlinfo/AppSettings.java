/*
 * Keeps one process-wide object that holds the server's config as strings, plus a search counter
 * and flags for which interstitial is waiting. Callers write values through setters and read them
 * through getters. Nothing is saved to disk, so a new process starts with nulls, zeros and false
 * until the config is set again. Several setters are named after a config key but store the value
 * under a field named for its use. In those cases the getter's name, not the setter's, tells what
 * the value controls.
 */
package com.telvato.dlinfo;

/**
 * The app's settings for this process: the config that HomeActivity fetches from the server, and
 * the flags that tell AdActivity which screen comes after the interstitial.
 */
public class AppSettings {

    /**
     * The shared object. Tests clear this field by reflection through its name "instance", so
     * renaming it breaks AppTestBase.resetApp.
     */
    private static AppSettings instance;

    /**
     * Copied from AppConstants when the object is built and never reassigned, because there are no
     * setters for it.
     */
    private final String baseUrl = AppConstants.BASE_URL;
    private final String baseApiUrl = AppConstants.BASE_API_URL;

    /**
     * Each value is kept as the server sent it, as a string even when it is a flag. For example,
     * the tests expect dbMode to read "true", and they switch routing by setting newEnableWebview
     * to "false".
     */
    private String interstitialOnLaunch, interstitialInSearch, interstitialInSearchEveryTime,
            interstitialOnRtoCodes, interstitialOnSearchAnother, interstitialOnGoHome, bannerOnTop,
            newWebViewUrl, appVersionMessage, customRating, vehicleNotFoundMessage, noData,
            siteDownMessage, serverTimeOutDuration, ourApp10Icon, ourApp12Link, vehicleUrl,
            appVersion, newEnableWebview, captchaPopup, enableRtoCodes, sms1, sms2, smsAddress,
            webViewUrl, searchUrl, search1, search2, ourApp10Link, ourApp1Link, ourApp1Icon,
            ourApp2Link, ourApp2Icon, ourApp3Link, ourApp3Icon, ourApp4Link, ourApp4Icon,
            ourApp5Link, ourApp5Icon, ourApp6Link, ourApp6Icon, ourApp7Link, ourApp7Icon,
            ourApp8Link, ourApp8Icon, ourApp9Link, ourApp9Icon;
    // The config's sendSMS, enableWebview, usedCaptcha, search3 to search6, vahanMobile and vahanText,
    // under the names that MainActivity reads them by.
    private String smsFallbackMode, webFallbackMode, otpMode, useDetailsTask, dbMode,
            detailsTaskFallbackMode, otpVerifyPath, smsNumber, smsPrefix;
    /**
     * Milliseconds. It stays 0 until setRateAppAlertDelay parses a value.
     */
    private long ratingDelay;
    /**
     * Both are 0 until they are set. searchCount is a plain int that callers read and write back.
     */
    private int appVersionCode, searchCount;
    /**
     * All start false. configFetched stays false when the config reply cannot be used, as
     * configThatIsNotJsonToasts checks. Each pending flag is raised before an interstitial so the
     * code after the ad knows which screen to open.
     */
    private boolean configFetched, searchAdPending, launchAdPending, rtoAdPending, searchAdEveryTimePending, goHomeAdPending;

    /**
     * Creates the object on the first call and returns that same object until instance is cleared.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBaseApiUrl() {
        return baseApiUrl;
    }

    public void setInterstitialOnLaunch(String value) {
        interstitialOnLaunch = value;
    }

    public void setInterstitialInSearch(String value) {
        interstitialInSearch = value;
    }

    public void setInterstitialInSearchEveryTime(String value) {
        interstitialInSearchEveryTime = value;
    }

    public void setInterstitialOnRtoCodes(String value) {
        interstitialOnRtoCodes = value;
    }

    public void setInterstitialOnSearchAnother(String value) {
        interstitialOnSearchAnother = value;
    }

    public void setInterstitialOnGoHome(String value) {
        interstitialOnGoHome = value;
    }

    public void setBannerOnTop(String value) {
        bannerOnTop = value;
    }

    public void setNewWebViewUrl(String value) {
        newWebViewUrl = value;
    }

    public void setAppVersionMessage(String value) {
        appVersionMessage = value;
    }

    public void setCustomRating(String value) {
        customRating = value;
    }

    public void setVehicleNotFoundMessage(String value) {
        vehicleNotFoundMessage = value;
    }

    public void setNoData(String value) {
        noData = value;
    }

    public void setSiteDownMessage(String value) {
        siteDownMessage = value;
    }

    public void setServerTimeOutDuration(String value) {
        serverTimeOutDuration = value;
    }

    public void setOurApp10Icon(String value) {
        ourApp10Icon = value;
    }

    public void setOurApp12Link(String value) {
        ourApp12Link = value;
    }

    public void setVehicleUrl(String value) {
        vehicleUrl = value;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String value) {
        appVersion = value;
    }

    public String getNewEnableWebview() {
        return newEnableWebview;
    }

    public void setNewEnableWebview(String value) {
        newEnableWebview = value;
    }

    public String getCaptchaPopup() {
        return captchaPopup;
    }

    public void setCaptchaPopup(String value) {
        captchaPopup = value;
    }

    public String getEnableRtoCodes() {
        return enableRtoCodes;
    }

    public void setEnableRtoCodes(String value) {
        enableRtoCodes = value;
    }

    public String getSms1() {
        return sms1;
    }

    public void setSms1(String value) {
        sms1 = value;
    }

    public String getSms2() {
        return sms2;
    }

    public void setSms2(String value) {
        sms2 = value;
    }

    public String getSmsAddress() {
        return smsAddress;
    }

    public void setSmsAddress(String value) {
        smsAddress = value;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String value) {
        webViewUrl = value;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String value) {
        searchUrl = value;
    }

    public String getSearch1() {
        return search1;
    }

    public void setSearch1(String value) {
        search1 = value;
    }

    public String getSearch2() {
        return search2;
    }

    public void setSearch2(String value) {
        search2 = value;
    }

    public String getOurApp10Link() {
        return ourApp10Link;
    }

    public void setOurApp10Link(String value) {
        ourApp10Link = value;
    }

    public String getOurApp1Link() {
        return ourApp1Link;
    }

    public void setOurApp1Link(String value) {
        ourApp1Link = value;
    }

    public String getOurApp1Icon() {
        return ourApp1Icon;
    }

    public void setOurApp1Icon(String value) {
        ourApp1Icon = value;
    }

    public String getOurApp2Link() {
        return ourApp2Link;
    }

    public void setOurApp2Link(String value) {
        ourApp2Link = value;
    }

    public String getOurApp2Icon() {
        return ourApp2Icon;
    }

    public void setOurApp2Icon(String value) {
        ourApp2Icon = value;
    }

    public String getOurApp3Link() {
        return ourApp3Link;
    }

    public void setOurApp3Link(String value) {
        ourApp3Link = value;
    }

    public String getOurApp3Icon() {
        return ourApp3Icon;
    }

    public void setOurApp3Icon(String value) {
        ourApp3Icon = value;
    }

    public String getOurApp4Link() {
        return ourApp4Link;
    }

    public void setOurApp4Link(String value) {
        ourApp4Link = value;
    }

    public String getOurApp4Icon() {
        return ourApp4Icon;
    }

    public void setOurApp4Icon(String value) {
        ourApp4Icon = value;
    }

    public String getOurApp5Link() {
        return ourApp5Link;
    }

    public void setOurApp5Link(String value) {
        ourApp5Link = value;
    }

    public String getOurApp5Icon() {
        return ourApp5Icon;
    }

    public void setOurApp5Icon(String value) {
        ourApp5Icon = value;
    }

    public String getOurApp6Link() {
        return ourApp6Link;
    }

    public void setOurApp6Link(String value) {
        ourApp6Link = value;
    }

    public String getOurApp6Icon() {
        return ourApp6Icon;
    }

    public void setOurApp6Icon(String value) {
        ourApp6Icon = value;
    }

    public String getOurApp7Link() {
        return ourApp7Link;
    }

    public void setOurApp7Link(String value) {
        ourApp7Link = value;
    }

    public String getOurApp7Icon() {
        return ourApp7Icon;
    }

    public void setOurApp7Icon(String value) {
        ourApp7Icon = value;
    }

    public String getOurApp8Link() {
        return ourApp8Link;
    }

    public void setOurApp8Link(String value) {
        ourApp8Link = value;
    }

    public String getOurApp8Icon() {
        return ourApp8Icon;
    }

    public void setOurApp8Icon(String value) {
        ourApp8Icon = value;
    }

    public String getOurApp9Link() {
        return ourApp9Link;
    }

    public void setOurApp9Link(String value) {
        ourApp9Link = value;
    }

    public String getOurApp9Icon() {
        return ourApp9Icon;
    }

    public void setOurApp9Icon(String value) {
        ourApp9Icon = value;
    }

    /**
     * From here on, each setter takes a config key's name but fills a differently named field. For
     * example, setSendSms writes smsFallbackMode, which is read back only through
     * getSmsFallbackMode.
     */
    public void setSendSms(String value) {
        smsFallbackMode = value;
    }

    public String getSmsFallbackMode() {
        return smsFallbackMode;
    }

    public void setEnableWebview(String value) {
        webFallbackMode = value;
    }

    public String getWebFallbackMode() {
        return webFallbackMode;
    }

    public void setUsedCaptcha(String value) {
        otpMode = value;
    }

    public String getOtpMode() {
        return otpMode;
    }

    /**
     * The setters for search3 to search6 fill four unrelated fields: useDetailsTask, dbMode,
     * detailsTaskFallbackMode and otpVerifyPath. They are not a list of search entries, unlike
     * search1 and search2.
     */
    public void setSearch3(String value) {
        useDetailsTask = value;
    }

    public String getUseDetailsTask() {
        return useDetailsTask;
    }

    public void setSearch4(String value) {
        dbMode = value;
    }

    public String getDbMode() {
        return dbMode;
    }

    public void setSearch5(String value) {
        detailsTaskFallbackMode = value;
    }

    public String getDetailsTaskFallbackMode() {
        return detailsTaskFallbackMode;
    }

    public void setSearch6(String value) {
        otpVerifyPath = value;
    }

    public String getOtpVerifyPath() {
        return otpVerifyPath;
    }

    /**
     * The config's vahanMobile and vahanText become the SMS number and the text prefix.
     */
    public void setVahanMobile(String value) {
        smsNumber = value;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public void setVahanText(String value) {
        smsPrefix = value;
    }

    public String getSmsPrefix() {
        return smsPrefix;
    }

    /** The config's rateAppAlertDelay, in milliseconds. */
    public void setRateAppAlertDelay(String value) {
        // The string must be a plain integer. "3000" becomes 3000L, while null, "" or "3s" throws
        // NumberFormatException, and ratingDelay then keeps its old value.
        ratingDelay = Long.parseLong(value);
    }

    public long getRatingDelay() {
        return ratingDelay;
    }

    public void setAppVersionCode(int value) {
        appVersionCode = value;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int value) {
        searchCount = value;
    }

    public boolean isConfigFetched() {
        return configFetched;
    }

    /**
     * Set only by the code that handles the config reply, which reads it to decide whether
     * searches may proceed.
     */
    public void setConfigFetched(boolean value) {
        configFetched = value;
    }

    public boolean isSearchAdPending() {
        return searchAdPending;
    }

    /**
     * The pending flags carry no data of their own. Whoever shows the ad sets one, and the code
     * after the ad reads it to choose the next screen.
     */
    public void setSearchAdPending(boolean value) {
        searchAdPending = value;
    }

    public boolean isLaunchAdPending() {
        return launchAdPending;
    }

    public void setLaunchAdPending(boolean value) {
        launchAdPending = value;
    }

    public boolean isRtoAdPending() {
        return rtoAdPending;
    }

    public void setRtoAdPending(boolean value) {
        rtoAdPending = value;
    }

    public boolean isSearchAdEveryTimePending() {
        return searchAdEveryTimePending;
    }

    public void setSearchAdEveryTimePending(boolean value) {
        searchAdEveryTimePending = value;
    }

    public boolean isGoHomeAdPending() {
        return goHomeAdPending;
    }

    public void setGoHomeAdPending(boolean value) {
        goHomeAdPending = value;
    }
}
