/*
 * Builds the JSON login request for an SSO deep link from the query parameters and passes it to
 * the presenter's startLogin. buildPayload runs every helper against one map, and the helpers that
 * remove keys run before addInfo, so info keeps only the leftover parameters.
 */
package app.deeplink2

import androidx.fragment.app.FragmentActivity
import app.deviceid.DeviceInfo
import org.json.JSONObject
import java.net.URLDecoder

class SsoLoginCommand(activity: FragmentActivity?, rawQuery: String?) : BaseSsoLoginCommand(activity, rawQuery) {

    override fun execute2() {
        ssoLoginPresenter.startLogin(buildPayload())
    }

    private fun buildPayload(): JSONObject {
        return JSONObject().also {
            // For loginType=sso&username=u&password=p&lang=en this yields loginType "sso",
            // credentials {username:u, password:p} and info {lang:en}.
            queryParams.run {
                addLoginType(it, this)
                addCredentials(it, this)
                addInfo(it, this)
                addDeviceId(it)
                addPayload(it)
            }

        }

    }

    private fun addLoginType(loginSession: JSONObject, allParams: MutableMap<String?, String?>) {
        // Only loginType is URL-decoded here; org.json drops a key whose value is null, so a
        // missing parameter leaves no loginType entry.
        loginSession.put("loginType", allParams.remove("loginType")?.let { URLDecoder.decode(it, "UTF-8") })
    }

    private fun addInfo(loginSession: JSONObject, allParams: MutableMap<String?, String?>) {
        loginSession.put("info", JSONObject().also {
            allParams.keys.forEach { key ->
                it.put(key, allParams[key])
            }
        })
    }

    private fun addCredentials(loginSession: JSONObject, allParams: MutableMap<String?, String?>) {
        loginSession.put("credentials", JSONObject().also {
            it.put("username", allParams.remove("username"))
            it.put("password", allParams.remove("password"))
        })
    }

    private fun addDeviceId(loginSession: JSONObject) {
        loginSession.put("deviceId", DeviceInfo.getInstance().getDeviceId())
    }

    private fun addPayload(loginSession: JSONObject) {
        // The device id is written again inside payload, next to a bundle id read from the package
        // info of the app's own package.
        loginSession.put("payload", JSONObject().also { json ->
            json.put("deviceId", DeviceInfo.getInstance().getDeviceId())
            json.put("bundleId", activity.applicationContext.run {
                packageManager.getPackageInfo(packageName, 0).packageName
            })
        })
    }
}
