package com.photo.frame.model;

import java.util.ArrayList;

/** ads.json: the list of house ads. */
public class AdsResponse {
    private ArrayList<Ads> arrayAds;

    public ArrayList<Ads> getArrayAds() {
        return arrayAds;
    }
}
