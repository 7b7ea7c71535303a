package com.syveza.sweconm.client.screen;

import com.syveza.sweconm.client.gui.ClientGuiData;
import com.syveza.sweconm.economy.market.MarketData;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Removes one player from <em>every</em> market you own. Pick a player from the
 * aggregated trusted list across your markets; the note shows how many of your
 * markets trust the chosen player, and confirming removes them from all of them.
 */
public class UntrustAllScreen extends PickPlayerScreen {

    public UntrustAllScreen(Screen parent) {
        super(parent, Component.translatable("screen.sweconm.untrust_all.title"));
    }

    /** Trusted name -> number of owned markets that trust them, case-insensitive, name-sorted. */
    private Map<String, Integer> trustedCounts() {
        // Names that differ only by case merge into one entry, and the list is sorted
        // alphabetically ignoring case.
        Map<String, Integer> counts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (MarketData m : ClientGuiData.marketsOwnedBy(minecraft.player.getUUID())) {
            for (UUID id : m.getAllTrusted()) {
                // Each market adds one per trusted id, so the count is the number of markets that
                // trust that name.
                counts.merge(ClientGuiData.name(id), 1, Integer::sum);
            }
        }
        return counts;
    }

    /** Resolves a trusted name back to an id string for the command. */
    private String idOf(String name) {
        for (MarketData m : ClientGuiData.marketsOwnedBy(minecraft.player.getUUID())) {
            for (UUID id : m.getAllTrusted()) {
                // The first id whose name matches (case ignored) wins; if two trusted players
                // share a name apart from case, only one is resolved.
                if (ClientGuiData.name(id).equalsIgnoreCase(name)) return id.toString();
            }
        }
        // With no match, the typed name is sent in the command as-is.
        return name; // unknown names pass through as-is
    }

    @Override
    protected Component subtitle() {
        return Component.translatable("screen.sweconm.untrust_all.subtitle");
    }

    @Override
    protected Component pickLabel() {
        return Component.translatable("screen.sweconm.untrust_all.player");
    }

    @Override
    protected List<String> players() {
        // A copy of the keys, so the picker list doesn't change when the map is rebuilt on the
        // next call.
        return List.copyOf(trustedCounts().keySet());
    }

    @Override
    protected Component note() {
        if (chosen == null) return null;
        return Component.translatable("screen.sweconm.untrust_all.note",
                chosen, trustedCounts().getOrDefault(chosen, 0));
    }

    @Override
    protected Component actionLabel() {
        return Component.translatable("screen.sweconm.untrust_all.action");
    }

    @Override
    protected int actionWidth() {
        return 58;
    }

    @Override
    protected void act(String player) {
        // Counted again at click time, so the confirm message reflects the current data.
        int count = trustedCounts().getOrDefault(player, 0);
        minecraft.setScreen(new ConfirmPanelScreen(this,
                Component.translatable("screen.sweconm.untrust_all.confirm.title"),
                Component.translatable("screen.sweconm.untrust_all.confirm.message", player, count),
                null, null, ConfirmPanelScreen.confirm(), () -> {
            // Remove this player from every market you own.
            minecraft.player.connection.sendCommand("sweconm market trust remove " + idOf(player) + " all");
            minecraft.setScreen(parent); // back to the screen that opened this one
        }));
    }
}
