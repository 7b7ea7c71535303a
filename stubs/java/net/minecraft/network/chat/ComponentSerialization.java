// Stand-in for Minecraft's ComponentSerialization (net.minecraft.network.chat.ComponentSerialization): a component is stored and sent as its JSON text.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public class ComponentSerialization {
    /**
     * Held as JSON strings here; Minecraft's codecs use structured data and NBT.
     */
    public static final Codec<Component> CODEC = Codec.STRING.xmap(
            json -> Component.Serializer.fromJson(json, null), component -> Component.Serializer.toJson(component, null));
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = ByteBufCodecs.STRING_UTF8
            .<Component>map(json -> Component.Serializer.fromJson(json, null), component -> Component.Serializer.toJson(component, null))
            .cast();
}
