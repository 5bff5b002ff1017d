/*
 * Per-player game logic bound to one Player: it picks the character and its base stats, tracks
 * clip and reserve ammo with timed reloads, and applies damage, death, fall damage and respawn. It
 * also pushes stats, HUD and high scores to the client, and settles per-instance currency
 * counters. Most methods read or write fields on the shared Player and send results through its
 * packet sender. The chosen character index on the Player drives every stat lookup, so getSkin
 * must set it before damage, reload or health values are used. The constructor builds the stat
 * table and fills each non-rocket weapon's saved clip before any ammo call runs.
 */
package server.model.players;

import java.util.HashMap;

import server.event.Event;
import server.event.EventContainer;
import server.event.EventManager;
import server.model.content.gamemode.GameInstanceManager;
import server.model.content.gamemode.data.SiegeWorldsMapData;
import server.model.items.ItemDef;
import server.model.items.TokenType;
import server.model.npc.NPC;
import server.model.npc.NPCManager;
import server.model.players.event.SpectateEvent;
import server.util.MathUtil;
import server.util.Misc;
import server.util.Vector2;

public class PlayerAssistant {

    /**
     * Skin names indexed by character index: position i is returned by getSkin(i), and the same i
     * is used as the CharacterType ordinal in GetBaseStats, so reordering or inserting entries
     * here shifts which stats a skin gets; both this array and the stat table hold 39 entries.
     */
    private String[] skins = {"Character_Angus", "Character_Bonnie", "Character_Butch", "Character_Chalk", "Character_CrazyHorse", "Character_Doge",
            "Character_Dulla", "Character_Flamma", "Character_Jeanette", "Character_Koraka", "Character_LadyHao", "Character_Lozen", "Character_Mochizuki",
            "Character_Musashi", "Character_Nakano", "Character_PinkPigTailGirl", "Character_Ragnar", "Character_ShiYang", "Character_Tlahucole",
            "Character_YaaAntesawa", "Character_Zap", "Character_Knight", "Character_Knight_Female", "Character_Stud", "Character_Druid",
            "Character_Knight_King", "Character_Queen", "Character_Biker", "Character_FireFighter", "Character_Gangster",
            "Character_Grandma", "Character_Grandpa", "Character_HipsterGirl", "Character_HipsterGuy", "Character_Jock",
            "Character_Paramedic", "Character_PunkGirl", "Character_PunkGuy", "Character_Roadworker",
    };

    public String randomSkin(){
        // Delegates the index choice to Misc.random with the array length; unlike getSkin, it does
        // not change chosenCharacterIndex or stats.
        return skins[Misc.random(skins.length)];
    }

    public String getSkin(int skinIndex){
        // For a valid index it records the character, then refreshes maxHP and sends the stats;
        // SetPlayerHealth and GetBaseStats read chosenCharacterIndex, so the assignment must come
        // first.
        if(skinIndex >= 0 && skinIndex < skins.length){
            p.chosenCharacterIndex = skinIndex;
            SetPlayerHealth();
            p.getPP().sendCharacterStats(GetBaseStats());
            return skins[skinIndex];
        }
        // An out-of-range index (negative or 39 and above) falls back to the first skin and leaves
        // the current character and maxHP unchanged.
        return skins[0];
    }

    public int getSkinCount(){
        return skins.length;
    }

    /**
     * Base stats keyed by CharacterType and filled once by InitializeCharacterStats; a type
     * without an entry makes GetBaseStats return null.
     */
    private HashMap<CharacterType, CharacterBaseStats> baseStatsMap = new HashMap<>();

    public PlayerAssistant(Player p){
        this.p = p;
        // The stat table has to exist before any getSkin or damage call, since those go through
        // GetBaseStats.
        InitializeCharacterStats();
        // Seeds each non-rocket item's saved clip with its full capacity, so the first switch to
        // that weapon through resetAmmo loads a full clip; rocket launcher slots keep the array
        // default of 0.
        for (int i = 0; i < ammoStoredInWeaponType.length; i++) {
            if(!ItemDef.getInstance().isRocketLauncher(i)){
                ammoStoredInWeaponType[i] = ItemDef.getInstance().getMaxClipCapacity(i);
            }
        }
    }

    // Adds grenades to the inventory if the player uses the given character index.
    public void AddGrenadesBasedOnCharacter(int amountToAdd, int characterIndex){
        // Adds one item with id 32 per unit, the same id removeAllTacticalGrenades clears; a
        // non-matching character, or an amount of 0 or less, adds nothing.
        if(p.chosenCharacterIndex == characterIndex){
            PlayerInventory inventory = p.getInventory();
            for (int i = 0; i < amountToAdd; i++) {
                inventory.addItem(32);
            }
        }
    }

