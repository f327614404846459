/*
 * Empty marker posted on the event bus when saved modules change.
 */
package com.zalrano.weatherad.event;

public class ModuleChangedEvent {
}
