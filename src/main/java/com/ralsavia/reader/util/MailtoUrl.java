/*
 * Splits a mailto URL into recipient, subject, cc and body using regex on the raw text, then
 * percent-decodes each part. A part that is missing becomes an empty string. The instance only
 * holds the four results for the getters.
 */
package com.ralsavia.reader.util;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailtoUrl {

    private String to;
    private String subject;
    private String cc;
    private String body;

    private MailtoUrl(String to, String subject, String cc, String body) {
        this.to = to;
        this.subject = subject;
        this.cc = cc;
        this.body = body;
    }

    private static String regexMail(String url) {

        String result = "";
        final Pattern pattern = Pattern.compile("mailto:(.*?)\\?");
        final Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            result = matcher.group(1);
        } else {
            final String[] comp = url.split("mailto:");
            if (comp.length == 2) {
                result = comp[1];
            }
        }
        return result;
    }

    private static String extractParam(String url, String param) {
        if (param.compareTo("mailto") == 0)
            return regexMail(url);
        else {
            String result = "";
            // The value runs to the next "&"; for example, "subject=Hi&body=x" gives "Hi" for
            // subject. The last parameter has no trailing "&", so it falls to the split branch:
            // splitting on "body=" yields two pieces and "x". If the name appears twice, the split
            // yields three pieces and the result is "".
            final Pattern pattern = Pattern.compile(param + "=(.*?)\\&", Pattern.DOTALL);
            final Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                result = matcher.group(1);
            } else {
                final String[] comp = url.split(param + "=");
                if (comp.length == 2) {
                    result = comp[1];
                }
            }
            return result;
        }
    }

    private static String decodeValue(String value) {
        // A literal "+" in a mailto URL is not a space, so keep it as is.
        return URLDecoder.decode(value.replace("+", "%2B"));
    }

    public static MailtoUrl parse(String url) {
        // Decoding happens after splitting, so an encoded "&" or "?" in a value stays part of
        // the value.
        String to = decodeValue(extractParam(url, "mailto"));
        String subject = decodeValue(extractParam(url, "subject"));
        String body = decodeValue(extractParam(url, "body"));
        String cc = decodeValue(extractParam(url, "cc"));
        // The constructor takes cc before body, which differs from the order in which they are
        // parsed.
        return new MailtoUrl(to, subject, cc, body);
    }

    public String getBody() {
        return body;
    }

    public String getCc() {
        return cc;
    }

    public String getSubject() {
        return subject;
    }

    public String getTo() {
        return to;
    }

}
