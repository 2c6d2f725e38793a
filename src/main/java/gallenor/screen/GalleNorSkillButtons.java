package gallenor.screen;

/**
 * Every registered pair is button = skill + 10, for example skill 21 to button 31. Registration
 * order therefore does not matter.
 */
public final class GalleNorSkillButtons {
    private static final int MAX_SKILLS = 24;
    private static final int[] BUTTON_BY_SKILL = new int[MAX_SKILLS];

    static {
        // Unregistered skills keep -1, so buttonForSkill reports them as absent.
        for (int i = 0; i < BUTTON_BY_SKILL.length; i++) {
            BUTTON_BY_SKILL[i] = -1;
        }

        register(0, 10);
        register(1, 11);
        register(2, 12);
        register(3, 13);
        register(4, 14);
        register(15, 25);
        register(16, 26);
        register(17, 27);
        register(21, 31);
        register(5, 15);
        register(6, 16);
        register(7, 17);
        register(8, 18);
        register(9, 19);
        register(18, 28);
        register(19, 29);
        register(20, 30);
        register(22, 32);
        register(23, 33);
        register(10, 20);
        register(11, 21);
        register(12, 22);
        register(13, 23);
        register(14, 24);
    }

    private GalleNorSkillButtons() {
    }

    /**
     * A skillId of 24 or more throws during class initialisation.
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

    /**
     * Linear scan of 24 entries. An id no skill maps to returns -1.
     */
    public static int skillForButton(int buttonId) {
        for (int skill = 0; skill < BUTTON_BY_SKILL.length; skill++) {
            if (BUTTON_BY_SKILL[skill] == buttonId) {
                return skill;
            }
        }
        return -1;
    }
}
