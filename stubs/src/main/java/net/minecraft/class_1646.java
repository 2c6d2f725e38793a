// Stand-in for Minecraft's villager: its profession data, its own interaction, AI step, saving,
// death and despawn answer, each declared here so the mod's mixin can hook it (the host is not
// available here).
package net.minecraft;

public class class_1646 extends class_1308 {
	private VillagerData villagerData = new VillagerData(class_3852.NONE);
	private class_1657 customer;

	public class_1646(class_1299<? extends class_1646> type, class_1937 level) {
		super(type, level);
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		super.method_5693(builder);
	}

	public VillagerData method_7231() {
		return this.villagerData;
	}

	public void method_7195(VillagerData data) {
		this.villagerData = data;
	}

	/** The villager's own answer to a player using it: an adult turns to trade with the player. */
	public class_1269 method_5992(class_1657 player, class_1268 hand) {
		if (method_6109() || !method_5805()) {
			return class_1269.field_5811;
		}
		this.customer = player;
		return class_1269.field_5812;
	}

	/** The player trading with this villager, if any. */
	public class_1657 customer() {
		return this.customer;
	}

	@Override
	protected void method_5958(class_3218 level) {
		super.method_5958(level);
	}

	@Override
	protected void method_5652(class_11372 output) {
		super.method_5652(output);
		output.method_71469("Profession", this.villagerData.profession().value().toString());
	}

	@Override
	protected void method_5749(class_11368 input) {
		super.method_5749(input);
		input.method_71441("Profession").ifPresent(id -> {
			String[] parts = id.split(":", 2);
			this.villagerData = new VillagerData(class_5321.of("villager_profession", class_2960.method_60655(parts[0], parts[1])));
		});
	}

	@Override
	public void method_6078(class_1282 damageSource) {
		super.method_6078(damageSource);
	}

	@Override
	public boolean method_5974(double distanceToClosestPlayer) {
		return super.method_5974(distanceToClosestPlayer);
	}

	/** A villager's profession. */
	public record VillagerData(class_5321<class_3852> profession) {
		/** The same data with another profession, looked up in the level's registries. */
		public VillagerData method_66688(class_1937.Registries registries, class_5321<class_3852> profession) {
			return new VillagerData(registries.profession(profession));
		}
	}
}
