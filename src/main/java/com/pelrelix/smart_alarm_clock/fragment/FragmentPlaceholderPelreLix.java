/*
 * Empty final class with no members, holding no state or behaviour.
 */
package com.pelrelix.smart_alarm_clock.fragment;

public final class FragmentPlaceholderPelreLix {
}
