/*
 * Two constants, IAM and NOTIFICATION, one of which each Influence carries.
 */
package domain

/**
 * The channel an influence on an outcome came through: an in-app message or a notification.
 */
enum class Channel {
    IAM,
    NOTIFICATION
}
