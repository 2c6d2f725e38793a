/*
 * Holds a fixed table of 24 fighter skills, each with a display name, a maximum rank and an
 * optional prerequisite skill id. The static block fills the table once when the class loads. The
 * public lookups then read it by integer id and return fallback values for ids outside 0 to
 * SKILL_COUNT - 1. Prerequisites form three chains rooted at Bow Accuracy, Sword Attack Speed and
 * Dodge Chance, each of which has -1 as its prerequisite.
 */
package gallenor.entity;

public final class GalleNorSkills {
    public static final int SKILL_BOW_ACCURACY = 0;
    public static final int SKILL_BOW_ATTACK_SPEED = 1;
    public static final int SKILL_EXPLOSIVE_ARROWS = 2;
    public static final int SKILL_BOW_POWER = 3;
    public static final int SKILL_BOW_MULTISHOT = 4;
    public static final int SKILL_SWORD_ATTACK_SPEED = 5;
    public static final int SKILL_SWORD_CRIT_CHANCE = 6;
    public static final int SKILL_SWORD_BLEED_CHANCE = 7;
    public static final int SKILL_SWORD_DAMAGE = 8;
    public static final int SKILL_SWORD_LIFESTEAL = 9;
    public static final int SKILL_DODGE_CHANCE = 10;
    public static final int SKILL_MOBILITY_SPEED = 11;
    public static final int SKILL_WATER_CLIMB_SPEED = 12;
    public static final int SKILL_MOVEMENT_RESISTANCE = 13;
    public static final int SKILL_MOVEMENT_REGEN = 14;
    public static final int SKILL_BOW_FLAME = 15;
    public static final int SKILL_BOW_PUNCH = 16;
    public static final int SKILL_BOW_PIERCING = 17;
    public static final int SKILL_SWORD_FIRE_ASPECT = 18;
    public static final int SKILL_SWORD_KNOCKBACK = 19;
    public static final int SKILL_SWORD_SWEEPING = 20;
    public static final int SKILL_BOW_CRIT = 21;
    public static final int SKILL_SWORD_LOOTING = 22;
    public static final int SKILL_SWORD_SMITE = 23;
    /**
     * Sizes DEFINITIONS, so it must stay one past the highest id; a new skill needs both a
     * constant here and a register call.
     */
    public static final int SKILL_COUNT = 24;

    /**
     * Rank cap used by 16 of the 24 skills; the rest pass 1, 3 or 5 directly.
     */
    private static final int DEFAULT_MAX_RANK = 2;
    private static final SkillDefinition[] DEFINITIONS = new SkillDefinition[SKILL_COUNT];

