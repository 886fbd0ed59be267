package app.notifications

/**
 * Notification settings of a presenter. Only its class name is used so far (see
 * classref.ClassNames), so it carries no members.
 */
class PresenterConfig
