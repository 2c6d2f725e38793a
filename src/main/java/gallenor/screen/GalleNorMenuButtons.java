/*
 * Button ids for the menu screens: four single actions at 0 to 3, then one block of PARTY_SIZE ids
 * per party operation, with select starting at 100, move up at 200 and move down at 220. The
 * helpers map an id back to a slot index, or to -1 when it lies outside the block.
 */
package gallenor.screen;

public final class GalleNorMenuButtons {
    public static final int FOLLOW = 0;
    public static final int STAY = 1;
    public static final int OPEN_SKILLS = 2;
    public static final int ABANDON = 3;

    public static final int PARTY_SELECT_BASE = 100;
    public static final int PARTY_MOVE_UP_BASE = 200;
    public static final int PARTY_MOVE_DOWN_BASE = 220;
    public static final int PARTY_SIZE = 5;

    private GalleNorMenuButtons() {
    }

    public static boolean isPartySelect(int id) {
        return id >= PARTY_SELECT_BASE && id < PARTY_SELECT_BASE + PARTY_SIZE;
    }

    public static int partyIndex(int id) {
        if (!isPartySelect(id)) {
            return -1;
        }
        return id - PARTY_SELECT_BASE;
    }

    public static boolean isPartyMoveUp(int id) {
        return id >= PARTY_MOVE_UP_BASE && id < PARTY_MOVE_UP_BASE + PARTY_SIZE;
    }

    public static boolean isPartyMoveDown(int id) {
        return id >= PARTY_MOVE_DOWN_BASE && id < PARTY_MOVE_DOWN_BASE + PARTY_SIZE;
    }

    /**
     * Both move blocks give the same index, so 202 and 222 both return 2, and callers must test
     * isPartyMoveUp or isPartyMoveDown first to learn the direction.
     */
    public static int partyMoveIndex(int id) {
        if (isPartyMoveUp(id)) {
            return id - PARTY_MOVE_UP_BASE;
        }
        if (isPartyMoveDown(id)) {
            return id - PARTY_MOVE_DOWN_BASE;
        }
        return -1;
    }
}
