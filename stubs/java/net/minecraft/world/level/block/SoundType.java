// Stand-in for Minecraft's SoundType (net.minecraft.world.level.block.SoundType): written from the mod's call sites.
package net.minecraft.world.level.block;

// The headless host plays no sounds, so a sound type keeps only its volume and pitch.
public class SoundType {
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F);
    public static final SoundType STONE = new SoundType(1.0F, 1.0F);
    public static final SoundType METAL = new SoundType(1.0F, 1.5F);

    public final float volume;
    public final float pitch;

    private SoundType(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }
}
