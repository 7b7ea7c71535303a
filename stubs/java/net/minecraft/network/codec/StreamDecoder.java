// Stand-in for Minecraft's StreamDecoder (net.minecraft.network.codec.StreamDecoder): written from the mod's call sites.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
