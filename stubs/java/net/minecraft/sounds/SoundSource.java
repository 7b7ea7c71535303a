// Stand-in for Minecraft's SoundSource (net.minecraft.sounds.SoundSource): written from the mod's call sites.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS, PLAYERS
}
