/*
 * Operations on a gift bag held in an item: reading contents, making it a gift, sealing, opening
 * for a player and status checks.
 */
package com.syveza.sweconm.capabilities.giftbag;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public interface IGiftbag {

    GiftbagContents getContents();

    void makeGift(Component name);

    void seal();

    void partyTime(Player player);

    boolean isGift();

    boolean isSealed();

    boolean canConvert();

}