    public void checkPlayerNFTs(){
        // Inventory pass: a slot is removed only when its item is untradable and its id is listed
        // in the player's nftWeaponIds.
        for (int i = 0; i < p.getInventory().inventoryItems.length; i++) {
            if(!ItemDef.getInstance().isTradable(p.getInventory().inventoryItems[i].id) && playerHasNFTId(p.getInventory().inventoryItems[i].id)){
                p.getInventory().removeItem(i);
            }
        }
        // The equipment pass applies the same test and clears the slot by setting the id to -1 and
        // the count to 0.
        for (int i = 0; i < p.getEquipment().equipment.length; i++) {
            if(!ItemDef.getInstance().isTradable(p.getEquipment().equipment[i]) && playerHasNFTId(p.getEquipment().equipment[i])){
                p.getEquipment().equipment[i] = -1;
                p.getEquipment().equipmentN[i] = 0;
            }
        }

        // The bank vault pass clears every untradable item, without the nftWeaponIds check that
        // the other two passes use.
        for (int i = 0; i < p.getBankVault().bankVaultItems.length; i++) {
            if(!ItemDef.getInstance().isTradable(p.getBankVault().bankVaultItems[i].id)){
                p.getBankVault().bankVaultItems[i].id = -1;
                p.getBankVault().bankVaultItems[i].amount = 0;
            }
        }
    }

    public boolean playerHasNFTId(int nftId){
        // Linear scan that returns true on the first match and false for an empty array.
        for (int i = 0; i < p.nftWeaponIds.length; i++) {
            if(p.nftWeaponIds[i] == nftId){
                return true;
            }
        }
        return false;
    }

    public void KnockPlayerBack(final int[] immunityCharacterIndex, final float angle, final float forceMultiplier)
    {
        // Characters in the immunity list get no knockback; for example, with the list {8, 10} and
        // chosen index 10, nothing is sent.
        for (int i = 0; i < immunityCharacterIndex.length; i++) {
            if(p.chosenCharacterIndex == immunityCharacterIndex[i]){
                return;
            }
        }
        p.getPP().sendKnockBack(angle, forceMultiplier);
    }

    private void AddNewCharacterBaseStats(CharacterType characterType, float maxHealth, float reloadSpeedMultiplier, float damageReduction, float moveSpeedMultiplier, float damageMultiplier){
        // The display name is derived from the enum constant rather than passed in.
        baseStatsMap.put(characterType, new CharacterBaseStats(ParseCharacterName(characterType), maxHealth, reloadSpeedMultiplier, damageReduction, moveSpeedMultiplier, damageMultiplier));
    }

    private String ParseCharacterName(CharacterType characterType){
        // Splits before each uppercase letter with a zero-width lookahead and rejoins the pieces
        // with spaces, so ToshiroMiyamoto becomes "Toshiro Miyamoto" and Angus stays "Angus"; a
        // leading uppercase letter yields no empty first piece.
        String[] words = characterType.name().split("(?=\\p{Upper})");
        return String.join(" ", words);
    }

    public void removeAllTacticalGrenades(){
        PlayerInventory inventory = p.getInventory();
        // Clears every inventory slot holding item id 32 in place, by setting id -1 and amount 0,
        // rather than going through removeItem.
        for (int i = 0; i < inventory.inventoryItems.length; i++) {
            if(inventory.inventoryItems[i].id == 32){
                inventory.inventoryItems[i].id = -1;
                inventory.inventoryItems[i].amount = 0;
            }
        }
    }

