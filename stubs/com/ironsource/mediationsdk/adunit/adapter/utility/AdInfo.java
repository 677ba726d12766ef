// Stand-in for IronSource's ad info: the ad a listener call is about.
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * Empty here, unlike IronSource's AdInfo, which carries the ad network, revenue and other ad data.
 */
public class AdInfo {
}
