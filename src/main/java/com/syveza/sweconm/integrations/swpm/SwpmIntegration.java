/*
 * Holds two permission handles that are filled in when the key-permission registration event fires
 * on the mod bus. isAdmin and canBeDeputy check a player against them through a command source
 * built from that player. register has to be called before that event fires, or the handles are
 * never assigned.
 */
package com.syveza.sweconm.integrations.swpm;

import com.syveza.sweconm.ModRef;
import com.syveza.swpm.key.Keys;
import com.syveza.swpm.key.Perm;
import com.syveza.swpm.key.RegisterKeyPermsEvent;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;

/**
 * Integration with swpm. Registers the economy's permission keys and grants them to admins.
 */
public class SwpmIntegration {
	/**
	 * Assigned only in registerPerms, so it is unset until the registration event has run.
	 */
	private static Perm canAdminEconomy;
	private static Perm canBeStateDeputy;

	public static void register(IEventBus modBus) {
		modBus.addListener(RegisterKeyPermsEvent.class, SwpmIntegration::registerPerms);
	}

	public static boolean isAdmin(ServerPlayer player) {
		return Keys.hasPermission(player.createCommandSourceStack(), canAdminEconomy);
	}

	public static boolean canBeDeputy(ServerPlayer player) {
		return Keys.hasPermission(player.createCommandSourceStack(), canBeStateDeputy);
	}

	private static void registerPerms(RegisterKeyPermsEvent event) {
		canAdminEconomy = event.register(ModRef.res("can_admin_economy"));
		canBeStateDeputy = event.register(ModRef.res("can_be_state_deputy"));
		// Both keys go to Keys.ADMIN, so whoever holds that key passes both checks above.
		event.grant(Keys.ADMIN, canAdminEconomy, canBeStateDeputy);
	}
}
