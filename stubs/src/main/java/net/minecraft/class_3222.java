// Stand-in for Minecraft's server-side player: its server and level, and opening menus, whose
// client counterpart and screen the bound client builds (the host is not available here).
package net.minecraft;

import java.util.OptionalInt;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	public final MinecraftServer field_13995;
	private int nextSyncId;
	private double lastX;
	private double lastY;
	private double lastZ;

	public class_3222(MinecraftServer server, class_3218 level) {
		super(class_1299.PLAYER, level);
		this.field_13995 = server;
	}

	/** Host: the player of this account (its UUID) joins. */
	public class_3222(MinecraftServer server, class_3218 level, java.util.UUID account) {
		this(server, level);
		setUuid(account);
	}

	/**
	 * The player's server level. Generic so that the mod's pattern tests on the result compile on
	 * Java 17 (the game returns the server level type itself and is built on a newer Java).
	 */
	@SuppressWarnings("unchecked")
	public <L extends class_1937> L method_51469() {
		return (L) method_73183();
	}

	/** Opens the factory's menu here, and its counterpart and screen on the player's client. */
	public OptionalInt method_17355(ExtendedScreenHandlerFactory<?> factory) {
		if (this.field_7512 != null) {
			closeMenu();
		}
		this.nextSyncId = this.nextSyncId % 100 + 1;
		class_1703 handler = factory.createMenu(this.nextSyncId, method_31548(), this);
		if (handler == null) {
			return OptionalInt.empty();
		}
		this.field_7512 = handler;
		class_310 client = class_310.method_1551();
		if (client != null && client.serverPlayer() == this) {
			class_1703 clientHandler = handler.type().createClient(this.nextSyncId, method_31548(), factory.getScreenOpeningData(this));
			handler.linkClient(clientHandler);
			client.openHandledScreen(handler.type(), clientHandler, factory.method_5476());
		}
		return OptionalInt.of(this.nextSyncId);
	}

	/** Closes the open menu on the server side only. */
	public void closeMenuFromClient() {
		if (this.field_7512 != null) {
			this.field_7512.method_7595(this);
			this.field_7512 = null;
		}
	}

	/** Closes the open menu and its screen. */
	public void closeMenu() {
		closeMenuFromClient();
		class_310 client = class_310.method_1551();
		if (client != null && client.serverPlayer() == this) {
			client.closeHandledScreen();
		}
	}

	/** Players move as the run moves them: the velocity is the last tick's step. */
	@Override
	public void tick() {
		this.field_6012++;
		method_18800(method_23317() - this.lastX, method_23318() - this.lastY, method_23321() - this.lastZ);
		this.lastX = method_23317();
		this.lastY = method_23318();
		this.lastZ = method_23321();
	}

	@Override
	public void method_5814(double x, double y, double z) {
		super.method_5814(x, y, z);
		if (this.field_6012 == 0) {
			this.lastX = x;
			this.lastY = y;
			this.lastZ = z;
		}
	}
}
