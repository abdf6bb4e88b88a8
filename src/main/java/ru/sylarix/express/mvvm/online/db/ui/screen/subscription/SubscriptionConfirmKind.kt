/*
 * Lists three subscription actions: purchasing, and enabling or cancelling auto-renewal.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

enum class SubscriptionConfirmKind { PURCHASE, ENABLE_AUTORENEW, CANCEL_AUTORENEW }
