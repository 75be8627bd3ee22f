// Stand-in for the host (Forge): the base of all events.
package net.minecraftforge.eventbus.api;

public abstract class Event {
}
