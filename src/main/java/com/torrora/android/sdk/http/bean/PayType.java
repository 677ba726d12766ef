/*
 * An empty type with no fields or methods.
 */
package com.torrora.android.sdk.http.bean;

public class PayType {
}
