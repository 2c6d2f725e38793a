/*
 * Declares the per-villager state that the other classes read and write: fighter and following
 * flags, owner, weapon preference and available weapons, an inventory with equipment sync, and
 * level, experience and skill progress.
 */
package gallenor.entity;

import java.util.UUID;

/**
 * GalleNorFollowManager reads gallenor$isFollowing while renumbering. Any villager
 * that does not implement this interface is treated as following.
 */
public interface GalleNorData {
	boolean gallenor$isFighter();

	void gallenor$setFighter(boolean fighter);

	boolean gallenor$isFollowing();

	void gallenor$setFollowing(boolean following);

	boolean gallenor$isClaimed();

	boolean gallenor$prefersBow();

	void gallenor$setPrefersBow(boolean prefersBow);

	boolean gallenor$hasSwordAvailable();

	boolean gallenor$hasBowAvailable();

	UUID gallenor$getOwnerUuid();

	void gallenor$setOwnerUuid(UUID ownerUuid);

	GalleNorInventory gallenor$getInventory();

	void gallenor$syncEquipmentFromInventory();

	int gallenor$getLevel();

	int gallenor$getXp();

	void gallenor$addXp(int amount);

	int gallenor$getSkillPoints();

	int gallenor$getSkillLevel(int skillId);

	boolean gallenor$upgradeSkill(int skillId);

	int gallenor$getMeleeSwingTicks();
}
