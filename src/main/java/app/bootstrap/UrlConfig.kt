package app.bootstrap

/**
 * Base URLs of the app's own servers; each ends with "/".
 */
object UrlConfig {
    /** The home tabs' web pages and the study-record API. */
    val jpTalkUrl = "https://jptalk.example/"

    /** The app API: active report, study records, oral reports. */
    val xyaiUrl = "https://xyai.example/"
}
