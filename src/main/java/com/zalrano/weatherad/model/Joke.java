/*
 * Gson model of the joke reply. The body under showapi_res_body holds the current page number and
 * a list of entries, each with a title, text and image.
 */
package com.zalrano.weatherad.model;

import java.util.List;

/** The joke API's answer: a page of jokes, text ones or picture ones. */
public class Joke {
    /**
     * Null when the reply lacks this key; JokePicFragment treats that case as an error.
     */
    private ShowapiResBodyBean showapi_res_body;

    public ShowapiResBodyBean getShowapi_res_body() {
        return showapi_res_body;
    }

    public static class ShowapiResBodyBean {
        /**
         * The page the server answered; the fragments store it and send it back as the page
         * parameter.
         */
        private int currentPage;
        private List<ContentlistBean> contentlist;

        public int getCurrentPage() {
            return currentPage;
        }

        public List<ContentlistBean> getContentlist() {
            return contentlist;
        }

        public static class ContentlistBean {
            private String title;
            private String text;
            private String img;

            public String getTitle() {
                return title;
            }

            public String getText() {
                return text;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
