// Stand-in for Minecraft's entity: id, UUID, level, position, velocity, rotation, name, synced data,
// simple block physics, damage entry and saving (the host is not available here).
package net.minecraft;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private final class_1299<?> type;
	private final int id = NEXT_ID.getAndIncrement();
	private UUID uuid = UUID.randomUUID();
	private class_1937 level;
	private double x;
	private double y;
	private double z;
	private class_243 velocity = new class_243(0, 0, 0);
	private float yaw;
	private float pitch;
	private boolean onGround;
	private boolean removed;
	private class_2561 customName;
	private boolean customNameVisible;
	private int fireTicks;
	private final class_2945 dataTracker;
	/** Ticks lived. */
	public int field_6012;
	/** Set when the last move was stopped by a wall. */
	public boolean field_5976;
	/** Yaw of the previous frame (set by the mod's preview; nothing in the host reads it). */
	public float field_5982;
	/** How far it has fallen since it last stood on the ground. */
	public double field_6017;

	public class_1297(class_1299<?> type, class_1937 level) {
		this.type = type;
		this.level = level;
		class_2945.class_9222 builder = new class_2945.class_9222();
		method_5693(builder);
		this.dataTracker = builder.build();
	}

	/** Defines this entity's synced data with its defaults. */
	protected void method_5693(class_2945.class_9222 builder) {
	}

	public class_2945 method_5841() {
		return this.dataTracker;
	}

	public class_1299<?> method_5864() {
		return this.type;
	}

	public int method_5628() {
		return this.id;
	}

	public UUID method_5667() {
		return this.uuid;
	}

	/** Host: gives the entity a known UUID (a player joining again keeps its account's). */
	void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public class_1937 method_73183() {
		return this.level;
	}

	void setLevel(class_1937 level) {
		this.level = level;
	}

	public double method_23317() {
		return this.x;
	}

	public double method_23318() {
		return this.y;
	}

	public double method_23321() {
		return this.z;
	}

	/** Y at the given fraction of the height. */
	public double method_23323(double heightFraction) {
		return this.y + this.type.height() * heightFraction;
	}

	public class_243 method_73189() {
		return new class_243(this.x, this.y, this.z);
	}

	public class_2338 method_24515() {
		return class_2338.method_49637(this.x, this.y, this.z);
	}

	public void method_5814(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public class_243 method_18798() {
		return this.velocity;
	}

	public void method_18800(double x, double y, double z) {
		this.velocity = new class_243(x, y, z);
	}

	public void method_5762(double x, double y, double z) {
		method_18800(this.velocity.field_1352 + x, this.velocity.field_1351 + y, this.velocity.field_1350 + z);
	}

	public float method_36454() {
		return this.yaw;
	}

	public float method_36455() {
		return this.pitch;
	}

	public void method_36456(float yaw) {
		this.yaw = yaw;
	}

	public void method_36457(float pitch) {
		this.pitch = pitch;
	}

	public boolean method_24828() {
		return this.onGround;
	}

	public boolean method_5805() {
		return !this.removed;
	}

	public boolean isRemoved() {
		return this.removed;
	}

	/** Removes the entity from its level. */
	public void method_31472() {
		this.removed = true;
		if (this.level != null) {
			this.level.removeEntity(this);
		}
	}

	public class_238 method_5829() {
		double half = this.type.width() / 2.0;
		return new class_238(this.x - half, this.y, this.z - half, this.x + half, this.y + this.type.height(), this.z + half);
	}

	public double method_5649(double x, double y, double z) {
		double dx = this.x - x;
		double dy = this.y - y;
		double dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double method_5858(class_1297 other) {
		return method_5649(other.x, other.y, other.z);
	}

	public float method_5739(class_1297 other) {
		return (float) Math.sqrt(method_5858(other));
	}

	public class_2561 method_5797() {
		return this.customName;
	}

	public void method_5665(class_2561 name) {
		this.customName = name;
	}

	public void method_5880(boolean visible) {
		this.customNameVisible = visible;
	}

	public boolean isCustomNameVisible() {
		return this.customNameVisible;
	}

	/** The custom name, else the type's name. */
	public class_2561 method_5477() {
		return this.customName != null ? this.customName : class_2561.method_43470(this.type.toString());
	}

	/** Sprinting: nothing in the host reads it. */
	public void method_5728(boolean sprinting) {
	}

	public int method_20802() {
		return this.fireTicks;
	}

	public void method_20803(int ticks) {
		this.fireTicks = ticks;
	}

	/** On the same team as the other entity: no entity in the host is on a team. */
	public boolean method_5722(class_1297 other) {
		return false;
	}

	public boolean method_5799() {
		return this.level.method_8316(method_24515()).method_15767(class_3486.field_15517);
	}

	/** Turns the given anchor toward the point. */
	public void method_5702(class_2183.class_2184 anchor, class_243 target) {
		double dx = target.field_1352 - this.x;
		double dy = target.field_1351 - (anchor == class_2183.class_2184.field_9851 ? method_23323(0.85) : this.y);
		double dz = target.field_1350 - this.z;
		this.yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
		this.pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
	}

	public void method_5783(class_3417 sound, float volume, float pitch) {
		if (this.level instanceof class_3218 serverLevel) {
			serverLevel.method_60511(null, this.x, this.y, this.z, sound, class_3419.NEUTRAL, volume, pitch);
		}
	}

	/** Drops a copy of the stack as an item entity at this entity's feet. */
	public class_1542 method_5775(class_3218 level, class_1799 stack) {
		if (stack.method_7960()) {
			return null;
		}
		class_1542 item = new class_1542(level, this.x, this.y, this.z, stack.method_7972());
		level.method_8649(item);
		return item;
	}

	/** Moves to the level and point; as in the game, blocks there do not stop it. */
	public boolean method_48105(class_3218 level, double x, double y, double z, Set<?> flags, float yaw, float pitch, boolean resetCamera) {
		class_1937 old = this.level;
		if (old != level) {
			old.removeEntity(this);
			this.level = level;
			level.method_8649(this);
		}
		method_5814(x, y, z);
		this.yaw = yaw;
		this.pitch = pitch;
		return true;
	}

	/** Hurts the entity on the server. */
	public void method_64419(class_1282 source, float amount) {
		if (this.level instanceof class_3218 serverLevel) {
			method_64397(serverLevel, source, amount);
		}
	}

	/** The hurt entry; plain entities take no damage. */
	public boolean method_64397(class_3218 level, class_1282 source, float amount) {
		return false;
	}

	/** A status byte sent to watchers of the entity. */
	public void handleStatus(byte status) {
	}

	/** One game tick: age, burning, then the move by the velocity. */
	public void tick() {
		this.field_6012++;
		if (this.fireTicks > 0) {
			this.fireTicks--;
		}
		move();
	}

	/** Moves by the velocity: walls stop it, solid floors catch it, gravity and drag apply. */
	protected void move() {
		class_243 v = this.velocity;
		double nx = this.x + v.field_1352;
		double nz = this.z + v.field_1350;
		this.field_5976 = solid(nx, this.y + 0.1, nz) || solid(nx, this.y + 1.1, nz);
		if (this.field_5976) {
			nx = this.x;
			nz = this.z;
		}
		double ny = this.y + v.field_1351;
		double vy = v.field_1351;
		if (vy <= 0 && solid(nx, ny - 0.001, nz) && !solid(nx, this.y + 0.1, nz)) {
			ny = Math.floor(ny - 0.001) + 1.0;
			vy = 0;
		} else if (vy > 0 && solid(nx, ny + this.type.height(), nz)) {
			ny = this.y;
			vy = 0;
		}
		double dy = ny - this.y;
		this.x = nx;
		this.y = ny;
		this.z = nz;
		this.onGround = solid(nx, ny - 0.001, nz) && ny - Math.floor(ny) < 0.001;
		onMoved(dy);
		boolean water = method_5799();
		double drag = water ? 0.8 : (this.onGround ? 0.6 : 0.91);
		double gravity = this.onGround ? 0.0 : (water ? 0.02 : 0.08);
		this.velocity = new class_243(v.field_1352 * drag, (vy - gravity) * 0.98, v.field_1350 * drag);
	}

	/** Called after each move with the height change. */
	protected void onMoved(double heightDifference) {
	}

	private boolean solid(double x, double y, double z) {
		return this.level.method_8320(class_2338.method_49637(x, y, z)).isSolid();
	}

	/** Writes what the entity saves beside its id, UUID and position. */
	protected void method_5652(class_11372 output) {
		if (this.customName != null) {
			output.method_71469("CustomName", this.customName.getString());
		}
		output.method_71472("CustomNameVisible", this.customNameVisible);
		output.method_71465("Fire", this.fireTicks);
	}

	/** Reads back what method_5652 wrote. */
	protected void method_5749(class_11368 input) {
		this.customName = input.method_71441("CustomName").map(class_2561::method_43470).orElse(null);
		this.customNameVisible = input.method_71433("CustomNameVisible", false);
		this.fireTicks = input.method_71424("Fire", 0);
	}

	/** Saves the whole entity. */
	public void save(class_11372 output) {
		output.method_71469("id", this.type.toString());
		output.method_71469("UUID", this.uuid.toString());
		output.putDouble("X", this.x);
		output.putDouble("Y", this.y);
		output.putDouble("Z", this.z);
		method_5652(output);
	}

	/** Loads the whole entity from what save wrote. */
	public void load(class_11368 input) {
		input.method_71441("UUID").map(UUID::fromString).ifPresent(saved -> this.uuid = saved);
		method_5814(input.getDouble("X", 0), input.getDouble("Y", 0), input.getDouble("Z", 0));
		method_5749(input);
	}

	@Override
	public String toString() {
		return this.type + "#" + this.id;
	}
}
