// Stand-in for Minecraft's zombie villager render state: a humanoid state that also carries villager data.
package net.minecraft;

public class class_10087 extends class_10042 {
	/** The zombie villager is converting back (shaking). */
	public boolean field_53635;
	/** The villager data (type, profession, level) the texture would be picked by. */
	public class_1646.VillagerData field_53636;
}
