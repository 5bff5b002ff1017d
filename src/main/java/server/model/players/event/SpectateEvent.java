/*
 * Runs a 90-tick pause after the player leaves play. At tick 50, in an instance with more than one
 * player slot, it picks another player to spectate and shows that player's name. At tick 90 it
 * stops. Without an instance, the player goes to the lobby. In an instance with unlimited deaths
 * (-1), the fractional divi and wax collected are paid out first, then the player goes to the
 * lobby. Otherwise the player respawns.
 */
package server.model.players.event;

import server.event.Event;
import server.event.EventContainer;
import server.model.content.gamemode.GameInstanceManager;
import server.model.items.TokenType;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.util.Vector2;

public class SpectateEvent extends Event {

    private Player p;

    int ticks = 0;

    public SpectateEvent(Player p) {
        this.p = p;
    }

    @Override
    public void process(EventContainer container) {
        
        // process() uses the container owner, while stop() uses the player passed to the
        // constructor.
        Player p = (Player)container.getOwner();

        ticks++;

        // Wait a few ticks before spectating
        if(ticks == 50) {
            if(p.getGameInstance() != null && p.getGameInstance().maxPlayers > 1) {
                int playerToSpectate = p.getGameInstance().findPlayerToSpectate(p);

                // -1 means no candidate was found, so nothing is sent and the player keeps the
                // current view.
                if(playerToSpectate != -1) {
                    p.getPP().sendSpectate(playerToSpectate);
                    p.getPP().sendFrame("Spectating_Name", PlayerManager.getInstance().getPlayerWithId(playerToSpectate).name);
                }
            }
        }

        // Wait a few seconds before continuing
        if(ticks == 90) {
            container.stop();
        }
    }

    @Override
    public void stop(EventContainer container) {

        if(GameInstanceManager.getInstance(p.gameInstanceId) == null) {
            p.getCommands().handleCommand("/lobby");
        }else if(GameInstanceManager.getInstance(p.gameInstanceId).getMaxDeathsAllowed() == -1) {
            // Paid before resetCollectionPoints(), which would otherwise clear the amounts first.
            p.getWallet().processMicroReward(TokenType.DIVI, p.fractionalDiviCollectedThisInstance);
            p.getWallet().processMicroReward(TokenType.WAX, p.fractionalWaxCollectedThisInstance);
            p.getPA().resetCollectionPoints();
            p.getCommands().handleCommand("/lobby");
        }else {
            // Finite-death instances respawn the player at a location chosen by the action helper
            // instead of ending the run.
            Vector2<Integer> pos = p.getPA().findRespawnLocation();
            p.getPA().giveLife(pos.x, pos.y);
        }
            
    }
}
