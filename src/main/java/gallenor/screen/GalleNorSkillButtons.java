/*
 * Keeps a fixed two-way mapping between skill ids and the skill tree's upgrade button ids. When
 * the class loads, a static table indexed by skill id is filled with -1 and then given its 24
 * entries. buttonForSkill reads that table directly, and skillForButton searches it;
 * GalleNorSkillTreeScreenHandler uses skillForButton to turn a clicked button into the skill to
 * upgrade.
 */
package gallenor.screen;

import gallenor.entity.GalleNorSkills;

public final class GalleNorSkillButtons {
    /**
     * The table has one slot per skill, so every skill id passed to register must lie in 0 to
     * SKILL_COUNT - 1. An id outside that range throws ArrayIndexOutOfBoundsException inside the
     * static initializer, and the class then cannot be initialized.
     */
    private static final int MAX_SKILLS = GalleNorSkills.SKILL_COUNT;
    private static final int[] BUTTON_BY_SKILL = new int[MAX_SKILLS];

    static {
        // A skill that is never registered keeps -1, which buttonForSkill returns to mean no
        // button.
        for (int i = 0; i < BUTTON_BY_SKILL.length; i++) {
            BUTTON_BY_SKILL[i] = -1;
        }

        // Button ids need not follow registration order: flame, punch and piercing get 25 to 27,
        // while the movement skills registered last get 20 to 24.
        register(GalleNorSkills.SKILL_BOW_ACCURACY, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_BOW_ACCURACY);
        register(GalleNorSkills.SKILL_BOW_ATTACK_SPEED, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_BOW_ATTACK_SPEED);
        register(GalleNorSkills.SKILL_EXPLOSIVE_ARROWS, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_EXPLOSIVE_ARROWS);
        register(GalleNorSkills.SKILL_BOW_POWER, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_BOW_POWER);
        register(GalleNorSkills.SKILL_BOW_MULTISHOT, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_BOW_MULTISHOT);
        register(GalleNorSkills.SKILL_BOW_FLAME, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_BOW_FLAME);
        register(GalleNorSkills.SKILL_BOW_PUNCH, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_BOW_PUNCH);
        register(GalleNorSkills.SKILL_BOW_PIERCING, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_BOW_PIERCING);
        register(GalleNorSkills.SKILL_BOW_CRIT, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_BOW_CRIT);
        register(GalleNorSkills.SKILL_SWORD_ATTACK_SPEED, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_SWORD_ATTACK_SPEED);
        register(GalleNorSkills.SKILL_SWORD_CRIT_CHANCE, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_SWORD_CRIT);
        register(GalleNorSkills.SKILL_SWORD_BLEED_CHANCE, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_SWORD_BLEED);
        register(GalleNorSkills.SKILL_SWORD_DAMAGE, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_SWORD_DAMAGE);
        register(GalleNorSkills.SKILL_SWORD_LIFESTEAL, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_SWORD_LIFESTEAL);
        register(GalleNorSkills.SKILL_SWORD_FIRE_ASPECT, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_SWORD_FIRE_ASPECT);
        register(GalleNorSkills.SKILL_SWORD_KNOCKBACK, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_SWORD_KNOCKBACK);
        register(GalleNorSkills.SKILL_SWORD_SWEEPING, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_SWORD_SWEEPING);
        register(GalleNorSkills.SKILL_SWORD_LOOTING, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_SWORD_LOOTING);
        register(GalleNorSkills.SKILL_SWORD_SMITE, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_SWORD_SMITE);
        register(GalleNorSkills.SKILL_DODGE_CHANCE, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_DODGE);
        register(GalleNorSkills.SKILL_MOBILITY_SPEED, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_MOBILITY);
        register(GalleNorSkills.SKILL_WATER_CLIMB_SPEED, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_WATER_CLIMB);
        register(GalleNorSkills.SKILL_MOVEMENT_RESISTANCE, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_MOVEMENT_RESIST);
        register(GalleNorSkills.SKILL_MOVEMENT_REGEN, GalleNorSkillTreeScreenHandler.BUTTON_UPGRADE_MOVEMENT_REGEN);
    }

    private GalleNorSkillButtons() {
    }

    /**
     * Registering the same skill id again overwrites its earlier button. A button registered for
     * two skills is found by skillForButton only for the lower skill id.
     */
    private static void register(int skillId, int buttonId) {
        BUTTON_BY_SKILL[skillId] = buttonId;
    }

    public static int buttonForSkill(int skillId) {
        if (skillId < 0 || skillId >= BUTTON_BY_SKILL.length) {
            return -1;
        }
        return BUTTON_BY_SKILL[skillId];
    }

    public static int skillForButton(int buttonId) {
        // Linear scan over every skill. For button 31 it stops at SKILL_BOW_CRIT; for button 0, or
        // any other id that was never registered, it runs out and returns -1.
        for (int skill = 0; skill < BUTTON_BY_SKILL.length; skill++) {
            if (BUTTON_BY_SKILL[skill] == buttonId) {
                return skill;
            }
        }
        return -1;
    }
}