    private void InitializeCharacterStats(){
        // Argument order after the type is max health, reload speed multiplier, damage reduction,
        // move speed multiplier and damage multiplier. Reload time is divided by the reload value
        // and incoming damage is multiplied by the reduction value, so a reduction above 1.0 means
        // more damage taken, as with Koraka's 1.3.
        AddNewCharacterBaseStats(CharacterType.Angus, 1000.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Bonnie, 1000.0f, 1.0f, 0.9f, 1.4f, 0.8f);
        AddNewCharacterBaseStats(CharacterType.Butch, 1000.0f, 1.25f, 1.0f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Chalk, 1000.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.CrazyHorse, 1000.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Doge, 1000.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Dulla, 1000.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Flamma, 3000.0f, 1.2f, 1.2f, 1.2f, 0.8f);
        AddNewCharacterBaseStats(CharacterType.Jeanette, 1500.0f, 1.3f, 0.9f, 1.2f, 0.85f);
        AddNewCharacterBaseStats(CharacterType.Koraka, 6000.0f, 1.0f, 1.3f, 0.7f, 0.9f);
        AddNewCharacterBaseStats(CharacterType.LadyHao, 1000.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Lozen, 1000.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Mochizuki, 1000.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.ToshiroMiyamoto, 1600.0f, 1.4f, 0.9f, 1.3f, 0.9f);
        AddNewCharacterBaseStats(CharacterType.TakaNakano, 1500.0f, 1.5f, 0.9f, 1.3f, 0.8f);
        AddNewCharacterBaseStats(CharacterType.PigtailGirl, 1000.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Ragnar, 1000.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.ShiYang, 1400.0f, 1.5f, 0.9f, 1.3f, 0.8f);
        AddNewCharacterBaseStats(CharacterType.Tlahucole, 1000.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.YaaAntesawa, 1000.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Zap, 1000.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Knight, 1600.0f, 1.0f, 0.7f, 1.0f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.FemaleKnight, 1300.0f, 0.8f, 1.0f, 1.1f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Tactician, 1000.0f, 1.1f, 1.0f, 1.3f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Druid, 900.0f, 1.0f, 1.0f, 1.3f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.KnightKing, 1200.0f, 1.0f, 0.8f, 1.2f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.KnightQueen, 1000.0f, 1.0f, 0.9f, 1.2f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Biker, 1000.0f, 1.0f, 1.0f, 1.2f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.FireFighter, 1000.0f, 1.0f, 1.0f, 1.2f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Gangster, 1300.0f, 1.1f, 1.0f, 1.2f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Grandma, 4000.0f, 0.9f, 1.0f, 0.75f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Grandpa, 3000.0f, 0.9f, 1.0f, 0.8f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.HipsterGirl, 1000.0f, 1.1f, 0.9f, 1.3f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.HipsterGuy, 1000.0f, 1.1f, 0.9f, 1.3f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Jock, 1200.0f, 1.0f, 1.0f, 1.4f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.Paramedic, 1200.0f, 1.1f, 1.0f, 1.2f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.PunkGirl, 1200.0f, 1.3f, 1.0f, 1.2f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.PunkGuy, 1200.0f, 1.3f, 1.0f, 1.2f, 1.0f);
        AddNewCharacterBaseStats(CharacterType.RoadWorker, 1000.0f, 1.2f, 1.0f, 1.2f, 1.0f);
    }

    public void teleport(int x, int y) {
        // The y argument is the map's second horizontal axis and is stored as world z, while
        // height is forced to -5000 before the update goes out.
        p.x = x;
        p.y = -5000f;
        p.z = y;
        p.getPP().sendPlayerUpdate(-1, p.x, p.y, p.z, p.rotationY, p.lookAngle, p.hitPoints, p.name, 0f, 0f, 0f, p.flags, "", p.voiceChatID);
        p.getPP().sendSound("teleport");
    }

    public void postProcess(){
        // Clears the one-shot animation names set by forceAnimation and sets reloadTime back to
        // -1.
        p.thirdPersonAnimation = "";
        p.fpsAnimation = "";
        reloadTime = -1f;
    }

    public CharacterBaseStats GetBaseStats(){
        // Uses chosenCharacterIndex as an ordinal into CharacterType.values(), so an index outside
        // the enum's range throws ArrayIndexOutOfBoundsException; every stat helper below goes
        // through here.
        return baseStatsMap.get(CharacterType.values()[p.chosenCharacterIndex]);
    }

    public void SetPlayerHealth(){
        // Sets only the cap; current hitPoints change elsewhere, for example in giveLife, which
        // copies maxHP into them.
        maxHP = GetBaseStats().MaxHealth;
    }

    // Returns the weapon reload multiplier based on player's character type.
    private float GetPlayerReloadMultiplier(){
        return GetBaseStats().ReloadSpeedMultiplier;
    }

    // Returns the damage taken reduction multiplier based on player's character type.
    private int ApplyPlayerDamageReduction(int normalDamage){
        // The cast truncates toward zero: 15 damage with reduction 0.9 gives 13.5, stored as 13;
        // with Koraka's 1.3, 200 becomes 260.
        return (int)(normalDamage * GetBaseStats().DamageReduction);
    }

    public int ApplyDamageMultiplier(int normalDamage){
        // The same truncating cast applies to outgoing damage: 25 with multiplier 0.8 gives 20,
        // and 33 with 0.85 gives 28.05, so 28.
        return (int)(normalDamage * GetBaseStats().DamageMultiplier);
    }

    public int AddReserveAmmo(int amountToAdd, int characterIndex){
        // Returns the bonus for the caller to add rather than changing ammo here; any other
        // character gets 0.
        if(p.chosenCharacterIndex == characterIndex){
            return amountToAdd;
        }
        return 0;
    }

