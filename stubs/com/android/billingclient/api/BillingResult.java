// Stand-in for Google Play Billing's result type, which the game only names in a listener.
package com.android.billingclient.api;

/**
 * Empty here, unlike Play Billing's BillingResult, which carries a response code and a debug
 * message.
 */
public class BillingResult {
}
