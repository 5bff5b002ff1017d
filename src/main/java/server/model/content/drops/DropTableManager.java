/*
 * Keeps one shared instance with two drop tables, which init must load before any drop is handled.
 * handleNPCDrop maps an NPC type to the basic or boss table, rolls it, places the item on the
 * ground at the kill tile, and announces it to that game instance only. While double drops are
 * active, a second copy lands one tile further along x.
 */
package server.model.content.drops;

import server.model.global.FountainRewards;
import server.model.items.GroundItemManager;
import server.model.items.ItemDef;
import server.model.npc.NPC;
import server.model.players.Player;
import server.model.players.PlayerManager;

public class DropTableManager {

    private static DropTableManager instance = new DropTableManager();
    public DropTable basicNPCDropTable;
    public DropTable bossDropTable;

    public static DropTableManager getInstance() {
        if (instance == null) {
            instance = new DropTableManager();
        }
        return instance;
    }

    public void init() {
        basicNPCDropTable = DropTableLoader.load("basicNPCDropTable");
        bossDropTable = DropTableLoader.load("bossNPCDropTable");
    }

    public void handleNPCDrop(Player p, int npcType, int x, int z, int killerId, int gameInstanceId) {
        int itemId = -1;
        // NPC types not listed keep itemId at -1, so nothing drops and nothing is announced.
        switch (npcType) {
            case NPC.RED_DEMON:
            case NPC.MUTANT:
            case NPC.PIG_MAN:
            case NPC.ZOMBIE:
                itemId = basicNPCDropTable.roll(p.siegePassTier);
                break;
            case NPC.DEMON_BOSS:
                itemId = bossDropTable.roll(p.siegePassTier);
                break;
            case NPC.SLAYER_KNIGHT:
            case NPC.STEAM_MECH:
                itemId = bossDropTable.roll(p.siegePassTier);
                break;
        }
        // Also covers a roll that hit no entry, which returns -1 too.
        if (itemId != -1) {
            if (FountainRewards.doubleDropsTicksLeft > 0) { // double drops
                GroundItemManager.getInstance().addGroundItem(itemId, x + 1, z, 1, killerId, gameInstanceId);
            }
            GroundItemManager.getInstance().addGroundItem(itemId, x, z, 1, killerId, gameInstanceId);
            String dropName = ItemDef.getInstance().getName(itemId);
            // The announced name comes from killerId in the player array, not from p.
            String playerName = PlayerManager.getInstance().players[killerId].name;
            if(FountainRewards.doubleDropsTicksLeft > 0)
                PlayerManager.getInstance().broadcastChatMessageInstanced("An enemy has dropped 2x <b>[<color=orange>" + dropName + "</color>]</b>.", gameInstanceId);
            else
                PlayerManager.getInstance().broadcastChatMessageInstanced("An enemy has dropped 1x <b>[<color=orange>" + dropName + "</color>]</b>.", gameInstanceId);

        }
    }
}