    public int AddHPBasedOnCharacter(){
        // Character index 8 gets 800 and every other index 600; nothing here applies the amount.
        if(p.chosenCharacterIndex == 8){
            return 800;
        }
        return 600;
    }

    public void giveLife(int xPos, int zPos) {
        // Respawn resets the clip to 5 and the reserve to 100 regardless of weapon, and restores
        // hit points to the truncated maxHP, so SetPlayerHealth must have run first or the player
        // comes back with 0.
        ammoInWeapon = 5;
        ammoStored = 100;
        p.hitPoints = (int)maxHP;
        p.getPP().sendDeathCamera(0); // Reset the death cam state.
        refreshAmmoInterface();
        p.appearenceUpdateRequired = true;
        p.breath = Player.MAX_BREATH_TIME;

        // Deduct score
        if(p.score - 1000 < 0) {
            p.score = 0;
        } else {
            p.score -= 1000;
        }

        // In a static instance, the player is removed from it by uuid on respawn.
        if (GameInstanceManager.getInstance(p.gameInstanceId) != null && GameInstanceManager.getInstance(p.gameInstanceId).isStatic){
            GameInstanceManager.getInstance(p.gameInstanceId).removePlayer(p.uuid);
        }
        // A death is counted only when the player is in an instance (id not -1) whose death limit
        // is not -1; this check expects getInstance to return non-null for any id other than -1.
        if (p.gameInstanceId != -1 && GameInstanceManager.getInstance(p.gameInstanceId).getMaxDeathsAllowed() != -1) {
            GameInstanceManager.getInstance(p.gameInstanceId).addPlayerDeath();
        }

        // The new coordinates go out only in this update; p.x and p.z are not assigned here.
        p.getPP().sendPlayerUpdate(-1, xPos, p.y, zPos, p.rotationY, p.lookAngle, p.hitPoints, p.name, 0f, 0f, 0f, p.flags, "", p.voiceChatID);
    }

    // Finds a respawn location for the player.
    public Vector2<Integer> findRespawnLocation(){
        // If the player is not in any game instance using the hordes mode system, resort to passing default values.
        if(p.getGameInstance() == null){
            return new Vector2<>(SiegeWorldsMapData.PLAYER_SPAWN_LOCATION_X, SiegeWorldsMapData.PLAYER_SPAWN_LOCATION_Y);
        }

        // Both early returns give the fixed default spawn point.
        NPCManager npcManager = p.getGameInstance().npcManager;
        if(npcManager == null){
            return new Vector2<>(SiegeWorldsMapData.PLAYER_SPAWN_LOCATION_X, SiegeWorldsMapData.PLAYER_SPAWN_LOCATION_Y);
        }

        // One entry per candidate respawn point, holding the distance to its nearest NPC.
        int[] distances = new int[SiegeWorldsMapData.PLAYER_RESPAWN_LOCATIONS.length];

        for (int i = 0; i < distances.length; i++) {
            // 9999 is the starting minimum, so a point with no non-null NPCs, or only farther
            // ones, scores 9999.
            int closestNPCDistance = 9999;
            for(NPC n : npcManager.npcs){
                if(n != null){
                    // The distance is cast to int, so differences smaller than 1 can tie.
                    int newDistance = (int)MathUtil.distance(SiegeWorldsMapData.PLAYER_RESPAWN_LOCATIONS[i][0], SiegeWorldsMapData.PLAYER_RESPAWN_LOCATIONS[i][1], n.x, n.z);
                    if(newDistance < closestNPCDistance){
                        closestNPCDistance = newDistance;
                    }
                }
            }

            distances[i] = closestNPCDistance;
        }

        // Picks the point whose nearest NPC is farthest away: with nearest distances {40, 120,
        // 75}, it returns the second point.
        int index = Misc.findHighestValue(distances);
        return new Vector2<>(SiegeWorldsMapData.PLAYER_RESPAWN_LOCATIONS[index][0], SiegeWorldsMapData.PLAYER_RESPAWN_LOCATIONS[index][1]);
    }

