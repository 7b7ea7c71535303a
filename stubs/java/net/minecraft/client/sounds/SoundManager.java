// Stand-in for Minecraft's SoundManager (net.minecraft.client.sounds.SoundManager): no audio.
package net.minecraft.client.sounds;

public class SoundManager {
}
