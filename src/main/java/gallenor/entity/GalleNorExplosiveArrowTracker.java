/*
 * Keeps a shared set of arrow UUIDs marked as explosive, so later code can look an arrow up by
 * UUID.
 */
package gallenor.entity;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GalleNorExplosiveArrowTracker {
	private static final Set<UUID> EXPLOSIVE_ARROW_IDS = ConcurrentHashMap.newKeySet();

	private GalleNorExplosiveArrowTracker() {
	}

	public static void markExplosiveArrow(UUID arrowUuid) {
		EXPLOSIVE_ARROW_IDS.add(arrowUuid);
	}

	/**
	 * Removing on lookup means each mark answers true only once; a second call for the same arrow
	 * returns false.
	 */
	public static boolean consumeExplosiveArrow(UUID arrowUuid) {
		return EXPLOSIVE_ARROW_IDS.remove(arrowUuid);
	}
}
