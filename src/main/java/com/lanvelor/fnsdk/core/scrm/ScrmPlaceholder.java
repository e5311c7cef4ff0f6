/*
 * Empty package-private class with no members or behavior.
 */
package com.lanvelor.fnsdk.core.scrm;

class ScrmPlaceholder {
}
