/*
 * Singleton list of open lobbies that players create, join by owner name and leave. Each change
 * broadcasts room state to all players. Creating or joining then checks for full rooms, starts a
 * game instance with their players and removes them from the list. Index getters let callers read
 * the list by position, from 0 to getGameRoomCount minus one. The GameObject hooks are empty.
 */
package server.model.content;

import java.util.ArrayList;

import server.model.GameObject;
import server.model.GameRoom;
import server.model.content.gamemode.GameInstanceManager;
import server.model.players.Player;
import server.model.players.PlayerManager;

public class GameRoomManager implements GameObject {


    public static GameRoomManager getInstance() {
        if (instance == null) {
            instance = new GameRoomManager();
        }
        return instance;
    }
    /**
     * Created when the class loads, so getInstance finds it already set.
     */
    private static GameRoomManager instance = new GameRoomManager();
    private ArrayList<GameRoom> gameRooms = new ArrayList<>();

    public boolean destroyAllInstancesByOwnerId(int owner) {
        return gameRooms.removeIf(p -> p.getOwner() == owner);
    }

    public void createNewGameRoom(int type, int owner) {
        // Enforces one room per owner: any room this player already owns is dropped before the new
        // one is added.
        destroyAllInstancesByOwnerId(owner);
        gameRooms.add(new GameRoom(type, owner));
        PlayerManager.getInstance().broadcastRoomUpdate();
        // This check broadcasts again, so a create sends two room updates.
        checkForFullLobbies();
    }

    public void joinGameRoom(int playerId, String ownerName) {
        for (GameRoom g : gameRooms) {
            // Owner names match ignoring case, and every matching room is tried, not just the
            // first. An empty ownerName matches rooms whose owner lookup fails, since their name
            // reads as "".
            if (g.getOwnerName().equalsIgnoreCase(ownerName)) {
                //preform mobile verification here.
                if (g.getGameType() == GameRoom.SQUADS) {
                    Player p = PlayerManager.getInstance().getPlayerWithId(playerId);
                    if (p == null) {
                        return;
                    }
                    // SQUADS rooms accept only players whose wallet passes the mobile-number
                    // check; others are sent the two canvases instead and are not added.
                    if (!p.getWallet().validMobileNumber()) {
                        p.getPP().sendInterface("InstanceFinderCanvas", 0);
                        p.getPP().sendInterface("RegisterMobileCanvas", 1);
                    } else {
                        g.addPlayer(playerId);
                    }
                } else {
                    g.addPlayer(playerId);
                }
            }
        }
        PlayerManager.getInstance().broadcastRoomUpdate();
        checkForFullLobbies();
    }

    public void leaveGameRoom(int playerID) {
        // Walks backwards so removing a room does not skip the next one. An owner leaving deletes
        // the whole room, while other players only free their slot.
        for (int i = gameRooms.size() - 1; i >= 0; i--) {
            GameRoom gr = gameRooms.get(i);
            if (playerID == gr.getOwner()) {
                gameRooms.remove(gr);
            } else if (gr.containsPlayer(playerID)) {
                gr.removePlayer(playerID);
            }
        }
        PlayerManager.getInstance().broadcastRoomUpdate();
    }

    public int getGameRoomCount() { return gameRooms.size(); }

    /**
     * i is a position in the current list; a value outside 0 to getGameRoomCount minus one throws
     * IndexOutOfBoundsException.
     */
    public int getGameRoomType(int i) {
        return gameRooms.get(i).getGameType();
    }

    public int getGameRoomPlayerCount(int i) {
        return gameRooms.get(i).getPlayerCount();
    }

    public String getGameRoomOwnerName(int i) { return gameRooms.get(i).getOwnerName(); }

    public void checkForFullLobbies() {
        // Walks backwards because full rooms are removed during the loop, each right after its
        // player array is handed to InitializeInstance.
        for (int i = gameRooms.size() - 1; i >= 0; i--) {
            GameRoom gr = gameRooms.get(i);
            if (gr.isFull()) {
                GameInstanceManager.InitializeInstance(gr.getPlayers());
                gameRooms.remove(gr);
            }
        }
        PlayerManager.getInstance().broadcastRoomUpdate();
    }

    public GameRoom getGameRoomByOwner(Player player) {
        for (GameRoom room : gameRooms) {
            // Returns the first room owned by the player's uuid, or null if none; a null player
            // throws.
            if (room.getOwner() == player.uuid)
                return room;
        }
        return null;
    }

    @Override
    public void init() {

    }

    @Override
    public void update() {

    }

    @Override
    public void destruct() {

    }
}
