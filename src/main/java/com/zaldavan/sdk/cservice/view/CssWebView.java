/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.zaldavan.sdk.cservice.view;

public class CssWebView {
}
