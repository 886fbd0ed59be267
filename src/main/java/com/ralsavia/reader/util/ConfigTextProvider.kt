/*
 * Picks the account warning text: the configured value unless it is null, empty or
 * whitespace-only, else the bundled account_warning string resource.
 */
package com.ralsavia.reader.util

import android.content.Context
import app.config2.AppConfiguration
import com.ralsavia.android.weinmagazinde.R

class ConfigTextProvider {
    companion object {

        fun getWarningText(context: Context, configuration: AppConfiguration): String {
            return configuration.accountTextWarning
                    .takeUnless { it.isNullOrBlank() }
                    ?: context.getString(R.string.account_warning)
        }
    }
}
