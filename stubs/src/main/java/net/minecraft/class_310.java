// Stand-in for Minecraft's client: the one client, bound to one server player; holds the open screen, window, mouse, options and the interaction manager, and takes input, ticks and frames from the host.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;

public class class_310 {
	/** Window size in pixels and GUI scale: a 640 by 360 GUI. */
	public static final int WINDOW_WIDTH = 1280;
	public static final int WINDOW_HEIGHT = 720;
	public static final double GUI_SCALE = 2.0;
	/** Two presses on the same spot with the same button within this many client ticks are a double click. */
	public static final int DOUBLE_CLICK_TICKS = 5;

	private static class_310 instance;

	private final class_3222 player;
	/** The player (the same object as the server player). */
	public final class_1657 field_1724;
	/** The client's view of the player's level. */
	public class_1937 field_1687;
	private class_1937 viewedLevel;
	/** The open screen, or null. */
	public class_437 field_1755;
	public final InteractionManager field_1761 = new InteractionManager();
	public final Mouse field_1729 = new Mouse();
	public final Options field_1690 = new Options();
	public final class_327 font = new class_327();
	private final class_1041 window;
	/** Host input state: whether shift is held during clicks. */
	public boolean shiftDown;
	private int ticks;
	private int lastClickButton = -1;
	private double lastClickX;
	private double lastClickY;
	private int lastClickTick;
	/**
	 * Host: a slow link: the opening of a menu the server opened reaches this client only at the
	 * start of its menuOpenLag-th tick from now (0: at once). The server's close of the menu before
	 * it is not delayed.
	 */
	public int menuOpenLag;
	private Runnable pendingOpen;
	private int pendingOpenTicks;

	private class_310(class_3222 player) {
		this.player = player;
		this.field_1724 = player;
		this.window = new class_1041(WINDOW_WIDTH, WINDOW_HEIGHT, GUI_SCALE);
		this.refreshLevel();
	}

	/** The client. */
	public static class_310 method_1551() {
		return instance;
	}

	/** Host: creates the client bound to this player and starts it. */
	public static class_310 start(class_3222 player) {
		if (instance != null) {
			instance.window.destroy();
		}
		instance = new class_310(player);
		instance.method_1514();
		return instance;
	}

	/** Client start work: sets up the entity renderers. */
	public void method_1514() {
		standin.render.EntityRenderers.init(this);
	}

	/** The server-side player this client plays as. */
	public class_3222 serverPlayer() {
		return this.player;
	}

	public class_1041 method_22683() {
		return this.window;
	}

	/** Opens a screen (null: none). The old screen is told it is removed; the new one is laid out at the GUI size. */
	public void method_1507(class_437 screen) {
		class_437 old = this.field_1755;
		if (old != null) {
			old.method_25432();
		}
		this.field_1755 = screen;
		this.lastClickButton = -1;
		if (screen == null && old != null) {
			// With no screen the game view holds the mouse: the cursor goes to the window's centre.
			this.window.setCursor(this.window.width() / 2.0, this.window.height() / 2.0);
		}
		if (screen != null) {
			screen.init(this, this.window.guiWidth(), this.window.guiHeight());
		}
	}

