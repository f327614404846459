/*
 * Empty marker posted on the event bus after the theme changes.
 */
package com.zalrano.weatherad.event;

public class ThemeChangedEvent {
}