    static {
        // Every id from 0 to 23 is registered exactly once. Order does not matter because
        // prerequisites are stored as ids, not references. For example, Bow Critical needs
        // Piercing, which needs Flame, then Power, then Attack Speed, then Accuracy.
        register(SKILL_BOW_ACCURACY, "Bow Accuracy", DEFAULT_MAX_RANK, -1);
        register(SKILL_BOW_ATTACK_SPEED, "Bow Attack Speed", DEFAULT_MAX_RANK, SKILL_BOW_ACCURACY);
        register(SKILL_EXPLOSIVE_ARROWS, "Explosive Arrows", DEFAULT_MAX_RANK, SKILL_BOW_ACCURACY);
        register(SKILL_BOW_POWER, "Bow Power", 5, SKILL_BOW_ATTACK_SPEED);
        register(SKILL_BOW_MULTISHOT, "Bow Multishot", DEFAULT_MAX_RANK, SKILL_EXPLOSIVE_ARROWS);
        register(SKILL_BOW_FLAME, "Flame Arrows", 1, SKILL_BOW_POWER);
        register(SKILL_BOW_PUNCH, "Punch Arrows", DEFAULT_MAX_RANK, SKILL_BOW_MULTISHOT);
        register(SKILL_BOW_PIERCING, "Piercing Arrows", 3, SKILL_BOW_FLAME);
        register(SKILL_BOW_CRIT, "Bow Critical", 5, SKILL_BOW_PIERCING);
        register(SKILL_SWORD_ATTACK_SPEED, "Sword Attack Speed", DEFAULT_MAX_RANK, -1);
        register(SKILL_SWORD_CRIT_CHANCE, "Sword Crit Chance", DEFAULT_MAX_RANK, SKILL_SWORD_ATTACK_SPEED);
        register(SKILL_SWORD_BLEED_CHANCE, "Sword Bleed Chance", DEFAULT_MAX_RANK, SKILL_SWORD_ATTACK_SPEED);
        register(SKILL_SWORD_DAMAGE, "Sword Damage", 5, SKILL_SWORD_CRIT_CHANCE);
        register(SKILL_SWORD_LIFESTEAL, "Sword Lifesteal", DEFAULT_MAX_RANK, SKILL_SWORD_BLEED_CHANCE);
        register(SKILL_SWORD_FIRE_ASPECT, "Fire Aspect", DEFAULT_MAX_RANK, SKILL_SWORD_DAMAGE);
        register(SKILL_SWORD_KNOCKBACK, "Sword Knockback", DEFAULT_MAX_RANK, SKILL_SWORD_LIFESTEAL);
        register(SKILL_SWORD_SWEEPING, "Sweeping Edge", 3, SKILL_SWORD_FIRE_ASPECT);
        register(SKILL_SWORD_LOOTING, "Sword Looting", 3, SKILL_SWORD_KNOCKBACK);
        register(SKILL_SWORD_SMITE, "Sword Smite", 5, SKILL_SWORD_SWEEPING);
        register(SKILL_DODGE_CHANCE, "Dodge Chance", DEFAULT_MAX_RANK, -1);
        register(SKILL_MOBILITY_SPEED, "Mobility Speed", DEFAULT_MAX_RANK, SKILL_DODGE_CHANCE);
        register(SKILL_WATER_CLIMB_SPEED, "Water + Climb Speed", DEFAULT_MAX_RANK, SKILL_DODGE_CHANCE);
        register(SKILL_MOVEMENT_RESISTANCE, "Damage Resistance", DEFAULT_MAX_RANK, SKILL_MOBILITY_SPEED);
        register(SKILL_MOVEMENT_REGEN, "Regeneration", DEFAULT_MAX_RANK, SKILL_WATER_CLIMB_SPEED);
    }

    private GalleNorSkills() {
    }

    /**
     * Overwrites any entry already at id; an id outside the array throws during class
     * initialization.
     */
    private static void register(int id, String name, int maxRank, int prerequisiteSkill) {
        DEFINITIONS[id] = new SkillDefinition(name, maxRank, prerequisiteSkill);
    }

    /**
     * An unknown id gets 0, so any rank of 0 or more already counts as at the cap.
     */
    public static int maxRank(int skillId) {
        SkillDefinition definition = definition(skillId);
        return definition == null ? 0 : definition.maxRank;
    }

    /**
     * Cost rises by one per rank: going from rank 0 costs 1 and from rank 2 costs 3. currentRank
     * is not compared with maxRank here. An unknown id costs Integer.MAX_VALUE, which no smaller
     * int point total can reach.
     */
    public static int nextRankCost(int skillId, int currentRank) {
        if (definition(skillId) == null) {
            return Integer.MAX_VALUE;
        }
        return currentRank + 1;
    }

    public static String name(int skillId) {
        SkillDefinition definition = definition(skillId);
        return definition == null ? "Unknown" : definition.name;
    }

    /**
     * -1 means no prerequisite and is also returned for an unknown id, so callers cannot tell the
     * two apart.
     */
    public static int prerequisiteSkill(int skillId) {
        SkillDefinition definition = definition(skillId);
        return definition == null ? -1 : definition.prerequisiteSkill;
    }

    /**
     * Every slot is filled by the static block, so null comes only from an out-of-range id.
     */
    private static SkillDefinition definition(int skillId) {
        if (skillId < 0 || skillId >= SKILL_COUNT) {
            return null;
        }
        return DEFINITIONS[skillId];
    }

    private static final class SkillDefinition {
        private final String name;
        private final int maxRank;
        private final int prerequisiteSkill;

        private SkillDefinition(String name, int maxRank, int prerequisiteSkill) {
            this.name = name;
            this.maxRank = maxRank;
            this.prerequisiteSkill = prerequisiteSkill;
        }
    }
}
