/*
 * Level curve helpers: XP per level, skill points per level-up, and a compounding stat multiplier.
 */
package gallenor.entity.ai;

public final class FighterProgressionService {
    private FighterProgressionService() {
    }

    /**
     * Grows by 40 per level: level 1 needs 100, level 2 needs 140.
     */
    public static int xpToNextLevel(int level) {
        return (20 + ((level - 1) * 8)) * 5;
    }

    /**
     * Level 10 gives 6 points, level 15 gives 4, and most other levels give 1.
     */
    public static int skillPointsForLevelUp(int newLevel) {
        int gained = 1;
        if (newLevel % 10 == 0) {
            gained += 5;
        } else if (newLevel % 5 == 0) {
            gained += 3;
        }
        return gained;
    }

    public static float levelDamageMultiplier(int level) {
        return levelStatMultiplier(level);
    }

    /**
     * Equals 1.05^(level-1) from level 2 up and 1 below that, so level 3 gives 1.1025.
     */
    public static float levelStatMultiplier(int level) {
        float multiplier = 1.0F;
        for (int current = 2; current <= level; current++) {
            multiplier *= 1.05F;
        }
        return multiplier;
    }
}
