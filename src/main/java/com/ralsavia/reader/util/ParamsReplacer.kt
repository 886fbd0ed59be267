/*
 * Fills {placeholder} tokens in strings with device, user, date and session values. replaceParams
 * decodes URL-encoded braces, then runs device, user, date and session replacement in that order.
 * Each step uses replaceParam, which swaps one exact token and can URL-encode the value. Values
 * come from ApplicationState, the current user of ReaderApplication and the account in
 * AppAccountList. Strings holding user or session tokens are not logged.
 */
package com.ralsavia.reader.util

import app.model.AppAccountList
import app.reader4.ApplicationState
import app.reader4.ReaderApplication
import app.log.Logger
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date

class ParamsReplacer {
    companion object {
        /**
         * Maps placeholder names to ApplicationState keys. Aliases share a key, so {lang} and
         * {language} both get the state's language value, and {time_zone} gets the timeZone value.
         */
        private val replaceableKeys = hashMapOf<String, String>(
            "projectId" to "projectId",
            "ralsaviaId" to "ralsaviaId",
            "uniqueIdentifier" to "uniqueIdentifier",
            "deviceId" to "deviceId",
            "deviceIds" to "deviceIds",
            "name" to "name",
            "systemName" to "systemName",
            "systemVersion" to "systemVersion",
            "model" to "model",
            "deviceType" to "deviceType",
            "drm" to "drm",
            "fingerprint" to "fingerprint",
            "manufacturer" to "manufacturer",
            "screenWidth" to "screenWidth",
            "screenHeight" to "screenHeight",
            "timestamp" to "timestamp",
            "bundleId" to "bundleId",
            "bundleVersion" to "bundleVersion",
            "bundleCode" to "bundleCode",
            "projectId" to "projectId",
            "hash" to "hash",
            "lang" to "language",
            "time_zone" to "timeZone",
            "connection_type" to "connectionType",
            "language" to "language",
            "timeZone" to "timeZone",
            "connectionType" to "connectionType",
            "publicationId" to "publicationId",
            "issueId" to "issueId",
            "pageId" to "pageId",
            "issueName" to "issueName",
            "aspectRatio" to "aspectRatio",
            "email" to "email",
            "folioVersion" to "folioVersion",
            "screenDpi" to "screenDpi",
            "screenScale" to "screenScale",
            "deviceClass" to "deviceClass",
            "target" to "target"
        )

        /**
         * Treats the input as URL-bound, so %7B and %7D are decoded into braces before matching.
         */
        @JvmStatic
        fun replace(string: String?): String? {
            return replaceParams(string, true)
        }

        /** Java callers' name for replace. */
        @JvmStatic
        fun replaceIn(string: String?): String? = replace(string)

        /** Java callers' name for replaceParam. */
        @JvmStatic
        fun replaceIn(string: String?, key: String, value: String?, fromURL: Boolean): String =
            replaceParam(string, key, value, fromURL)

        /**
         * Returns the value unencoded if UTF-8 is reported unsupported, so the replacement still
         * goes ahead.
         */
        private fun encodeValue(it: String) = try {
            URLEncoder.encode(it, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            it
        }

        /**
         * Replaces every exact, case-sensitive occurrence of key. A null string gives "", and a
         * null or empty value leaves the token in place. Example: "id={userId}" with value "a b"
         * and fromURL true becomes "id=a+b".
         */
        @JvmStatic
        fun replaceParam(string: String?, key: String, value: String?, fromURL: Boolean): String {
            if (string == null) {
                return ""
            }
            var newValue: String = string
            if (value != null && !value.isEmpty()) {
                newValue = newValue.replace(key, if (fromURL) encodeValue(value) else value, false)
            }

            return newValue
        }

        fun replaceParams(string: String?, fromURL: Boolean): String? {
            // A string without a literal { is returned as given, after a verbose log.
            if (string != null && string.contains("{")) {
                var newString: String = if (fromURL) {
                    // Encoded braces in URL input are decoded first so they become matchable placeholders;
                    // values are re-encoded as they are inserted.
                    string.replace("%7B", "{", true).replace("%7D", "}", true)
                } else {
                    string
                }
                // Strings carrying user or session placeholders are never logged
                val loggable = hasNoSensitiveTokens(newString)
                if (loggable) {
                    Logger.verbose("ParamsReplacer.replace(): - before: " + newString)
                }

                try {
                    val isHttp = newString.contains("http://") || newString.contains("https://")

                    newString = replaceDeviceValues(newString, isHttp)

                    newString = replaceUserValues(newString)

                    newString = replaceDate(newString, isHttp)

                    newString = replaceSessionTokens(newString, isHttp)

                    if (loggable) {
                        Logger.verbose("ParamsReplacer.replace(): - after: " + newString)
                    }
                } catch (e: Exception) {
                    // A failing step stops the chain, but replacements made before it stay in the
                    // returned string.
                    if (loggable) {
                        Logger.warning("ParamsReplacer.replace(): - Error replacing parameters for string: " + newString + " " + e)
                    }
                }
                return newString
            }
            Logger.verbose("ParamsReplacer.replace(): - unchanged: " + string)
            return string
        }

        private fun replaceSessionTokens(string: String, fromURL: Boolean): String {
            var newString = string
            // Both tokens come from the current app account; a null or empty value leaves its
            // token unreplaced.
            val appAccount = AppAccountList.getInstance(ReaderApplication.app.applicationContext).getAppAccount()
            newString = replaceParam(newString, "{SSOSessionToken}", appAccount.ssoSessionToken, fromURL)

            newString = replaceParam(newString, "{loginUserId}", appAccount.loginUserId, fromURL)

            return newString
        }

        private fun replaceDate(string: String, fromURL: Boolean): String {
            // Formats the current date in the default time zone as eight digits: year, then month,
            // then day.
            val dateFormat = SimpleDateFormat("yyyyMMdd")
            val date = Date()
            val strDate = dateFormat.format(date)
            return replaceParam(string, "{date}", strDate, fromURL)
        }

        /**
         * Receives the brace-decoded string, so encoded forms such as %7BuserId%7D in URL input
         * also count as sensitive.
         */
        private fun hasNoSensitiveTokens(string: String): Boolean {
            return !string.contains("{SSOSessionToken}") && !string.contains("{loginUserId}") && !string.contains("{userId}") && !string.contains(
                "{userEmail}"
            )
        }

        private fun replaceDeviceValues(string: String, fromURL: Boolean): String {
            var newString = string
            val state = ApplicationState.getInstance().fullState
            for (key in replaceableKeys.keys) {
                // The bare name is only a prefilter; just the braced token is replaced, and an
                // empty state value leaves it in place.
                if (newString.contains(key)) {
                    val value = ApplicationState.getStringOrEmpty(state, replaceableKeys[key])
                    newString = replaceParam(newString, "{" + key + "}", value, fromURL)
                }
            }
            return newString
        }

        private fun replaceUserValues(string: String): String {
            var newString = string
            val user = ReaderApplication.app.currentUser
            // Without a current user, {userId} and {userEmail} stay unreplaced; with one, both
            // values are URL-encoded whatever the input.
            if (user != null) {
                val userId = user.userId
                val userEmail = user.userEmail
                newString = replaceParam(newString, "{userId}", userId.toString(), true)
                newString = replaceParam(newString, "{userEmail}", userEmail, true)
            }
            return newString
        }
    }
}
