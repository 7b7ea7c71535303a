// Stand-in for Minecraft's AbstractClientPlayer (net.minecraft.client.player.AbstractClientPlayer): a player on the client side.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel clientLevel, GameProfile gameProfile) {
        // Always starts at the origin facing 0, unlike Minecraft, which uses the level's shared
        // spawn.
        super(clientLevel, new BlockPos(0, 0, 0), 0.0F, gameProfile);
    }
}
