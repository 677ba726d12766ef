// Stand-in for IronSource's placement: where a rewarded video was shown.
package com.ironsource.mediationsdk.model;

/**
 * Empty here, unlike IronSource's Placement, which carries its name and its reward name and
 * amount.
 */
public class Placement {
}