	/** Host: one client tick: start-tick listeners, the screen's tick, end-tick listeners. */
	public void tick() {
		this.ticks++;
		this.refreshLevel();
		if (this.pendingOpen != null && --this.pendingOpenTicks <= 0) {
			Runnable open = this.pendingOpen;
			this.pendingOpen = null;
			open.run();
		}
		ClientTickEvents.START_CLIENT_TICK.invoker().onTick(this);
		if (this.field_1755 != null) {
			this.field_1755.method_25393();
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onTick(this);
	}

	/** Host: draws a frame (world, then the open screen) into a fresh draw context and returns it. */
	public class_332 renderFrame() {
		this.refreshLevel();
		class_332 context = new class_332();
		standin.render.EntityRenderers.renderFrame(this);
		if (this.field_1755 != null) {
			this.field_1755.method_25394(context, (int) this.guiMouseX(), (int) this.guiMouseY(), 0.0F);
		}
		return context;
	}

	/** Host: opens the screen registered for this handler type around the client-side handler. */
	public void openHandledScreen(ExtendedScreenHandlerType<?, ?> type, class_1703 clientHandler, class_2561 title) {
		Runnable open = () -> this.method_1507(class_3929.create(type, clientHandler, this.field_1724.method_31548(), title));
		if (this.menuOpenLag > 0) {
			this.pendingOpen = open;
			this.pendingOpenTicks = this.menuOpenLag;
		} else {
			open.run();
		}
	}

	/** Host: the server closed the menu, so a container screen closes (and an opening not yet arrived is dropped). */
	public void closeHandledScreen() {
		this.pendingOpen = null;
		if (this.field_1755 instanceof class_465) {
			this.method_1507(null);
		}
	}

	/** Host: the handler of the open container screen, or null. */
	public class_1703 clientHandler() {
		return this.field_1755 instanceof class_465<?> handled ? handled.field_2797 : null;
	}

	/** Host: moves the cursor to (x, y) in GUI units. */
	public void moveMouse(double x, double y) {
		this.window.setCursor(x * this.window.method_4495(), y * this.window.method_4495());
	}

	public double guiMouseX() {
		return this.window.cursorX() / this.window.method_4495();
	}

	public double guiMouseY() {
		return this.window.cursorY() / this.window.method_4495();
	}

	/** Host: mouse press at (x, y) in GUI units; a double click when it repeats the last press (same spot and button) within DOUBLE_CLICK_TICKS. */
	public boolean click(double x, double y, int button) {
		boolean doubled = button == this.lastClickButton && x == this.lastClickX && y == this.lastClickY
				&& this.ticks - this.lastClickTick <= DOUBLE_CLICK_TICKS;
		boolean taken = this.click(x, y, button, doubled);
		this.lastClickButton = doubled ? -1 : button;
		this.lastClickX = x;
		this.lastClickY = y;
		this.lastClickTick = this.ticks;
		return taken;
	}

	public boolean click(double x, double y, int button, boolean doubled) {
		this.moveMouse(x, y);
		return this.field_1755 != null && this.field_1755.method_25402(new class_11909(x, y, button), doubled);
	}

	/** Host: mouse release at (x, y). */
	public boolean release(double x, double y, int button) {
		this.moveMouse(x, y);
		return this.field_1755 != null && this.field_1755.method_25406(new class_11909(x, y, button));
	}

	/** Host: mouse moved to (x, y) by (dx, dy) with the button held. */
	public boolean drag(double x, double y, int button, double dx, double dy) {
		this.moveMouse(x, y);
		return this.field_1755 != null && this.field_1755.method_25403(new class_11909(x, y, button), dx, dy);
	}

	/** Host: mouse wheel at (x, y); vertical is positive away from the user. */
	public boolean scroll(double x, double y, double horizontal, double vertical) {
		this.moveMouse(x, y);
		return this.field_1755 != null && this.field_1755.method_25401(x, y, horizontal, vertical);
	}

	/** Host: types the characters one by one into the open screen. */
	public void type(String chars) {
		for (int i = 0; i < chars.length(); i++) {
			if (this.field_1755 != null) {
				this.field_1755.method_25400(chars.charAt(i));
			}
		}
	}

	/** Host: presses a key (a GLFW key code). */
	public boolean key(int keyCode) {
		return this.field_1755 != null && this.field_1755.method_25404(new class_11908(keyCode));
	}

	/**
	 * Host: the player uses (right-clicks) the entity with the main hand. The "use entity" event
	 * runs on the client; a pass or a success goes on to the server, where the event runs again for
	 * the server player and, when every listener passes, the entity's own interaction runs (a
	 * villager's is the only one the mod needs).
	 */
	public class_1269 useEntity(class_1297 entity) {
		this.refreshLevel();
		class_3966 hit = new class_3966(entity, entity.method_73189());
		class_1269 result = UseEntityCallback.EVENT.invoker().interact(this.field_1724, this.field_1687, class_1268.field_5808, entity, hit);
		if (result != class_1269.field_5811 && result != class_1269.field_5812) {
			return result;
		}
		class_1269 onServer = UseEntityCallback.EVENT.invoker().interact(this.player, this.player.method_73183(), class_1268.field_5808, entity, hit);
		if (onServer == class_1269.field_5811 && entity instanceof class_1646 villager) {
			onServer = villager.method_5992(this.player, class_1268.field_5808);
		}
		return result == class_1269.field_5812 ? result : onServer;
	}

	/** Host: clicks a slot of the open container screen by slot index (as a click on it would). */
	public void clickSlot(int slotId, int button, boolean shift) {
		class_1703 handler = this.clientHandler();
		if (handler != null) {
			this.field_1761.clickSlot(handler.field_7763, slotId, button, shift);
		}
	}

	private void refreshLevel() {
		class_1937 level = this.player.method_73183();
		if (level != this.viewedLevel) {
			this.viewedLevel = level;
			this.field_1687 = level == null ? null : level.clientView();
		}
	}

	/** Sends the player's menu actions to the server-side menu. */
	public final class InteractionManager {
		/** Clicks button buttonId of the open menu with this sync id on the server. */
		public void method_2900(int syncId, int buttonId) {
			class_1703 handler = class_310.this.player.field_7512;
			if (handler != null && handler.field_7763 == syncId) {
				handler.method_7604(class_310.this.player, buttonId);
			}
		}

		/** Clicks a slot of the open menu with this sync id on the server. */
		public void clickSlot(int syncId, int slotId, int button, boolean shift) {
			class_1703 handler = class_310.this.player.field_7512;
			if (handler != null && handler.field_7763 == syncId) {
				handler.clickSlot(slotId, button, shift, class_310.this.player);
			}
		}

		/** Closes the open menu with this sync id on the server (the player closed its screen). */
		public void closeMenu(int syncId) {
			class_1703 handler = class_310.this.player.field_7512;
			if (handler != null && handler.field_7763 == syncId) {
				class_310.this.player.closeMenuFromClient();
			}
		}
	}

	/** The mouse: the cursor position in window pixels. */
	public final class Mouse {
		public double method_1603() {
			return class_310.this.window.cursorX();
		}

		public double method_1604() {
			return class_310.this.window.cursorY();
		}
	}

	public static final class Options {
		/** The inventory key (E): closes a container screen. */
		public final KeyBinding field_1822 = new KeyBinding(class_11908.KEY_E);
	}

	public static final class KeyBinding {
		private int key;

		public KeyBinding(int key) {
			this.key = key;
		}

		/** Whether this key input is the bound key. */
		public boolean method_1417(class_11908 input) {
			return input.key() == this.key;
		}
	}
}