    public void sendPlayerStats() {
        PlayerGameData data = p.getPGD();
        PlayerPackets packets = p.getPP();

        // Collect all the necessary data
        int diviEarned = data.getTotalDiviEarned();
        int dogeEarned = data.getTotalDogeEarned();
        int gamesPlayed = data.getAllGamesPlayed();
        int kills = data.getTotalKills();
        int wins = data.getGamesWon();
        int headshots = data.getTotalHeadshots();
        // The stored accuracy is scaled by 100 here, so 0.4567 is shown as "45.67%" after
        // formatting.
        double accuracy = data.getAccuracy() * 100;

        // Fetch data for specific enemy types
        int pigmanKills = data.getEnemyKills(NPC.PIG_MAN);
        int redDemonKills = data.getEnemyKills(NPC.RED_DEMON);
        int mutantKills = data.getEnemyKills(NPC.MUTANT);
        int golemKills = data.getEnemyKills(NPC.GOLEM);
        int demonBossKills = data.getEnemyKills(NPC.DEMON_BOSS);
        int steamMechKills = data.getEnemyKills(NPC.STEAM_MECH);
        int slayerKnightKills = data.getEnemyKills(NPC.SLAYER_KNIGHT);

        // String.format uses the default locale, so the decimal separator follows the server's
        // locale.
        String accuracyFormat = String.format("%.2f", accuracy); // Format to 2 decimal places

        // Send player name for the main title
        String playerName = "[<color=#ff7600>" + p.name + "</color>] Stats";
        packets.sendFrame("PlayerName_Stats", playerName);

        // Send data to specific frames
        String formattedDiviEarned = String.format("%.5f", diviEarned / 100.0f);
        String formattedDogeEarned = String.format("%.5f", dogeEarned / 100.0f);

        // Send all the data
        packets.sendFrame("Stat_Box_DiviEarned", formattedDiviEarned);
        packets.sendFrame("Stat_Box_DogeEarned", formattedDogeEarned);
        sendStatFrame("Stat_Box_GamesPlayed", gamesPlayed);
        sendStatFrame("Stat_Box_Wins", wins);
        sendStatFrame("Stat_Box_Kills", kills);
        sendStatFrame("Stat_Box_Headshots", headshots);
        packets.sendFrame("Stat_Box_Accuracy", accuracyFormat + "%");

        // Send data for specific enemy kills
        sendStatFrame("Stat_Box_PigmanKills", pigmanKills);
        sendStatFrame("Stat_Box_RedDemonKills", redDemonKills);
        sendStatFrame("Stat_Box_MutantKills", mutantKills);
        sendStatFrame("Stat_Box_GolemKills", golemKills);
        sendStatFrame("Stat_Box_DemonBossKills", demonBossKills);
        sendStatFrame("Stat_Box_SteamMechKills", steamMechKills);
        sendStatFrame("Stat_Box_SlayerKnightKills", slayerKnightKills);
    }


    private void sendStatFrame(String frameName, int value) {
        // Sends the integer as its decimal string.
        p.getPP().sendFrame(frameName, "" + value);
    }

    public void dealDamage(int damage) {
        // God mode, or a player who is already dead, gets no damage and no death handling.
        if (p.godMode) return;
        if (!p.isAlive()) return;
        // The reduction is applied before subtraction, so the client sees the reduced value;
        // hitPoints can go below zero.
        p.hitPoints -= ApplyPlayerDamageReduction(damage);
        p.getPP().sendPlayerUpdate(-1, p.x, p.y, p.z, p.rotationY, p.lookAngle, p.hitPoints, p.name, 0f, 0f, 0f, p.flags, "", p.voiceChatID);

        // The death sequence plays a sound and the dead animation and broadcasts a death effect to
        // the instance 2 units above the body. It then shows the respawn wait canvas with the
        // player's own name in the spectate frame, starts the death camera, schedules a
        // SpectateEvent for this player and broadcasts the death to the instance.
        if (p.hitPoints <= 0)
        {
            p.getPP().sendSound("player_dead");
            forceAnimation("dead");
            PlayerManager.getInstance().broadcastGfxInstanced("death", p.x, p.y + 2.0f, p.z, -1, p.gameInstanceId);
            p.getPP().sendInterface("RespawnWaitCanvas", 1);
            p.getPP().sendFrame("Spectating_Name", p.name);
            p.getPP().sendDeathCamera(1); // Start the death cam
            EventManager.getInstance().addEvent(p, new SpectateEvent(p), 1);
            PlayerManager.getInstance().broadcastPlayerDeath(p, p.gameInstanceId);
        }
    }

    /**
     * Rocket launchers use their own clip and reserve, separate from the shared bullet clip and
     * reserve below.
     */
    public int rocketInWeapon = 0;
    public int rocketsStored = 0;
    // grenades thrown that have not exploded yet
    public int grenadesInFlight = 0;

    /**
     * The bullet clip and reserve are shared by all non-rocket weapons; only the clip is saved per
     * weapon, by resetAmmo.
     */
    public int ammoStored = 50;
    public int ammoInWeapon = 5;
    /**
     * Indexed by item id and sized from ItemDef.totalItemsLoaded when this object is built, so ids
     * loaded later fall outside it.
     */
    public int[] ammoStoredInWeaponType = new int[ItemDef.totalItemsLoaded];
    /**
     * Set to the reload duration in reload and back to -1 by postProcess.
     */
    float reloadTime = -1f;
    /**
     * Guards reload against overlap: set true when a reload starts and false only after the refill
     * event's stop callback runs.
     */
    public boolean reloading = false;
    /**
     * Copy of the character's reload multiplier taken at the last reload, sent with the reload
     * sound.
     */
    float reloadSpeedMultiplier;
    /**
     * Max health for the current character, set by SetPlayerHealth; it stays 0 until then.
     */
    public float maxHP;

