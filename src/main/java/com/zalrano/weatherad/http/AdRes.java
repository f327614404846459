/*
 * Gson-mapped ad reply: a return code and a list of ads. Each ad carries its action type, target
 * url, package, deeplink, image, display texts and tracking url lists. AdsBean is Serializable so
 * that a single ad can travel in fragment arguments.
 */
package com.zalrano.weatherad.http;

import java.io.Serializable;
import java.util.List;

public class AdRes {
    private int returncode;
    private List<AdsBean> ads;

    public int getReturncode() {
        return returncode;
    }

    public List<AdsBean> getAds() {
        return ads;
    }

    public static class AdsBean implements Serializable {
        /**
         * Action type: SplashFragment opens url in-app for 1, downloads url as an APK for 2 and
         * opens deeplink in-app for 4.
         */
        private int adct;
        private String url;
        private String pack;
        private String deeplink;
        private String imgurl;
        private String displaytitle;
        private String displaytext;
        private List<String> imgtracking;
        private List<String> thclkurl;

        public int getAdct() {
            return adct;
        }

        public String getUrl() {
            return url;
        }

        public String getPack() {
            return pack;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getDisplaytitle() {
            return displaytitle;
        }

        public String getDisplaytext() {
            return displaytext;
        }

        public List<String> getImgtracking() {
            return imgtracking;
        }

        public List<String> getThclkurl() {
            return thclkurl;
        }

        @Override
        public String toString() {
            // Prints only type, url and image url, leaving out the texts and tracking lists.
            return "AdsBean{adct=" + adct + ", url=" + url + ", imgurl=" + imgurl + "}";
        }
    }
}
