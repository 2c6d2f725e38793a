/*
 * Keeps, for each owner UUID, an ordered queue of up to five follower villager UUIDs in static
 * state guarded by the class lock. Starting to follow adds a villager to or moves it to the end of
 * its owner's queue, while stopping or global removal takes it out. Each change made with a level
 * then renumbers the queue: it finds every villager across the server's levels, drops those not
 * found, renames unnamed or default-named ones "fighter N" by position and updates name
 * visibility. The overloads without a level change only the queues, with no server check and no
 * renaming.
 */
package gallenor.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.class_1646;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class GalleNorFollowManager {
	/**
	 * The cap applies only to villagers not already in the queue.
	 */
	private static final int MAX_FOLLOWERS = 5;
	/**
	 * Matches a whole trimmed name such as "Fighter 3" in any case, so such names count as
	 * generated and may be renumbered.
	 */
	private static final Pattern DEFAULT_FIGHTER_NAME = Pattern.compile("(?i)^fighter\\s+\\d+$");
	/**
	 * Queue order is numbering order: the head becomes "fighter 1".
	 */
	private static final Map<UUID, ArrayDeque<UUID>> FOLLOWERS_BY_OWNER = new HashMap<>();
	/**
	 * The server whose followers the map currently holds.
	 */
	private static MinecraftServer LOADED_SERVER;

	private GalleNorFollowManager() {
	}

	/**
	 * With five followers, re-adding one of them succeeds and moves it to the end; adding a sixth
	 * returns false and changes nothing.
	 */
	public static synchronized boolean startFollowing(class_3218 sourceLevel, UUID ownerUuid, UUID villagerUuid) {
		gallenor$ensureServer(sourceLevel);
		ArrayDeque<UUID> followers = FOLLOWERS_BY_OWNER.computeIfAbsent(ownerUuid, key -> new ArrayDeque<>());
		if (!followers.contains(villagerUuid) && followers.size() >= MAX_FOLLOWERS) {
			return false;
		}

		// Removing first keeps each UUID at most once per queue.
		followers.remove(villagerUuid);
		followers.addLast(villagerUuid);
		gallenor$renumberFollowers(sourceLevel, ownerUuid);
		return true;
	}

	public static synchronized void stopFollowing(class_3218 sourceLevel, UUID ownerUuid, UUID villagerUuid) {
		ArrayDeque<UUID> followers = FOLLOWERS_BY_OWNER.get(ownerUuid);
		if (followers == null) {
			return;
		}

		followers.remove(villagerUuid);
		// Empty queues are dropped, so lookups for that owner find null.
		if (followers.isEmpty()) {
			FOLLOWERS_BY_OWNER.remove(ownerUuid);
		} else {
			gallenor$renumberFollowers(sourceLevel, ownerUuid);
		}
	}

	public static synchronized void removeVillagerEverywhere(class_3218 sourceLevel, UUID villagerUuid) {
		Set<UUID> changedOwners = new HashSet<>();

		Iterator<Map.Entry<UUID, ArrayDeque<UUID>>> iterator = FOLLOWERS_BY_OWNER.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<UUID, ArrayDeque<UUID>> entry = iterator.next();
			if (entry.getValue().remove(villagerUuid)) {
				changedOwners.add(entry.getKey());
			}

			if (entry.getValue().isEmpty()) {
				iterator.remove();
			}
		}

		// Renumbering runs after the loop because it can remove owner entries from the map, which
		// would disturb the iteration above.
		for (UUID ownerUuid : changedOwners) {
			gallenor$renumberFollowers(sourceLevel, ownerUuid);
		}
	}

	public static synchronized int getFollowerCount(UUID ownerUuid) {
		ArrayDeque<UUID> followers = FOLLOWERS_BY_OWNER.get(ownerUuid);
		return followers == null ? 0 : followers.size();
	}

	/**
	 * The index is zero-based while names start at 1: the second villager in the queue gets index
	 * 1 and name "fighter 2".
	 */
	public static synchronized int getFollowerIndex(UUID ownerUuid, UUID villagerUuid) {
		ArrayDeque<UUID> followers = FOLLOWERS_BY_OWNER.get(ownerUuid);
		if (followers == null) {
			return -1;
		}

		int index = 0;
		for (UUID id : followers) {
			if (id.equals(villagerUuid)) {
				return index;
			}
			index++;
		}

		return -1;
	}

	public static synchronized List<UUID> getFollowersSnapshot(UUID ownerUuid) {
		ArrayDeque<UUID> followers = FOLLOWERS_BY_OWNER.get(ownerUuid);
		if (followers == null || followers.isEmpty()) {
			return List.of();
		}

		// A copy, so the caller may iterate it after the lock is released.
		return new ArrayList<>(followers);
	}

	public static synchronized boolean startFollowing(UUID ownerUuid, UUID villagerUuid) {
		return startFollowing(null, ownerUuid, villagerUuid);
	}

	public static synchronized void stopFollowing(UUID ownerUuid, UUID villagerUuid) {
		stopFollowing(null, ownerUuid, villagerUuid);
	}

	public static synchronized void removeVillagerEverywhere(UUID villagerUuid) {
		removeVillagerEverywhere(null, villagerUuid);
	}

	private static void gallenor$renumberFollowers(class_3218 sourceLevel, UUID ownerUuid) {
		if (sourceLevel == null) {
			return;
		}

		ArrayDeque<UUID> followers = FOLLOWERS_BY_OWNER.get(ownerUuid);
		if (followers == null || followers.isEmpty()) {
			return;
		}

		// Only villagers found advance the counter, so for [A, B missing, C] A becomes "fighter
		// 1", B is removed and C becomes "fighter 2".
		int index = 1;
		Iterator<UUID> iterator = followers.iterator();
		while (iterator.hasNext()) {
			UUID villagerUuid = iterator.next();
			class_1646 villager = gallenor$findVillager(sourceLevel, villagerUuid);
			if (villager == null) {
				iterator.remove();
				continue;
			}

			boolean hasName = villager.method_5797() != null
					&& !villager.method_5797().getString().isBlank();
			boolean isDefaultName = hasName
					&& DEFAULT_FIGHTER_NAME.matcher(villager.method_5797().getString().trim()).matches();
			// Custom names other than the default pattern are left unchanged.
			if (!hasName || isDefaultName) {
				villager.method_5665(class_2561.method_43470("fighter " + index));
			}

			boolean following = !(villager instanceof GalleNorData data) || data.gallenor$isFollowing();
			villager.method_5880(following);
			index++;
		}

		// All villagers may have been dropped above.
		if (followers.isEmpty()) {
			FOLLOWERS_BY_OWNER.remove(ownerUuid);
		}
	}

	/**
	 * Compared by identity, as in the party manager: a new server starts with no followers, and
	 * loaded followers register again from their own tick.
	 */
	private static void gallenor$ensureServer(class_3218 sourceLevel) {
		// A null level leaves both the map and the stored server as they are.
		if (sourceLevel != null && LOADED_SERVER != sourceLevel.method_8503()) {
			FOLLOWERS_BY_OWNER.clear();
			LOADED_SERVER = sourceLevel.method_8503();
		}
	}

	private static class_1646 gallenor$findVillager(class_3218 sourceLevel, UUID villagerUuid) {
		// Searches every level of the server and returns the first match that passes the
		// method_5805 check, or null.
		for (class_3218 level : sourceLevel.method_8503().method_3738()) {
			if (level.method_66347(villagerUuid) instanceof class_1646 villager && villager.method_5805()) {
				return villager;
			}
		}

		return null;
	}
}