    public boolean canShoot(int weaponId) {
        // Checks the rocket clip for rocket launchers and the bullet clip for everything else.
        if (ItemDef.getInstance().isRocketLauncher(weaponId)) {
            if (rocketInWeapon <= 0)
                return false;
            return true;
        } else {
            if (ammoInWeapon <= 0)
                return false;
            return true;
        }
    }

    public void processShot(int weaponId) {
        if (ItemDef.getInstance().isRocketLauncher(weaponId)) {
            // Each shot takes one round without going below 0, and an empty clip triggers an
            // automatic reload, which itself returns early if no reserve remains.
            rocketInWeapon = Math.max(0, rocketInWeapon-1);
            if (rocketInWeapon == 0) reload();
        } else {
            ammoInWeapon = Math.max(0, ammoInWeapon-1);
            if (ammoInWeapon == 0) reload();
        }
        refreshAmmoInterface();
    }

    public void resetAmmo(){
        // Saves the outgoing weapon's clip under its id, then loads the incoming weapon's saved
        // clip into the matching live counter.
        final int currWeapon = p.getEquipment().getPlayerWeapon();
        final int lastWeapon = p.getEquipment().lastWeaponId;

        // A last weapon of -1 means there is nothing to save.
        if(lastWeapon != -1){
            if(ItemDef.getInstance().isRocketLauncher(lastWeapon)){
                ammoStoredInWeaponType[lastWeapon] = rocketInWeapon;
            } else {
                ammoStoredInWeaponType[lastWeapon] = ammoInWeapon;
            }
        }

        // With no weapon (-1), neither clip is loaded and the previous values remain.
        if(ItemDef.getInstance().isRocketLauncher(currWeapon)){
            if(currWeapon != -1){
                rocketInWeapon = ammoStoredInWeaponType[currWeapon];
            }
        } else {
            if(currWeapon != -1){
                ammoInWeapon = ammoStoredInWeaponType[currWeapon];
            }
        }
        refreshAmmoInterface();
    }

    public void reload() {
        // A reload already running, a full clip or an empty reserve each end the call before any
        // animation, sound or event.
        if (reloading) return;
        final int weaponId = p.getEquipment().getPlayerWeapon();
        final int maxAmmo = ItemDef.getInstance().getMaxClipCapacity(weaponId);
        boolean isRocketLauncher = ItemDef.getInstance().isRocketLauncher(weaponId);
        if (!isRocketLauncher) {
            if (ammoInWeapon == maxAmmo) {
                return;
            }
        } else {
            if (rocketInWeapon == maxAmmo) {
                return;
            }
        }
        if (isRocketLauncher && rocketsStored <= 0) return;
        if (!isRocketLauncher && ammoStored <= 0) return;
        forceAnimation("Reload");

        reloading = true;
        // The duration is the weapon's reload time divided by the character multiplier: 2.0 with
        // multiplier 1.25 gives 1.6, while 0.8 stretches it to 2.5.
        reloadTime = ItemDef.getInstance().getReloadTime(p.getEquipment().getPlayerWeapon()) / GetPlayerReloadMultiplier();
        reloadSpeedMultiplier = GetPlayerReloadMultiplier();

        p.getPP().sendWeaponReloadSound(ItemDef.getInstance().getReloadSound(p.getEquipment().getPlayerWeapon()), reloadSpeedMultiplier);
        // The refill is deferred to an event owned by this object; process stops the container on
        // its first run, and the stop callback performs the refill.
        EventManager.getInstance().addEvent(this, new Event() {
            @Override
            public void process(EventContainer container) {
                container.stop();
            }

            @Override
            public void stop(EventContainer container) {
                // This local p is the owning PlayerAssistant, not the Player field; weaponId and
                // isRocketLauncher were captured when the reload began, so a weapon change
                // mid-reload still refills by the original weapon's capacity and type.
                PlayerAssistant p = (PlayerAssistant)container.getOwner();
                final int maxAmmo = ItemDef.getInstance().getMaxClipCapacity(weaponId);
                if (isRocketLauncher) {
                    // Pools the clip and reserve, then refills the clip from the pool up to
                    // capacity.
                    p.rocketsStored += p.rocketInWeapon;
                    p.rocketInWeapon = 0;

                    if (p.rocketsStored > maxAmmo) {
                        p.rocketInWeapon = maxAmmo;
                        p.rocketsStored -= maxAmmo;
                    } else {
                        p.rocketInWeapon = p.rocketsStored;
                        p.rocketsStored = 0;
                    }
                } else {
                    // Bullet example with capacity 30: clip 2 and reserve 50 pool to 52, leaving
                    // clip 30 and reserve 22; clip 3 and reserve 20 pool to 23, leaving clip 23
                    // and reserve 0.
                    p.ammoStored += p.ammoInWeapon;
                    p.ammoInWeapon = 0;

                    if (p.ammoStored > maxAmmo) {
                        p.ammoInWeapon = maxAmmo;
                        p.ammoStored -= maxAmmo;
                    } else {
                        p.ammoInWeapon = p.ammoStored;
                        p.ammoStored = 0;
                    }
                }
                p.refreshAmmoInterface();
                p.reloading = false;
            }
        }, 5);
    }

