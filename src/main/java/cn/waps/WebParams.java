/*
 * Carries the settings for one WebPageView: base URL, page type, query params, user and offer ids,
 * view type, referrer and a listener. Every string starts empty and the listener starts null.
 * WebPageView.applyParams reads all of them and stores its assembled URL back through setFinalUrl.
 */
package cn.waps;

public class WebParams
{

    public WebParams()
    {
        baseUrl = "";
        type = "";
        params = "";
        extraData = "";
        publisherUserId = "";
        // This is empty, and applyParams copies it over WebPageView's "false", so without
        // setCloseOnFinish("true") startDownload never finishes the activity.
        closeOnFinish = "";
        offerId = "";
        viewType = "";
        referrer = "";
        finalUrl = "";
        listener = null;
    }

    protected String getBaseUrl()
    {
        return baseUrl;
    }

    protected void setListener(AppListener applistener)
    {
        listener = applistener;
    }

    /**
     * A null base URL makes applyParams' indexOf call throw when a view type is set; createView
     * catches the error and returns an empty layout.
     */
    protected void setBaseUrl(String s)
    {
        baseUrl = s;
    }

    /**
     * "feedback" makes WebPageView join the base URL and params with a plain '?' and request
     * portrait orientation.
     */
    protected String getType()
    {
        return type;
    }

    protected void setType(String s)
    {
        type = s;
    }

    protected String getParams()
    {
        return params;
    }

    protected void setParams(String s)
    {
        params = s;
    }

    protected String getExtraData()
    {
        return extraData;
    }

    protected void setExtraData(String s)
    {
        extraData = s;
    }

    protected String getPublisherUserId()
    {
        return publisherUserId;
    }

    protected void setPublisherUserId(String s)
    {
        publisherUserId = s;
    }

    protected String getCloseOnFinish()
    {
        return closeOnFinish;
    }

    protected void setCloseOnFinish(String s)
    {
        closeOnFinish = s;
    }

    protected String getOfferId()
    {
        return offerId;
    }

    protected void setOfferId(String s)
    {
        offerId = s;
    }

    /**
     * Only "OffersWebView" leads createView to build and load the web view.
     */
    protected String getViewType()
    {
        return viewType;
    }

    protected void setViewType(String s)
    {
        viewType = s;
    }

    protected String getReferrer()
    {
        return referrer;
    }

    protected void setReferrer(String s)
    {
        referrer = s;
    }

    /**
     * applyParams ignores the listener for the feedback type.
     */
    protected AppListener getListener()
    {
        return listener;
    }

    protected void setFinalUrl(String s)
    {
        finalUrl = s;
    }

    private String baseUrl;
    private String type;
    private String params;
    private String extraData;
    private String publisherUserId;
    private String closeOnFinish;
    private String offerId;
    private String viewType;
    private String referrer;
    private String finalUrl;
    private AppListener listener;
}
