// Stand-in for the push SDK's notification-open result, under the obfuscated name the code uses
// (com.onesignal.p1_2; the push SDK is not served). The push service is not rebuilt here, so no
// notification arrives and none is opened.
package com.onesignal;

import org.json.JSONObject;

public class p1_2 {

    private final Content content;

    p1_2(Content content) {
        this.content = content;
    }

    /** What the opened notification carried. */
    public Content d() {
        return content;
    }

    /** The content of a notification: its extra data, its text and its own URL. */
    public static class Content {

        private final JSONObject data;
        private final String body;
        private final String url;

        Content(JSONObject data, String body, String url) {
            this.data = data;
            this.body = body;
            this.url = url;
        }

        /** The extra data sent with the notification, or null. */
        public JSONObject d() {
            return data;
        }

        /** The notification's text. */
        public String f() {
            return body;
        }

        /** The URL to open, or null. */
        public String g() {
            return url;
        }
    }
}