    public void forceAnimation(String animation) {
        // Both views get the same animation name until postProcess clears them.
        p.fpsAnimation = animation;
        p.thirdPersonAnimation = animation;
    }

    public void refreshAmmoInterface() {
        int currentWeapon = p.getEquipment().getPlayerWeapon();

        // Three independent checks: guns show the bullet HUD and hide the rocket HUD, rocket
        // launchers do the reverse, and anything else hides both; the rocket check runs after the
        // gun check, so an item matching both ends with the rocket HUD shown.
        if (ItemDef.getInstance().isGun(currentWeapon)) {
            p.getPP().sendInterface("CurrentWeapon_HUD", 1);
            p.getPP().sendInterface("TextCurrentAmmo_HUD", 1);
            p.getPP().sendInterface("TextMaxAmmo_HUD", 1);

            p.getPP().sendInterface("RocketLauncher_HUD", 0);
            p.getPP().sendInterface("Rocket_CurrentAmmo_HUD", 0);
            p.getPP().sendInterface("Rocket_MaxAmmo_HUD", 0);
            // The second number shown is the reserve, not the clip capacity.
            p.getPP().sendFrame("TextCurrentAmmo_HUD", "" + ammoInWeapon);
            p.getPP().sendFrame("TextMaxAmmo_HUD", "" + ammoStored);
        }

        if (ItemDef.getInstance().isRocketLauncher(currentWeapon)) {
            p.getPP().sendInterface("CurrentWeapon_HUD", 0);
            p.getPP().sendInterface("TextCurrentAmmo_HUD", 0);
            p.getPP().sendInterface("TextMaxAmmo_HUD", 0);

            p.getPP().sendInterface("RocketLauncher_HUD", 1);
            p.getPP().sendInterface("Rocket_CurrentAmmo_HUD", 1);
            p.getPP().sendInterface("Rocket_MaxAmmo_HUD", 1);
            p.getPP().sendFrame("Rocket_CurrentAmmo_HUD", "" + rocketInWeapon);
            p.getPP().sendFrame("Rocket_MaxAmmo_HUD", "" + rocketsStored);
        }

        if (!ItemDef.getInstance().isRocketLauncher(currentWeapon) && !ItemDef.getInstance().isGun(currentWeapon)) {
            p.getPP().sendInterface("CurrentWeapon_HUD", 0);
            p.getPP().sendInterface("TextCurrentAmmo_HUD", 0);
            p.getPP().sendInterface("TextMaxAmmo_HUD", 0);

            p.getPP().sendInterface("RocketLauncher_HUD", 0);
            p.getPP().sendInterface("Rocket_CurrentAmmo_HUD", 0);
            p.getPP().sendInterface("Rocket_MaxAmmo_HUD", 0);
        }
    }

    public void applyFallDamage()
    {
        // Fall distance is used directly as damage, but only above 3.0: a 7.8 fall deals 7 before
        // the character reduction, and 3.0 or less deals none.
        float damage = p.fallDistance;
        if (damage > 3.0f)
        {
            dealDamage((int)damage);
            p.getPP().sendInterface("ScreenFlash", 1);
            p.getPP().sendSound("player_hit");
        }
        // The grounded flag and fall distance are reset on every call, including falls too short
        // to hurt.
        p.isGrounded = true;
        p.fallDistance = 0f;
    }

    public int npcKills;
    public int gamesWon;
    public int gamesLost;
    public int totalHeadshots;
    public int totalBullseye;
    public Double accuracy;

