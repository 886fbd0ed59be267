package app.notifications

/**
 * Notification settings applied at startup. Only its class name is used so far (see
 * classref.ClassNames), so it carries no members.
 */
class StartupConfig
