package com.photo.frame.model;

import com.photo.frame.network.Download;

/** One house ad of ads.json. Its icon and cover are paths on the ads server. */
public class Ads {
    private String packageName;
    private String appName;
    private String description;
    private String actionText;
    private String iconLink;
    private String coverLink;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public String getActionText() {
        return actionText;
    }

    public String getIconLink() {
        return Download.serverUrl(iconLink);
    }

    public String getCoverLink() {
        return Download.serverUrl(coverLink);
    }
}
