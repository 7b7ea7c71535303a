// Stand-in for Minecraft's InteractionHand (net.minecraft.world.InteractionHand): written from the mod's call sites.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
