/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lanvelor.common.fn.web.base;

class PlaceholderBase {
}
