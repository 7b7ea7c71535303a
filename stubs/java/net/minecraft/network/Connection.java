// Stand-in for Minecraft's Connection (net.minecraft.network.Connection): only named by the mod (no real networking here).
package net.minecraft.network;

public class Connection {
}
