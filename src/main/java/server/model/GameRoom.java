/*
 * A lobby made of fixed player slots, where -1 marks a free slot and slot 0 always holds the
 * owner. The slot count comes from the game type. Only DUO and SQUADS set up the array, so any
 * other type leaves it null and the constructor throws a NullPointerException on the loop. Players
 * join the first free slot, duplicate joins are ignored, and a room counts as full when no slot
 * holds -1.
 */
package server.model;

import server.model.players.PlayerManager;

public class GameRoom {

    /**
     * DUO rooms have two slots and SQUADS rooms have four.
     */
    public static final int DUO = 0, SQUADS = 1;

    private int gameType;
    private int[] players;

    public GameRoom(int gameType, int ownerId) {
        this.gameType = gameType;

            if (gameType == DUO) {
                this.players = new int[2];
            } else if (gameType == SQUADS) {
                this.players = new int[4];
            }

        for (int i = 0; i < players.length; i++) {
            players[i] = -1;
        }
        // Slots are cleared first and the owner is then placed in slot 0, which getOwner reads.
        players[0] = ownerId;
    }

    /**
     * Returns the room's own array, so changes made by callers change the room.
     */
    public int[] getPlayers() {
        return players;
    }

    public int getGameType() {
        return gameType;
    }

    public int getPlayerCount() {
        int count = 0;
        for (int i = 0; i < players.length; i++) {
            if (players[i] != -1)
                count++;
        }
        return count;
    }

    public boolean containsPlayer(int playerId) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] == playerId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A player already in the room is ignored; when no slot is free, the call does nothing.
     */
    public void addPlayer(int playerId) {
        if (containsPlayer(playerId))
            return;
        for (int i = 0; i < players.length; i++) {
            if (players[i] == -1) {
                players[i] = playerId;
                return;
            }
        }
    }

    /**
     * Clears every slot holding the id; if the owner is removed, slot 0 becomes -1 and getOwner
     * returns -1.
     */
    public void removePlayer(int playerId) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] == playerId) {
                players[i] = -1;
            }
        }
    }

    public boolean isFull() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] == -1) {
                return false;
            }
        }
        return true;
    }

    public int getOwner() {
        return players[0];
    }

    public String getOwnerName() {
        // Does the lookup twice and returns an empty string when it yields null.
        if (PlayerManager.getInstance().getPlayerWithId(players[0]) != null)
            return PlayerManager.getInstance().getPlayerWithId(players[0]).name;
        else
            return "";
    }
}
