// Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player.LocalPlayer): the headless client's player (same profile as its server player); messages shown to it are kept.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection = new ClientPacketListener();
    /** Stand-in: every message shown to this player (chat or action bar). */
    public final List<Component> received = new ArrayList<>();

    public LocalPlayer(ClientLevel clientLevel, GameProfile gameProfile) {
        super(clientLevel, gameProfile);
    }

    /**
     * Ignores actionBar, where Minecraft shows such messages on the action bar instead of chat.
     */
    @Override
    public void displayClientMessage(Component chatComponent, boolean actionBar) {
        received.add(chatComponent);
        System.out.println("[client " + getGameProfile().getName() + "] " + chatComponent.getString());
    }

    @Override
    public void sendSystemMessage(Component component) {
        displayClientMessage(component, false);
    }

    /** Closes the open menu here and on the server. */
    @Override
    public void closeContainer() {
        standin.ClientBridge.closeFromClient(containerMenu.containerId);
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }
}
