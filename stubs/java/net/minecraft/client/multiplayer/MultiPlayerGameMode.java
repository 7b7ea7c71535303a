// Stand-in for Minecraft's MultiPlayerGameMode (net.minecraft.client.multiplayer.MultiPlayerGameMode): container clicks go to the server menu.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        // Ignores player and runs no client-side click, unlike Minecraft, which applies the click
        // to the local menu first.
        standin.ClientBridge.clickFromClient(containerId, slotId, mouseButton, clickType);
    }
}
