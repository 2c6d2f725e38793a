/*
 * Tracks which fighter villagers each owner UUID has claimed and in what party order, saves that
 * state to a JSON file, and teleports claimed villagers to players on request. All state sits in
 * static maps bound to one server. Most public methods first call gallenor$ensureLoaded, which
 * clears the maps and reloads the file whenever the server instance changes. Changes only mark the
 * state dirty, and tick writes the file after a cooldown. Summon requests wait in PENDING_SUMMONS
 * and are retried on each tick call, first among entities already present, then by force-loading
 * chunks around the villager's last known position.
 */
package gallenor.entity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1646;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class GalleNorPartyManager {
	/**
	 * Caps new claims in canClaim and trims the lists returned by getClaimedVillagers and
	 * getOrderedClaimedVillagerUuids; claims beyond it may still sit in CLAIMED_BY_OWNER.
	 */
	public static final int MAX_PARTY_SIZE = 5;

	/**
	 * Spans ±30,000,000 blocks horizontally and -2048 to 4096 vertically, so the entity query in
	 * getClaimedVillagers is not limited to any area of a level.
	 */
	private static final class_238 PARTY_QUERY_BOX = new class_238(-30_000_000D, -2048.0D, -30_000_000D, 30_000_000D, 4096.0D, 30_000_000D);
	/**
	 * Owner to claimed villager UUIDs, kept free of duplicates; when an owner's list empties, its
	 * key is removed.
	 */
	private static final Map<UUID, List<UUID>> CLAIMED_BY_OWNER = new HashMap<>();
	/**
	 * Owner to party order; getOrderedClaimedVillagerUuids brings it back in line with
	 * CLAIMED_BY_OWNER, so between calls it may hold UUIDs that are no longer claimed.
	 */
	private static final Map<UUID, List<UUID>> ORDER_BY_OWNER = new HashMap<>();
	/**
	 * Dimension and block position recorded whenever a villager is found or moves;
	 * tryLoadAndFindClaimedVillager uses it to decide which chunks to force-load.
	 */
	private static final Map<UUID, VillagerLocation> LAST_KNOWN_LOCATION = new HashMap<>();
	/**
	 * Keyed by villager UUID, so a second request for the same villager replaces the first and
	 * restarts its retry count.
	 */
	private static final Map<UUID, PendingSummon> PENDING_SUMMONS = new HashMap<>();
	/**
	 * Compared by identity in gallenor$ensureLoaded and gallenor$flushIfNeeded, so state loaded
	 * for one server instance is never saved through another.
	 */
	private static MinecraftServer LOADED_SERVER;
	private static final Gson GSON = new Gson();
	private static final String PARTY_FILE_NAME = "gallenor_party.json";
	/**
	 * DIRTY and SAVE_COOLDOWN_TICKS together delay the write; see gallenor$markDirty and
	 * gallenor$flushIfNeeded.
	 */
	private static boolean DIRTY = false;
	private static int SAVE_COOLDOWN_TICKS = 0;

	private GalleNorPartyManager() {
	}

	/**
	 * Moves the villager from the old owner's lists to the end of the new owner's. A null new
	 * owner means the villager is released, and its last location is dropped. If the old and new
	 * owners are the same, the villager is removed and then appended again, so it moves to the end
	 * of that owner's order: [A,B,C] becomes [B,C,A] for A.
	 */
	public static synchronized void onOwnerChanged(class_3218 sourceLevel, UUID villagerUuid, UUID oldOwnerUuid, UUID newOwnerUuid) {
		if (sourceLevel == null || villagerUuid == null) {
			return;
		}

		gallenor$ensureLoaded(sourceLevel);

		if (oldOwnerUuid != null) {
			List<UUID> oldClaimed = CLAIMED_BY_OWNER.get(oldOwnerUuid);

			if (oldClaimed != null) {
				oldClaimed.removeIf(villagerUuid::equals);

				if (oldClaimed.isEmpty()) {
					CLAIMED_BY_OWNER.remove(oldOwnerUuid);
				}
			}

			List<UUID> oldOrder = ORDER_BY_OWNER.get(oldOwnerUuid);

			if (oldOrder != null) {
				oldOrder.removeIf(villagerUuid::equals);

				if (oldOrder.isEmpty()) {
					ORDER_BY_OWNER.remove(oldOwnerUuid);
				}
			}
		}

		if (newOwnerUuid != null) {
			// The contains checks keep each list free of duplicates even when the same change is
			// reported twice.
			List<UUID> newClaimed = CLAIMED_BY_OWNER.computeIfAbsent(newOwnerUuid, key -> new ArrayList<>());

			if (!newClaimed.contains(villagerUuid)) {
				newClaimed.add(villagerUuid);
			}

			List<UUID> newOrder = ORDER_BY_OWNER.computeIfAbsent(newOwnerUuid, key -> new ArrayList<>());

			if (!newOrder.contains(villagerUuid)) {
				newOrder.add(villagerUuid);
			}
		} else {
			LAST_KNOWN_LOCATION.remove(villagerUuid);
		}

		gallenor$markDirty();
	}

	/**
	 * Before counting, it adds loaded villagers that already carry this owner but are missing from
	 * the map, so the count covers ownership set elsewhere. A villager already in the list is
	 * always accepted, even at the cap. With five claimed, a new villager gives false, while any
	 * of those five gives true.
	 */
	public static synchronized boolean canClaim(class_3218 sourceLevel, UUID ownerUuid, UUID villagerUuid) {
		if (sourceLevel == null || ownerUuid == null) {
			return false;
		}

		gallenor$ensureLoaded(sourceLevel);
		gallenor$hydrateClaimedFromLoaded(sourceLevel, ownerUuid);
		List<UUID> claimed = CLAIMED_BY_OWNER.getOrDefault(ownerUuid, List.of());

		if (claimed.contains(villagerUuid)) {
			return true;
		}

		return claimed.size() < MAX_PARTY_SIZE;
	}

	/**
	 * The player is recorded as both owner and requester, so only the player's own fighters can be
	 * summoned. The 80 sets how many tick calls will retry before the player is told the summon
	 * failed.
	 */
	public static synchronized void requestSummon(class_3222 player, UUID villagerUuid) {
		if (player == null || villagerUuid == null) {
			return;
		}

		// Loaded first, so a new server's reload cannot wipe the request or the map while ticking.
		gallenor$ensureLoaded(player.method_51469());
		PENDING_SUMMONS.put(villagerUuid, new PendingSummon(player.method_5667(), player.method_5667(), villagerUuid, 80));
	}

	/**
	 * Flushes pending saves first, on every call, even when no summons are waiting. Each pending
	 * summon gets at most one search per call. A request whose player is gone is dropped without a
	 * message.
	 */
	public static synchronized void tick(MinecraftServer server) {
		if (server == null) {
			return;
		}

		gallenor$flushIfNeeded(server);

		if (PENDING_SUMMONS.isEmpty()) {
			return;
		}

		// A new server drops the old one's summons here, not while the loop below runs.
		gallenor$ensureLoaded(server.method_30002());
		Iterator<Map.Entry<UUID, PendingSummon>> iterator = PENDING_SUMMONS.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<UUID, PendingSummon> entry = iterator.next();
			PendingSummon pending = entry.getValue();
			class_3222 player = server.method_3760().method_14602(pending.playerUuid());

			if (player == null || !(player.method_51469() instanceof class_3218 sourceLevel)) {
				iterator.remove();
				continue;
			}

			class_1646 villager = tryLoadAndFindClaimedVillager(sourceLevel, pending.ownerUuid(), pending.villagerUuid());

			if (villager != null) {
				gallenor$teleportNearPlayer(villager, player);
				iterator.remove();
			} else {
				// Example: a request that starts at 80 and keeps failing reaches 1 after 79 calls;
				// the 80th failure gives 0, sends the message and drops the request.
				int retries = pending.retriesLeft() - 1;

				if (retries <= 0) {
					player.method_7353(class_2561.method_43470("Could not summon this fighter right now."), true);
					iterator.remove();
				} else {
					// Records cannot be changed, so the entry is replaced with a copy that holds
					// the lower count; setValue is allowed while iterating, unlike put.
					entry.setValue(new PendingSummon(pending.ownerUuid(), pending.playerUuid(), pending.villagerUuid(), retries));
				}
			}
		}
	}

	/**
	 * Scans every level of the server with the unbounded box and keeps fighters owned by
	 * ownerUuid, so only entities the query returns can be found. Each match's location is
	 * recorded without marking the state dirty. Results are sorted by name, case-insensitive, with
	 * an empty string standing in for a missing name, then by UUID string to break ties, and cut
	 * to MAX_PARTY_SIZE.
	 */
	public static synchronized List<class_1646> getClaimedVillagers(class_3218 sourceLevel, UUID ownerUuid) {
		if (sourceLevel == null || ownerUuid == null) {
			return List.of();
		}

		gallenor$ensureLoaded(sourceLevel);

		List<class_1646> fighters = new ArrayList<>();

		for (class_3218 level : sourceLevel.method_8503().method_3738()) {
			List<class_1646> found = level.method_8390(class_1646.class, PARTY_QUERY_BOX, entity -> entity instanceof GalleNorData data
					&& data.gallenor$isFighter()
					&& ownerUuid.equals(data.gallenor$getOwnerUuid()));

			for (class_1646 villager : found) {
				LAST_KNOWN_LOCATION.put(villager.method_5667(), new VillagerLocation(level.method_27983(), villager.method_24515()));
			}

			fighters.addAll(found);
		}

		fighters.sort(Comparator
				.comparing((class_1646 fighter) -> fighter.method_5797() == null ? "" : fighter.method_5797().getString(), String.CASE_INSENSITIVE_ORDER)
				.thenComparing(fighter -> fighter.method_5667().toString()));

		if (fighters.size() <= MAX_PARTY_SIZE) {
			return fighters;
		}

		// Copies the sublist so the caller gets a list that does not depend on the full sorted
		// list.
		return new ArrayList<>(fighters.subList(0, MAX_PARTY_SIZE));
	}

	/**
	 * Resolves the ordered UUIDs to entities and skips any that are not found alive with the same
	 * owner, so the result can be shorter than the UUID list and its indices need not match those
	 * taken by movePartyMemberUp and movePartyMemberDown.
	 */
	public static synchronized List<class_1646> getOrderedClaimedVillagers(class_3218 sourceLevel, UUID ownerUuid) {
		if (sourceLevel == null || ownerUuid == null) {
			return List.of();
		}

		gallenor$ensureLoaded(sourceLevel);

		List<class_1646> result = new ArrayList<>();

		for (UUID uuid : getOrderedClaimedVillagerUuids(sourceLevel, ownerUuid)) {
			class_1646 villager = findClaimedVillager(sourceLevel, ownerUuid, uuid);

			if (villager != null) {
				result.add(villager);
			}
		}

		return result;
	}

	/**
	 * Brings the stored order in line with the claimed list: UUIDs no longer claimed are dropped,
	 * and newly claimed ones are appended in claim order, so the saved order of the rest is kept.
	 * Example: claimed [A,B,C] and order [C,X,A] give [C,A,B]. Returns a copy of at most the first
	 * MAX_PARTY_SIZE entries, and this sync does not mark the state dirty.
	 */
	public static synchronized List<UUID> getOrderedClaimedVillagerUuids(class_3218 sourceLevel, UUID ownerUuid) {
		if (sourceLevel == null || ownerUuid == null) {
			return List.of();
		}

		gallenor$ensureLoaded(sourceLevel);
		gallenor$hydrateClaimedFromLoaded(sourceLevel, ownerUuid);

		List<UUID> claimed = CLAIMED_BY_OWNER.getOrDefault(ownerUuid, List.of());
		List<UUID> order = ORDER_BY_OWNER.computeIfAbsent(ownerUuid, key -> new ArrayList<>());

		// When the owner has no claims, claimed is the empty default, every entry is dropped, and
		// the key is removed below.
		order.removeIf(uuid -> !claimed.contains(uuid));

		for (UUID uuid : claimed) {
			if (!order.contains(uuid)) {
				order.add(uuid);
			}
		}

		if (order.isEmpty()) {
			ORDER_BY_OWNER.remove(ownerUuid);
			return List.of();
		}

		int max = Math.min(MAX_PARTY_SIZE, order.size());
		return new ArrayList<>(order.subList(0, max));
	}

	/**
	 * Only adds: UUIDs of matching loaded villagers that are missing from the list are appended,
	 * and claimed villagers that are not loaded are kept. The search goes through
	 * getClaimedVillagers, so each call adds at most MAX_PARTY_SIZE villagers, picked by the name
	 * sort.
	 */
	private static void gallenor$hydrateClaimedFromLoaded(class_3218 sourceLevel, UUID ownerUuid) {
		List<UUID> claimed = CLAIMED_BY_OWNER.computeIfAbsent(ownerUuid, key -> new ArrayList<>());

		for (class_1646 villager : getClaimedVillagers(sourceLevel, ownerUuid)) {
			UUID uuid = villager.method_5667();

			if (!claimed.contains(uuid)) {
				claimed.add(uuid);
			}
		}

		if (claimed.isEmpty()) {
			CLAIMED_BY_OWNER.remove(ownerUuid);
		}
	}

	/**
	 * Looks the UUID up in each level in turn and returns the first entity that is alive, a
	 * fighter and owned by ownerUuid; it neither loads chunks nor records locations.
	 */
	public static class_1646 findClaimedVillager(class_3218 sourceLevel, UUID ownerUuid, UUID villagerUuid) {
		if (sourceLevel == null || ownerUuid == null || villagerUuid == null) {
			return null;
		}

		for (class_3218 level : sourceLevel.method_8503().method_3738()) {
			if (level.method_66347(villagerUuid) instanceof class_1646 villager
					&& villager.method_5805()
					&& villager instanceof GalleNorData data
					&& data.gallenor$isFighter()
					&& ownerUuid.equals(data.gallenor$getOwnerUuid())) {
				return villager;
			}
		}

		return null;
	}

	/**
	 * Entities already present are tried first. Failing that, the last known location names the
	 * dimension, and the search force-loads ever wider squares around that position. Returns null
	 * when no location is recorded or the saved dimension is not a level of this server.
	 */
	public static synchronized class_1646 tryLoadAndFindClaimedVillager(class_3218 sourceLevel, UUID ownerUuid, UUID villagerUuid) {
		gallenor$ensureLoaded(sourceLevel);

		class_1646 loaded = findClaimedVillager(sourceLevel, ownerUuid, villagerUuid);

		if (loaded != null) {
			return loaded;
		}

		VillagerLocation location = LAST_KNOWN_LOCATION.get(villagerUuid);

		if (location == null) {
			return null;
		}

		class_3218 targetLevel = sourceLevel.method_8503().method_3847(location.dimension());

		if (targetLevel == null) {
			return null;
		}

		// A radius of r covers (2r+1)² chunks: 3 gives 49, 8 gives 289 and 12 gives 625, so a
		// wider square is tried only when the smaller one fails.
		for (int radiusChunks : new int[]{3, 8, 12}) {
			loaded = gallenor$tryFindAround(targetLevel, sourceLevel, ownerUuid, villagerUuid, location.blockPos(), radiusChunks);

			if (loaded != null) {
				return loaded;
			}
		}

		return null;
	}

	/**
	 * Only villagers with an owner are tracked, and a fighter flag is not required here. The state
	 * is marked dirty only when the dimension or position has changed, so repeated calls for a
	 * villager that has not moved cause no save.
	 */
	public static synchronized void updateLastKnownLocation(class_1646 villager) {
		if (villager == null || !(villager instanceof GalleNorData data) || data.gallenor$getOwnerUuid() == null) {
			return;
		}

		UUID uuid = villager.method_5667();
		VillagerLocation next = new VillagerLocation(villager.method_73183().method_27983(), villager.method_24515());
		VillagerLocation previous = LAST_KNOWN_LOCATION.put(uuid, next);

		if (previous == null || !previous.dimension().equals(next.dimension()) || !previous.blockPos().equals(next.blockPos())) {
			gallenor$markDirty();
		}
	}

	/**
	 * The villager is placed in the player's level and given the player's yaw and pitch. A spot
	 * counts only when the collision check passes and the teleport call returns true.
	 */
	private static void gallenor$teleportNearPlayer(class_1646 villager, class_3222 player) {
		class_3218 targetLevel = player.method_51469();

		// Up to 8 tries at a random offset of -3..3 blocks on X and Z, plus 0.5 to land mid-block.
		// A spot where the villager's box would meet a block fails. If every try fails, the
		// villager goes to the player's exact position.
		for (int attempt = 0; attempt < 8; attempt++) {
			int offsetX = targetLevel.method_8409().method_43048(7) - 3;
			int offsetZ = targetLevel.method_8409().method_43048(7) - 3;
			double x = player.method_23317() + offsetX + 0.5D;
			double y = player.method_23318();
			double z = player.method_23321() + offsetZ + 0.5D;

			// The villager's box is shifted by the move from its current position to the chosen
			// spot, so the check tests the space it would take up there.
			boolean moved = targetLevel.method_8587(villager, villager.method_5829().method_989(x - villager.method_23317(), y - villager.method_23318(), z - villager.method_23321()))
					&& villager.method_48105(targetLevel, x, y, z, Set.of(), player.method_36454(), player.method_36455(), false);

			if (moved) {
				villager.method_5942().method_6340();
				return;
			}
		}

		villager.method_48105(targetLevel, player.method_23317(), player.method_23318(), player.method_23321(), Set.of(), player.method_36454(), player.method_36455(), false);
		villager.method_5942().method_6340();
	}

	/**
	 * index refers to the list from getOrderedClaimedVillagerUuids; up moves the entry one place
	 * toward the front.
	 */
	public static synchronized boolean movePartyMemberUp(class_3218 sourceLevel, UUID ownerUuid, int index) {
		return movePartyMember(sourceLevel, ownerUuid, index, -1);
	}

	public static synchronized boolean movePartyMemberDown(class_3218 sourceLevel, UUID ownerUuid, int index) {
		return movePartyMember(sourceLevel, ownerUuid, index, 1);
	}

	/**
	 * Swaps two neighbouring entries in the stored order. The list it works from is a capped copy,
	 * so both UUIDs are looked up again with indexOf to find their positions in ORDER_BY_OWNER.
	 * Example: order [A,B,C] with index 2 and delta -1 targets 1 and swaps C with B, giving
	 * [A,C,B]. Index 0 moving up targets -1 and returns false.
	 */
	private static boolean movePartyMember(class_3218 sourceLevel, UUID ownerUuid, int index, int delta) {
		gallenor$ensureLoaded(sourceLevel);

		List<UUID> orderedUuids = getOrderedClaimedVillagerUuids(sourceLevel, ownerUuid);

		if (orderedUuids.isEmpty()) {
			return false;
		}

		List<UUID> order = ORDER_BY_OWNER.get(ownerUuid);

		if (order == null || index < 0 || index >= orderedUuids.size()) {
			return false;
		}

		int target = index + delta;

		if (target < 0 || target >= orderedUuids.size()) {
			return false;
		}

		UUID fromUuid = orderedUuids.get(index);
		UUID toUuid = orderedUuids.get(target);
		int fromPos = order.indexOf(fromUuid);
		int toPos = order.indexOf(toUuid);

		if (fromPos < 0 || toPos < 0) {
			return false;
		}

		order.set(fromPos, toUuid);
		order.set(toPos, fromUuid);
		gallenor$markDirty();
		return true;
	}

	/**
	 * Compares server instances by identity. When the instance changes, all four maps are cleared,
	 * pending summons included, and the file is loaded again. Changes not yet saved for the
	 * previous server are discarded, since DIRTY is reset.
	 */
	private static void gallenor$ensureLoaded(class_3218 sourceLevel) {
		MinecraftServer server = sourceLevel.method_8503();

		if (LOADED_SERVER == server) {
			return;
		}

		CLAIMED_BY_OWNER.clear();
		ORDER_BY_OWNER.clear();
		LAST_KNOWN_LOCATION.clear();
		PENDING_SUMMONS.clear();
		gallenor$loadFromDisk(server);
		LOADED_SERVER = server;
		DIRTY = false;
		SAVE_COOLDOWN_TICKS = 0;
	}

	/**
	 * Writes the whole state at once as an "owners" array of owner, claimed and order entries,
	 * plus a "locations" object keyed by villager UUID. Owners with no claims are skipped, and
	 * order keeps only claimed UUIDs. IO errors are swallowed, and the caller clears DIRTY anyway,
	 * so a failed write is tried again only after the next change.
	 */
	private static void gallenor$save(class_3218 sourceLevel) {
		if (sourceLevel == null) {
			return;
		}

		Path path = gallenor$partyFilePath(sourceLevel.method_8503());

		try {
			Files.createDirectories(path.getParent());

			JsonObject root = new JsonObject();
			JsonArray owners = new JsonArray();

			for (Map.Entry<UUID, List<UUID>> entry : CLAIMED_BY_OWNER.entrySet()) {
				List<UUID> claimed = entry.getValue();

				if (claimed == null || claimed.isEmpty()) {
					continue;
				}

				JsonObject ownerObj = new JsonObject();
				UUID ownerUuid = entry.getKey();
				ownerObj.addProperty("owner", ownerUuid.toString());
				JsonArray claimedArray = new JsonArray();

				for (UUID villagerUuid : claimed) {
					claimedArray.add(villagerUuid.toString());
				}

				ownerObj.add("claimed", claimedArray);
				JsonArray orderArray = new JsonArray();

				for (UUID villagerUuid : ORDER_BY_OWNER.getOrDefault(ownerUuid, List.of())) {
					if (claimed.contains(villagerUuid)) {
						orderArray.add(villagerUuid.toString());
					}
				}

				ownerObj.add("order", orderArray);
				owners.add(ownerObj);
			}

			root.add("owners", owners);

			JsonObject locations = new JsonObject();

			for (Map.Entry<UUID, VillagerLocation> entry : LAST_KNOWN_LOCATION.entrySet()) {
				VillagerLocation location = entry.getValue();

				if (location == null || location.dimension() == null || location.blockPos() == null) {
					continue;
				}

				JsonObject locObj = new JsonObject();
				// The dimension is stored as its key's string form; loading matches it against the
				// same form for each level present at that time.
				locObj.addProperty("dimension", location.dimension().toString());
				locObj.addProperty("x", location.blockPos().method_10263());
				locObj.addProperty("y", location.blockPos().method_10264());
				locObj.addProperty("z", location.blockPos().method_10260());
				locations.add(entry.getKey().toString(), locObj);
			}

			root.add("locations", locations);
			Files.writeString(path, GSON.toJson(root), StandardCharsets.UTF_8);
		} catch (IOException ignored) {
		}
	}

	/**
	 * Loading is lenient. A file that is not JSON loads nothing, malformed entries and duplicates
	 * are skipped, owners without a valid claim are dropped, and claimed UUIDs missing from
	 * "order" are appended.
	 */
	private static void gallenor$loadFromDisk(MinecraftServer server) {
		// The maps were already cleared by gallenor$ensureLoaded, so this method only adds
		// entries. A missing file leaves the state empty.
		Path path = gallenor$partyFilePath(server);

		if (!Files.exists(path)) {
			return;
		}

		try {
			String json = Files.readString(path, StandardCharsets.UTF_8);
			JsonObject root = GSON.fromJson(json, JsonObject.class);

			if (root == null || !root.has("owners") || !root.get("owners").isJsonArray()) {
				return;
			}

			for (JsonElement ownerElement : root.getAsJsonArray("owners")) {
				if (!ownerElement.isJsonObject()) {
					continue;
				}

				JsonObject ownerObj = ownerElement.getAsJsonObject();

				if (!ownerObj.has("owner")) {
					continue;
				}

				UUID ownerUuid;

				try {
					ownerUuid = UUID.fromString(ownerObj.get("owner").getAsString());
				} catch (Exception ignored) {
					continue;
				}

				List<UUID> claimed = new ArrayList<>();

				if (ownerObj.has("claimed") && ownerObj.get("claimed").isJsonArray()) {
					for (JsonElement claimedElement : ownerObj.getAsJsonArray("claimed")) {
						// Each UUID is parsed in its own try block, so a bad or non-string element
						// skips only that element.
						try {
							UUID villagerUuid = UUID.fromString(claimedElement.getAsString());

							if (!claimed.contains(villagerUuid)) {
								claimed.add(villagerUuid);
							}
						} catch (Exception ignored) {
						}
					}
				}

				// Owners with no valid claims get no entries, and their saved order is ignored.
				if (claimed.isEmpty()) {
					continue;
				}

				CLAIMED_BY_OWNER.put(ownerUuid, claimed);

				List<UUID> order = new ArrayList<>();

				if (ownerObj.has("order") && ownerObj.get("order").isJsonArray()) {
					for (JsonElement orderElement : ownerObj.getAsJsonArray("order")) {
						try {
							UUID villagerUuid = UUID.fromString(orderElement.getAsString());

							if (claimed.contains(villagerUuid) && !order.contains(villagerUuid)) {
								order.add(villagerUuid);
							}
						} catch (Exception ignored) {
						}
					}
				}

				// Example: claimed [A,B,C] and order [C] give [C,A,B].
				for (UUID villagerUuid : claimed) {
					if (!order.contains(villagerUuid)) {
						order.add(villagerUuid);
					}
				}

				ORDER_BY_OWNER.put(ownerUuid, order);
			}

			if (root.has("locations") && root.get("locations").isJsonObject()) {
				JsonObject locations = root.getAsJsonObject("locations");

				for (Map.Entry<String, JsonElement> entry : locations.entrySet()) {
					if (!entry.getValue().isJsonObject()) {
						continue;
					}

					UUID villagerUuid;

					try {
						villagerUuid = UUID.fromString(entry.getKey());
					} catch (Exception ignored) {
						continue;
					}

					JsonObject locObj = entry.getValue().getAsJsonObject();

					if (!locObj.has("dimension") || !locObj.has("x") || !locObj.has("y") || !locObj.has("z")) {
						continue;
					}

					// A non-numeric coordinate makes getAsInt throw; the catch skips only that
					// location.
					try {
						class_5321<class_1937> dimension = gallenor$resolveDimensionKey(server, locObj.get("dimension").getAsString());

						if (dimension == null) {
							continue;
						}

						class_2338 pos = new class_2338(locObj.get("x").getAsInt(), locObj.get("y").getAsInt(), locObj.get("z").getAsInt());
						LAST_KNOWN_LOCATION.put(villagerUuid, new VillagerLocation(dimension, pos));
					} catch (Exception ignored) {
					}
				}
			}
		} catch (IOException | JsonParseException ignored) {
		}
	}

	/**
	 * The file sits in a data folder inside the directory the server returns for the key
	 * field_24188.
	 */
	private static Path gallenor$partyFilePath(MinecraftServer server) {
		return server.method_27050(class_5218.field_24188).resolve("data").resolve(PARTY_FILE_NAME);
	}

	/**
	 * Force-loads the square of chunks around center, then looks for the villager by UUID, then by
	 * box query, then in any loaded level. The finally block always releases the forced flags it
	 * set, even on an early return; chunks that were already forced stay forced.
	 */
	private static class_1646 gallenor$tryFindAround(class_3218 targetLevel, class_3218 sourceLevel, UUID ownerUuid, UUID villagerUuid, class_2338 center, int radiusChunks) {
		class_1923 chunkPos = new class_1923(center);
		List<class_1923> forced = new ArrayList<>();

		// The loops cover 2r+1 chunk columns on each axis around the center chunk; forced records
		// only the chunks whose forced flag call returned true, and only those are released later.
		for (int cx = chunkPos.field_9181 - radiusChunks; cx <= chunkPos.field_9181 + radiusChunks; cx++) {
			for (int cz = chunkPos.field_9180 - radiusChunks; cz <= chunkPos.field_9180 + radiusChunks; cz++) {
				class_1923 pos = new class_1923(cx, cz);
				if (targetLevel.method_17988(cx, cz, true)) {
					forced.add(pos);
				}
				// Every chunk in the square is fetched, including ones that were already forced,
				// before the lookups below run.
				targetLevel.method_8497(cx, cz);
			}
		}

		try {
			if (targetLevel.method_66347(villagerUuid) instanceof class_1646 exact
					&& exact.method_5805()
					&& exact instanceof GalleNorData exactData
					&& exactData.gallenor$isFighter()
					&& ownerUuid.equals(exactData.gallenor$getOwnerUuid())) {
				LAST_KNOWN_LOCATION.put(exact.method_5667(), new VillagerLocation(targetLevel.method_27983(), exact.method_24515()));
				gallenor$markDirty();
				return exact;
			}

			// Example: radius 3 gives 3 × 16 + 32 = 80, so the query box reaches 80 blocks past
			// the center block in every direction.
			double searchRadius = radiusChunks * 16.0D + 32.0D;
			class_238 searchBox = new class_238(center).method_1014(searchRadius);

			for (class_1646 candidate : targetLevel.method_8390(class_1646.class, searchBox, entity -> entity.method_5667().equals(villagerUuid)
					&& entity instanceof GalleNorData data
					&& data.gallenor$isFighter()
					&& ownerUuid.equals(data.gallenor$getOwnerUuid()))) {
				LAST_KNOWN_LOCATION.put(candidate.method_5667(), new VillagerLocation(targetLevel.method_27983(), candidate.method_24515()));
				gallenor$markDirty();
				return candidate;
			}

			// Last fallback: every level is checked again, and the location is recorded with the
			// level the villager was actually found in.
			class_1646 loaded = findClaimedVillager(sourceLevel, ownerUuid, villagerUuid);

			if (loaded == null) {
				return null;
			}

			LAST_KNOWN_LOCATION.put(loaded.method_5667(), new VillagerLocation(loaded.method_73183().method_27983(), loaded.method_24515()));
			gallenor$markDirty();
			return loaded;
		} finally {
			for (class_1923 pos : forced) {
				targetLevel.method_17988(pos.field_9181, pos.field_9180, false);
			}
		}
	}

	/**
	 * Matches the stored string against the keys of the levels present now; a blank string or a
	 * dimension that is not present gives null, so that location is dropped.
	 */
	private static class_5321<class_1937> gallenor$resolveDimensionKey(MinecraftServer server, String serializedKey) {
		if (serializedKey == null || serializedKey.isBlank()) {
			return null;
		}

		for (class_3218 level : server.method_3738()) {
			class_5321<class_1937> key = level.method_27983();

			if (serializedKey.equals(key.toString())) {
				return key;
			}
		}

		return null;
	}

	/**
	 * The cooldown is set only when the state goes from clean to dirty, so later changes do not
	 * push the save back. After a change, 40 tick calls count the cooldown down to 0, and the 41st
	 * call writes the file.
	 */
	private static void gallenor$markDirty() {
		if (!DIRTY) {
			SAVE_COOLDOWN_TICKS = 40;
		}

		DIRTY = true;
	}

	/**
	 * Saves only for the server whose state is loaded, writing through that server's level
	 * returned by method_30002.
	 */
	private static void gallenor$flushIfNeeded(MinecraftServer server) {
		if (!DIRTY || LOADED_SERVER != server) {
			return;
		}

		if (SAVE_COOLDOWN_TICKS > 0) {
			SAVE_COOLDOWN_TICKS--;
			return;
		}

		gallenor$save(server.method_30002());
		DIRTY = false;
	}

	/**
	 * Where a villager was last seen, used as the center for force-loading chunks.
	 */
	private record VillagerLocation(class_5321<class_1937> dimension, class_2338 blockPos) {
	}

	/**
	 * A queued summon; retriesLeft counts the tick calls still allowed before the request is given
	 * up.
	 */
	private record PendingSummon(UUID ownerUuid, UUID playerUuid, UUID villagerUuid, int retriesLeft) {
	}
}
