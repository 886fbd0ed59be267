/*
 * Sets a crash listener that attaches a platform.txt text file to every report, then starts App
 * Center with only the Crashes service. With a null or empty key it returns before doing either.
 */
package common

import android.app.Application
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.AbstractCrashesListener
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog
import com.microsoft.appcenter.crashes.model.ErrorReport

/**
 * Starts App Center crash reporting for the app; each crash report carries the platform key of
 * the project, so reports of the apps built from one code base can be told apart.
 */
object AppCenterSetup {

    fun start(application: Application, platform: String?, appKey: String?) {
        if (appKey.isNullOrEmpty()) {
            return
        }
        Crashes.setListener(object : AbstractCrashesListener() {
            override fun getErrorAttachments(report: ErrorReport): Iterable<ErrorAttachmentLog> =
                listOf(ErrorAttachmentLog.attachmentWithText("platform=" + platform.orEmpty(), "platform.txt"))
        })
        AppCenter.start(application, appKey, Crashes::class.java)
    }
}
