package app.deeplink

//DeepLinkCommand class to represent an app command and deep link string
data class DeepLinkCommand(
    val appCommand: String,
    val deepLink: String
)
