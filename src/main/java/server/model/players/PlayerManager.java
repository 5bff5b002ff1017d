/*
 * Holds every connected Player in a fixed table of 500 slots and drives them all through one
 * server tick in update. Network code queues packets with addPacket. Under the same lock, update
 * counts players, hands each queued packet to the player whose session matches, removes
 * disconnected players and updates the rest. It then sends each player its own state, the state
 * and appearance of others in the same game instance, and pending inventory, bank and ground-item
 * changes, and flushes each player's output. The broadcast helpers share one filter: skip empty
 * slots, keep players whose gameInstanceId matches, and sometimes skip one uuid.
 */
package server.model.players;

import java.util.ArrayList;

import server.model.GameObject;
import server.model.content.trading.ListingManager;
import server.model.items.GroundItemManager;
import server.networking.packet.Packet;
import server.util.MathUtil;

public class PlayerManager implements GameObject {

    public static PlayerManager getInstance() {
        return instance;
    }

    /**
     * Created when the class loads. The constructor also assigns itself here, so getInstance
     * returns whichever PlayerManager was built last.
     */
    private static PlayerManager instance = new PlayerManager();

    private static final int MAX_PLAYERS = 500;
    /**
     * A slot's index is the uuid of the player stored in it, set by addPlayer; null marks a free
     * slot.
     */
    public Player[] players;
    /**
     * Both addPacket and update lock this object before touching the queue.
     */
    public ArrayList<Packet> packetQueue;
    private int playerCount;
    private int playersInsideLobby;

    public PlayerManager() {
        instance = this;
        players = new Player[MAX_PLAYERS];
        packetQueue = new ArrayList<>();
    }

    public void init() {


    }

