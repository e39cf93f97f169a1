/*
 * Empty abstract class with no members, so it gives subclasses nothing to implement.
 */
package com.mitezo.mojiezhanji.channelAPI;

public abstract class ChannelAPI {
}
