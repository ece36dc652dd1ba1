package net.fabricmc.fabric.api.networking.v1;

/** Stand-in for Fabric API's PacketSender: only the type the JOIN callback names; nothing calls it. */
public interface PacketSender {
}