    public void update() {
        // Holding the lock for the whole tick keeps addPacket from adding to packetQueue while the
        // loop below iterates it; an add during that loop would throw
        // ConcurrentModificationException.
        synchronized (this) {
            // The counts are rebuilt from zero each tick, so getPlayerCount and the lobby getters
            // report the values from the last tick.
            playerCount = 0;
            playersInsideLobby = 0;
            for (int i = 0; i < players.length; i++) {
                if (players[i] != null) {
                    // -1 for not in a game instance, else the unique game instance id
                    if (players[i].gameInstanceId == -1) {
                        playersInsideLobby++;
                    }
                    playerCount++;
                }
            }

            // Process queued packets
            for (Packet p : packetQueue) {
                // Types 5 and 55 get a fresh Player built on the packet's session instead of a
                // lookup in the table. They are not flagged processed here, so they leave the
                // queue only if process sets the flag.
                if (p.getPacketType() == 5 || p.getPacketType() == 55) {
                    Player player = new Player(p.getSession());
                    p.process(player);
                    // usually a connection packet.  this way its processed instantly
                } else {
                    // Process existing player packets
                    for (Player player : players) {
                        // Matches by session id, so every slot whose player has that session
                        // receives the packet.
                        if (player != null && player.getSession().getId() == p.getSession().getId()) {
                            p.process(player);
                        }
                    }
                    // no player owns the session any more (or yet): the packet is dropped
                    p.processed = true;
                }
            }

            // Disconnected players are destructed and their slots freed before the send loops
            // below, so no one is sent their state this tick. Live players get their per-tick
            // update first, so the state sent below is current.
            for (int i = 0; i < players.length; i++)
                if (players[i] != null)
                    if (!players[i].isConnected) {
                        players[i].destruct();
                        players[i] = null;
                    } else
                        players[i].update();

            // Only flagged packets are dropped, so a packet without the flag is handled again next
            // tick.
            packetQueue.removeIf(p -> p.processed);

            for (int i = 0; i < players.length; i++) {
                if (players[i] != null) {
                    Player p = players[i];
                    // Each player first receives its own reload, ammo, health, animation, score
                    // and damage values.
                    players[i].getPP().sendMainPlayerUpdate(p.getPA().reloadTime,
                            p.getPA().reloadSpeedMultiplier, p.getPA().rocketInWeapon, p.getPA().ammoInWeapon,
                            p.hitPoints, p.fpsAnimation, p.score, p.damage);

                    // For n players this makes n*n checks. A player gets one update for each other
                    // player sharing its gameInstanceId, lobby players at -1 included, and never
                    // one about itself.
                    for (Player p2 : players) {
                        if (p2 != null) {
                            if (p2.gameInstanceId == players[i].gameInstanceId) {
                                if (p2.uuid != players[i].uuid) {
                                    players[i].getPP().sendPlayerUpdate(p2.uuid, p2.x, p2.y, p2.z, p2.rotationY,
                                            p2.lookAngle, p2.hitPoints, p2.name,
                                            p2.animX, p2.animZ, p2.magnitude,
                                            p2.flags, p2.thirdPersonAnimation, p2.voiceChatID);
                                }
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < players.length; i++)
                if (players[i] != null)
                    if (players[i].appearenceUpdateRequired) {
                        for (Player p2 : players) {
                            if (p2 != null)
                                if (p2.uuid != players[i].uuid && p2.gameInstanceId == players[i].gameInstanceId)
                                    p2.getPP().sendAppearenceUpdate(players[i].uuid, players[i]);
                        }

                        players[i].getPP().sendAppearenceUpdate(-1, players[i]);

                        players[i].appearenceUpdateRequired = false;
                    }

            // Inventory and bank are sent only when flagged, and the flags are reset after
            // sending. pushOutStream comes after those sends so they leave in this tick's output.
            for (Player player : players) {
                if (player != null) {
                    PlayerPackets packets = player.getPP();
                    PlayerInventory inventory = player.getInventory();
                    PlayerBankVault bankVault = player.getBankVault();
                    if (inventory.updateRequired) {
                        packets.sendInventoryUpdate(inventory.inventoryItems);
                        inventory.updateRequired = false;
                    }
                    if (bankVault.updateRequired) {
                        packets.sendBankUpdate(bankVault.getBankVaultItemsForCurrentPage());
                        bankVault.updateRequired = false;
                    }
                    packets.pushOutStream();
                    player.getPA().postProcess();
                }
            }

            // The flag is only read here, not cleared; while it stays set, every connected player
            // is sent the ground items each tick.
            if (GroundItemManager.getInstance().updateRequired) {
                for (int i = 0; i < players.length; i++) {
                    if (players[i] != null) {
                        GroundItemManager.getInstance().sendGroundItems(players[i]);
                    }
                }
            }
        }
    }

    public void destruct() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null)
                players[i].destruct();
        }
    }

    /**
     * Takes the lowest free slot, sets uuid to that index and only then calls init, so init can
     * rely on uuid. Returns the index, or -1 when all 500 slots are full.
     */
    public int addPlayer(Player player) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] == null) {
                players[i] = player;
                players[i].uuid = i;
                players[i].init();
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the uuid of the nearest player in the instance, measured by MathUtil.fastDistance on
     * x and z only. Players in god mode or with hit points at or below 0 are skipped. For example,
     * with players at distances 3 and 7 the first is returned; if no one is closer than 100000,
     * the result is -1.
     */
    public int findClosePlayer(float x, float z, int instanceId) {
        int playerIndex = -1;
        float distance = 100000.0f;

        for (Player p : getInstance().players) {
            if (p != null && p.gameInstanceId == instanceId) {
                if (!p.godMode) {
                    // distance shrinks to each better match, so a later player must be strictly
                    // closer to replace the current one; on a tie the earlier slot wins.
                    if (MathUtil.fastDistance(p.x, p.z, x, z) < distance && p.hitPoints > 0) {
                        playerIndex = p.uuid;
                        distance = MathUtil.fastDistance(p.x, p.z, x, z);
                    }
                }
            }
        }

        return playerIndex;
    }

    /**
     * Locks the same monitor as update, so a packet added mid-tick waits until the tick ends and
     * is handled on the next one.
     */
    public void addPacket(Packet p) {
        synchronized (this) {
            packetQueue.add(p);
        }
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public int getPlayersInsideLobby() {
        return playersInsideLobby;
    }

    /**
     * Derived from the last tick's counts: 10 players with 4 in the lobby gives 6.
     */
    public int getPlayersOutsideLobby() {
        return playerCount - playersInsideLobby;
    }

    public void broadcastChatMessage(String message) {
        for (Player p : players) {
            if (p != null) {
                p.getPP().sendMessage(message);
            }
        }
    }

    public void broadcastChatMessageInstanced(String message, int instanceId) {
        if (message == null) {
            return;
        }
        if (players == null) {
            return;
        }

        for (Player p : players) {
            if (p != null) {
                if (p.gameInstanceId == instanceId) {
                    p.getPP().sendMessage(message);
                }
            }
        }
    }

    public void broadcastInterfaceInstanced(String interfaceName, int instanceId) {
        for (Player p : players) {
            if (p != null) {
                if (p.gameInstanceId == instanceId) {
                    p.getPP().sendInterface(interfaceName, 1);
                }
            }
        }
    }

    public void broadcastFrameInstanced(String frame, String message, int instanceId) {
        for (Player p : players) {
            if (p != null) {
                if (p.gameInstanceId == instanceId) {
                    p.getPP().sendFrame(frame, message);
                }
            }
        }
    }

    public void broadcastGfxInstanced(String gfx, float x, float y, float z, int parent, int instance) {
        // Passing -1 as the player to ignore excludes nobody, since addPlayer only gives uuids
        // from 0 upward.
        broadcastGfxInstanced(gfx, x, y, z, parent, -1, instance);
    }

    public void broadcastGfxInstanced(String gfx, float x, float y, float z, int parent, int ingorePlayerId,
                                      int instance) {
        for (Player p : players) {
            if (p != null) {
                if (p.uuid != ingorePlayerId) {
                    if (p.gameInstanceId == instance) {
                        p.getPP().sendGfx(gfx, x, y, z, parent);
                    }
                }
            }
        }
    }

    /**
     * Every player in the instance gets the death frame; the dead player gets a personal message,
     * and the others see the dead player's name.
     */
    public void broadcastPlayerDeath(Player deadPlayer, int instance) {
        for (Player p : players) {
            if (p != null) {
                if (p.gameInstanceId == instance) {
                    if (p.uuid == deadPlayer.uuid) {
                        p.getPP().sendFrame("player_death_message", "you Died!");
                    } else {
                        p.getPP().sendFrame("player_death_message", deadPlayer.name + " Has Died!");
                    }
                }
            }
        }
    }

    public void broadcastBloodSplatEffectInstanced(float rotationZ, int npcId, int npcType, int effectScale,
                                                   int ingorePlayerId, int hitShield, int instance) {
        for (Player p : players) {
            if (p != null) {
                if (p.uuid != ingorePlayerId) {
                    if (p.gameInstanceId == instance) {
                        p.getPP().sendBloodSplat(rotationZ, npcId, npcType, effectScale, hitShield);
                    }
                }
            }
        }
    }

    /**
     * Sent to every player in the instance, the target included.
     */
    public void broadcastNPCProjectileInstanced(int id, int targetPlayerId, String projectileName, int instance) {
        for (Player p : players) {
            if (p != null) {
                if (p.gameInstanceId == instance) {
                    p.getPP().sendNPCProjectile(id, targetPlayerId, projectileName);
                }
            }
        }
    }

    public void broadcastSound3D(String sound, float x, float y, float z, int ingorePlayerId, int instance) {
        for (Player p : players) {
            if (p != null) {
                if (p.uuid != ingorePlayerId) {
                    if (p.gameInstanceId == instance) {
                        p.getPP().sendSound3D(sound, x, y, z);
                    }
                }
            }
        }
    }

    /**
     * Private; it is reached through the public two-argument overload, which passes -1.
     */
    private void broadcastSound(String sound, int ingorePlayerId, int instance) {
        for (Player p : players) {
            if (p != null) {
                if (p.uuid != ingorePlayerId) {
                    if (p.gameInstanceId == instance) {
                        p.getPP().sendSound(sound);
                    }
                }
            }
        }
    }

    public void broadcastKillMessageInstanced(String message, int instance) {
        for (Player p : players) {
            if (p != null) {
                if (p.gameInstanceId == instance) {
                    p.getPP().sendFanfair(message);
                }
            }
        }
    }

    public void broadcastRoomUpdate() {
        for (Player p : players) {
            if (p != null) {
                if (p.viewingGameRooms) {
                    p.getPP().sendGameRoomInfo();
                }
            }
        }
    }

    /**
     * Every connected player is sent the buying list again, filtered by that player's own current
     * search string.
     */
    public void updateExchangeInterface() {
        for (Player p : players) {
            if (p != null) {
                ListingManager.getInstance().sendBuyingList(p.getPA().exchangeSearchString, p);
            }
        }
    }

    /**
     * Brings p up to date with every other player in its instance: position and state with an
     * empty third-person animation, followed by each one's appearance. Only p receives anything.
     */
    public void updatePlayerAppearences(Player p) {
        for (int j = 0; j < players.length; j++) {
            Player p2 = players[j];
            if (p2 != null) {
                if (p2.uuid != p.uuid && p2.gameInstanceId == p.gameInstanceId) {
                    p.getPP().sendPlayerUpdate(p2.uuid, p2.x, p2.y, p2.z, p2.rotationY,
                            p2.lookAngle, p2.hitPoints, p2.name, p2.animX, p2.animZ,
                            p2.magnitude, p2.flags, "", p2.voiceChatID);
                    p.getPP().sendAppearenceUpdate(p2.uuid, p2);
                }
            }
        }
    }

    public void sendRemoveEntityInstanced(int instanceId, int entityId) {
        for (Player p : players) {
            if (p != null && p.gameInstanceId == instanceId) {
                p.getPP().sendRemoveEntity(entityId);
            }
        }
    }

    public void broadcastSound3D(String sound, float x, float y, float z, int instance) {
        broadcastSound3D(sound, x, y, z, -1, instance);
    }

    public void broadcastSound(String sound, int instance) {
        broadcastSound(sound, -1, instance);
    }

    /**
     * Because a uuid equals its slot index, this is a direct array read; out-of-range ids and free
     * slots both give null.
     */
    public Player getPlayerWithId(int id) {
        if (id >= 0 && id < players.length) {
            return players[id];
        }
        return null;
    }

    /**
     * Compares names without regard to case and returns the first match in slot order, or null if
     * none matches.
     */
    public Player getPlayerWithName(String name) {
        for (Player p : players) {
            if (p != null && p.name.equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }
}
