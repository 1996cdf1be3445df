/*
 * Declares an empty final class with no fields or methods.
 */
package com.pelrelix.smart_alarm_clock;

public final class Placeholder {
}