    public void highscoreCheck(int gameMode, int maxPlayers) {
        PlayerGameData data = p.getPGD();

        // Compares overallScore with the stored best for the party size (1 solo, 2 duo, 4 squads)
        // and the mode; any other maxPlayers value changes nothing, and every mode other than
        // farmyard invasion uses the siege worlds records.
        switch (maxPlayers) {
            case 1:
                if (gameMode == GameInstanceManager.GAME_MODE_FARMYARD_INVASION) {
                    // The comparison is strictly greater, so a tie with the record sends no
                    // message.
                    if (p.overallScore > data.farmyardInvasionSoloHighscore) {
                        data.farmyardInvasionSoloHighscore = p.overallScore;
                        p.getPP().sendMessage("You have achieved a new solo high score of: " + data.farmyardInvasionSoloHighscore);
                    }
                } else {
                    if (p.overallScore > data.siegeWorldsSoloHighScore) {
                        data.siegeWorldsSoloHighScore = p.overallScore;
                        p.getPP().sendMessage("You have achieved a new solo high score of: " + data.siegeWorldsSoloHighScore);
                    }
                }
                break;
            case 2:
                if (gameMode == GameInstanceManager.GAME_MODE_FARMYARD_INVASION) {
                    if (p.overallScore > data.farmyardInvasionDuoHighscore) {
                        data.farmyardInvasionDuoHighscore = p.overallScore;
                        p.getPP().sendMessage("You have achieved a new duo high score of: " + data.farmyardInvasionDuoHighscore);
                    }
                } else {
                    if (p.overallScore > data.siegeWorldsDuoHighScore) {
                        data.siegeWorldsDuoHighScore = p.overallScore;
                        p.getPP().sendMessage("You have achieved a new duo high score of: " + data.siegeWorldsDuoHighScore);
                    }
                }
                break;
            case 4:
                if (gameMode == GameInstanceManager.GAME_MODE_FARMYARD_INVASION) {
                    if (p.overallScore > data.farmyardInvasionQuadsHighscore) {
                        data.farmyardInvasionQuadsHighscore = p.overallScore;
                        p.getPP().sendMessage("You have achieved a new squads high score of: " + data.farmyardInvasionQuadsHighscore);
                    }
                } else {
                    if (p.overallScore > data.siegeWorldsSquadsHighScore) {
                        data.siegeWorldsSquadsHighScore = p.overallScore;
                        p.getPP().sendMessage("You have achieved a new squads high score of: " + data.siegeWorldsSquadsHighScore);
                    }
                }
                break;
        }
    }

    public int miningEffort = 0;
    public String exchangeSearchString = "";
    /**
     * Captured from Misc.dateAndTime when this object is created.
     */
    public String lastLoginDate = Misc.dateAndTime();

    public void awardLogoutDivi(){
        // Divi and Wax collected this instance are paid out through the wallet first, because
        // resetCollectionPoints zeroes those counters.
        p.getWallet().processMicroReward(TokenType.DIVI, p.fractionalDiviCollectedThisInstance);
        p.getWallet().processMicroReward(TokenType.WAX, p.fractionalWaxCollectedThisInstance);
        resetCollectionPoints();
    }

    public void resetCollectionPoints(){
        // Horde and Harold amounts are added straight to the point fields and Nero goes through
        // addNeroPoints before every dropped and collected counter is zeroed; Doge, Core and Flare
        // counters are cleared without being credited in this method.
        p.getPoints().xHordePoints += p.fractionalHordeCollectedThisInstance;
        p.getPoints().xHaroldPoints += p.fractionalHaroldCollectedThisInstance;
        p.getPoints().addNeroPoints(p.fractionalNeroCollectedThisInstance);
        p.fractionalDiviDroppedThisInstance = 0;
        p.fractionalDiviCollectedThisInstance = 0;
        p.fractionalDogeDroppedThisInstance = 0;
        p.fractionalDogeCollectedThisInstance = 0;
        p.fractionalCoreDroppedThisInstance = 0;
        p.fractionalCoreCollectedThisInstance = 0;
        p.fractionalFlareDroppedThisInstance = 0;
        p.fractionalFlareCollectedThisInstance = 0;
        p.fractionalWaxDroppedThisInstance = 0;
        p.fractionalWaxCollectedThisInstance = 0;
        p.fractionalHordeDroppedThisInstance = 0;
        p.fractionalHordeCollectedThisInstance = 0;
        p.fractionalHaroldDroppedThisInstance = 0;
        p.fractionalHaroldCollectedThisInstance = 0;
        p.fractionalNeroDroppedThisInstance = 0;
        p.fractionalNeroCollectedThisInstance = 0;
        // The UI refresh comes last, so it reflects the added points.
        p.getPoints().updatePointsUI();
    }

    /**
     * The owning player, set once in the constructor and used throughout.
     */
    private Player p;
}
