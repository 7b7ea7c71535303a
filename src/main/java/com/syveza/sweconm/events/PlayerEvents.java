/*
 * Ties the bank to player lifecycle events. Logging in fetches the player's account, syncs it, and
 * prints transfers received while offline. It then pays either the one-time starting balance or,
 * on later logins, an available daily claim. Logging out recalculates the inventory balance. A
 * player killed by another player loses a random share of their balance to the killer.
 */
package com.syveza.sweconm.events;

import com.syveza.sweconm.config.ModConfigs;
import com.syveza.sweconm.data.SWEconMSavedData;
import com.syveza.sweconm.economy.Bank;
import com.syveza.sweconm.economy.accounts.PlayerAccount;

import net.minecraft.Util;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sweconm")
public class PlayerEvents {

    @SubscribeEvent
    public static void onPlayerLogIn(PlayerEvent.PlayerLoggedInEvent event) {
        ServerPlayer player = (ServerPlayer) event.getPlayer();

        Bank bank = SWEconMSavedData.get(player.f_19853_).getBank();
        PlayerAccount account = bank.getAccount(player.m_142081_());
        bank.syncAccount(player.m_142081_());

        account.printOfflineTransfers();

        // The first login pays only the starting balance. The daily claim and the removal of the
        // offline exchange happen only on later logins.
        if (!account.hasClaimedStartingBalance()) {
            account.claimStartingBalance();
        } else {
            if (account.canClaim()) {
                account.claimDaily(true);
            }
            bank.removeOfflineExchange(player.m_142081_());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogOut(PlayerEvent.PlayerLoggedOutEvent event) {
        ServerPlayer player = (ServerPlayer) event.getPlayer();

        Bank bank = SWEconMSavedData.get(player.f_19853_).getBank();
        PlayerAccount account = bank.getAccount(player.m_142081_());

        account.calculateInventoryBalance();
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity().f_19853_.m_5776_()) return;
        if (event.getEntityLiving() instanceof Player target) {
            if (event.getSource().m_7639_() instanceof Player killer) {
                // Get percentage to steal
                int stealPercentage = target.f_19853_.f_46441_.nextInt(0, ModConfigs.stealPercentage.get() + 1);

                // A draw of 0 ends the handler without any message, not even the poor-target
                // messages.
                if (stealPercentage == 0) return;

                Bank bank = SWEconMSavedData.get(target.f_19853_).getBank();
                PlayerAccount killerAccount = bank.getAccount(killer.m_142081_());
                PlayerAccount targetAccount = bank.getAccount(target.m_142081_());

                // A target below the configured minimum loses nothing, and both players are told
                // why.
                if (targetAccount.getBalance() < ModConfigs.minimumThymsToSteal.get()) {
                    killer.m_6352_(new TranslatableComponent("steal.poor.killer", target.m_5446_()), Util.f_137441_);
                    target.m_6352_(new TranslatableComponent("steal.poor.target", killer.m_5446_()), Util.f_137441_);
                    return;
                }

                // The cast truncates toward zero: a balance of 255 at 10 percent gives 25.5,
                // stored as 25.
                long toSteal = (long) (targetAccount.getBalance() * (stealPercentage / 100D));

                targetAccount.withdraw(toSteal, false);
                killerAccount.deposit(toSteal, false);

                target.m_6352_(new TranslatableComponent("steal.target", killer.m_5446_(), toSteal), Util.f_137441_);
                killer.m_6352_(new TranslatableComponent("steal.killer", target.m_5446_(), toSteal), Util.f_137441_);
            }
        }
    }
}
