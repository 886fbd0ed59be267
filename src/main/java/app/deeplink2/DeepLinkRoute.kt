/*
 * Maps each deep-link route to a factory that builds the matching BaseCommand from the host
 * activity and a java.net.URI. Each constant overrides createCommand and hands the command one
 * piece of the URI: most pass rawPath, the still percent-encoded path; a few pass rawQuery;
 * SHOWDIALOG and OPENLINK pass one decoded query parameter; and some pass nothing. Constant names
 * and command class names often differ, so read the body, not the name, to see which command runs.
 */
package app.deeplink2

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import java.net.URI

enum class DeepLinkRoute {
    /**
     * For a URI with path /a%20b, rawPath is "/a%20b" with the escape kept; for an opaque URI it
     * is null, and that null reaches the command.
     */
    OPENNEWSSTANDSEARCH {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return ReloadHomeCommand(activity, uri.rawPath)
        }
    },
    OPENBOOKMARKS {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return DownloadListCommand(activity, uri.rawPath)
        }
    },
    OPENNEWSSTAND {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return FeedNewsstandCommand(activity, uri.rawPath)
        }
    },
    /**
     * READ and OPENISSUE build the same IssueOpenCommand from the same rawPath, so the two routes
     * behave alike.
     */
    READ {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return IssueOpenCommand(activity, uri.rawPath)
        }
    },
    OPENISSUE {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return IssueOpenCommand(activity, uri.rawPath)
        }
    },
    OPENFEED {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return ChannelCommand(activity, uri.rawPath)
        }
    },
    /**
     * OPENWEBCONTENT and OPENWEBCONTENTFROMTABBAR share the IssueLookupCommand lookup; the tab-bar
     * subclass differs only in the fallback it overrides.
     */
    OPENWEBCONTENT {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return IssueLookupCommand(activity, uri.rawPath)
        }
    },
    OPENWEBCONTENTFROMTABBAR {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return OpenWebContentFromTabBarCommand(activity, uri.rawPath)
        }
    },
    OPENPAPERLITFEED {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return OpenFeedCommand(activity, uri.rawPath)
        }
    },
    OPENSETTINGS {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return ShowAccountCommand(activity, uri.rawPath)
        }
    },
    OPENACCOUNT {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return OpenSectionCommand(activity, uri.rawPath)
        }
    },
    OPENLASTISSUE {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return LatestIssueCommand(activity, uri.rawPath)
        }
    },
    REDEEMCOUPON {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return RedeemCouponCommand(activity, uri.rawPath)
        }
    },
    /**
     * Ignores the URI entirely; ShowHomeCommand gets only the activity.
     */
    OPENREDEEMCOUPON {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return ShowHomeCommand(activity)
        }
    },
    OPENCONTACTUS {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return ShowStoreCommand(activity, uri.rawPath)
        }
    },
    OPENCREDITS {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return ShowHelpCommand(activity, uri.rawPath)
        }
    },
    OPENLATESTISSUE {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return ReadIssueCommand(activity, uri.rawPath)
        }
    },
    OPENUI {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return BackNavigationActivity(activity, uri.rawPath)
        }
    },
    OPENSSO {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return ShowSettingsCommand(activity, uri.rawPath)
        }
    },
    OPENSUBSCRIPTIONS {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return ShowSearchCommand(activity, uri.rawPath)
        }
    },
    /**
     * The command built here always throws from execute2, so any URI that resolves to CRASH ends
     * in an exception.
     */
    CRASH {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return CrashCommand(activity, uri.rawPath)
        }
    },
    RATETHISAPP {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return RateAppActivity(activity, uri.rawPath)
        }
    },
    DISMISS {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return DismissDialogCommand(activity, uri.rawPath)
        }
    },
    /**
     * TRACKEVENT, SSOLOGIN and UPDATEDPMTOKEN take rawQuery instead of the path: for the query
     * a=1&b=%20 the command receives "a=1&b=%20" still encoded, or null when the URI has no query.
     */
    TRACKEVENT {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return TrackEventCommand(activity, uri.rawQuery)
        }
    },
    SSOLOGIN {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return SsoLoginCommand(activity, uri.rawQuery)
        }
    },
    /**
     * Discards the URI; ResetNavigationCommand gets only the activity.
     */
    SSOLOGOUT {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand? {
            return ResetNavigationCommand(activity)
        }
    },
    UPDATEDPMTOKEN {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return ExecuteActionCommand(activity, uri.rawQuery)
        }
    },
    REQUIREBILLINGPROCESS {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return RequireBillingCommand(activity, uri.rawPath)
        }
    },
    OPENHEADERFEED {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand? {
            return OpenActionCommand(activity, uri.rawPath)
        }
    },
    /**
     * OPENARCHIVE, RESTOREPURCHASES, OPENHOMEWEB, OPENMAGAZINE, OPENDIALOGOFFLINE, OPENMYISSUES
     * and OPENMENUACCOUNT all build their commands from the activity alone.
     */
    OPENARCHIVE {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand? {
            return PublicationListCommand(activity)
        }
    },
    RESTOREPURCHASES {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand? {
            return RestorePurchasesCommand(activity)
        }
    },
    OPENHOMEWEB {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return OpenHomeCommand(activity)
        }
    },
    OPENMAGAZINE {

        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return OpenMagazineCommand(activity)
        }
    },
    OPENDIALOGOFFLINE {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand? {
            return DismissCommand(activity)
        }
    },
    OPENMYISSUES {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand? {
            return OpenZalnoLorCommand(activity)
        }
    },
    OPENMENUACCOUNT {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand? {
            return OpenMenuAccountCommand(activity)
        }
    },
    OPENFEATUREDARTICLE {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand? {
            return OpenFeaturedArticleCommand(activity, uri.rawPath)
        }
    },
    /**
     * Re-parses the URI with android.net.Uri so getQueryParameter can return the decoded "body"
     * value, or null when the parameter is missing; for body=Hi%20there the command receives "Hi
     * there".
     */
    SHOWDIALOG {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return ShowDialogCommand(activity, Uri.parse(uri.toString()).getQueryParameter("body"))
        }
    },
    /**
     * Same conversion as SHOWDIALOG, reading the "url" parameter; OpenUrlCommand turns a null
     * value into an empty string before navigating.
     */
    OPENLINK {
        override fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand {
            return OpenUrlCommand(activity, Uri.parse(uri.toString()).getQueryParameter("url"))
        }
    };

    /**
     * Declared nullable, so callers must handle a missing command even though every constant here
     * constructs one; several overrides narrow the return type to non-null BaseCommand.
     */
    abstract fun createCommand(activity: FragmentActivity, uri: URI): BaseCommand?
}
