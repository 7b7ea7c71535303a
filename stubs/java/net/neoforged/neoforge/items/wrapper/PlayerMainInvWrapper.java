// Stand-in for NeoForge's PlayerMainInvWrapper (net.neoforged.neoforge.items.wrapper.PlayerMainInvWrapper): written from the mod's call sites.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.entity.player.Inventory;

/**
 * Unlike NeoForge, inserting through this wrapper sets no pop time and broadcasts no menu changes.
 */
public class PlayerMainInvWrapper extends RangedWrapper {
    private final Inventory inventoryPlayer;

    public PlayerMainInvWrapper(Inventory inv) {
        super(new InvWrapper(inv), 0, inv.items.size());
        this.inventoryPlayer = inv;
    }

}
