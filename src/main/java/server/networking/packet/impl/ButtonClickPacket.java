/*
 * Reacts to a named interface button: the name arrives as a four-byte length followed by that many
 * bytes, is logged, and is then matched against exact solo-room names, then the prefixes
 * Join_Room_, Character_, ore_deposit_ and ore_withdraw_, and last a switch of fixed names. The
 * first match handles the click and returns, so the order of these checks decides which branch
 * wins. Names matching nothing are logged and otherwise ignored.
 */
package server.networking.packet.impl;

import server.event.EventManager;
import server.model.content.GameRoomManager;
import server.model.content.gamemode.GameInstanceManager;
import server.model.content.gamemode.impl.OpenWorldGame;
import server.model.global.GlobalStats;
import server.model.players.Player;
import server.model.players.PlayerManager;
import server.model.players.event.RegisterMobileNumber;
import server.model.players.event.RequestChallengePayment;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;

public class ButtonClickPacket implements PacketHandler {

    @Override
    public void processPacket(Player player, Packet packet) {
        int buttonNameLen = packet.getInt();
        // A length above 256 makes getString throw, which ends processing of the rest of this
        // payload.
        String buttonName = packet.getString(buttonNameLen);

        player.getLogging().writeButtonClickLog(buttonName);


        // Players with rights of 4 or more also get each click echoed to standard output.
        if(player.playerRights >= 4) {
            System.out.println(player.name + ": Button pressed: " + buttonName);
        }

        // The exact solo names must be tested before the Join_Room_ prefix below, which would
        // otherwise treat them as room names such as Solo_Button.
        if(buttonName.equalsIgnoreCase("Join_Room_Solo_Button")) {
            // A player already in a game instance (id other than -1) cannot start another solo
            // game.
            if(player.gameInstanceId != -1) return;
            player.getPP().sendInterface( "InstanceFinderCanvas", 0);
            GameInstanceManager.joinSoloGame(player, GameInstanceManager.GAME_MODE_SIEGEWORLDS);
            return;
        }

        if(buttonName.equalsIgnoreCase("Join_Room_Solo_Button_2")) {
            player.getPP().sendInterface( "InstanceFinderCanvas", 0);
            OpenWorldGame.getInstance().addPlayer(player.uuid);
            return;
        }

        // Only opens the challenge panel with the current high score, holder and fee; payment
        // starts from CM_Start.
        if(buttonName.equalsIgnoreCase("Join_Room_Solo_Button_3")) {
            player.getPP().sendInterface( "InstanceFinderCanvas", 0);
            player.getPP().sendInterface("ChallengeModeCanvas", 1);
            player.getPP().sendFrame("CM_SCORE", "Current Highscore: " + GlobalStats.challengeModeHighscore);
            player.getPP().sendFrame("CM_WINNER", "Player Name: " + GlobalStats.challengeModePlayerName);
            player.getPP().sendFrame("CM_FEE", "Current Fee: " + GlobalStats.CHALLENGE_MODE_FEE);
            return;
        }

        String roomString = "Join_Room_";

        if(buttonName.startsWith(roomString)) {
            if(player.gameInstanceId != -1) return;
            // Everything after the prefix is the room key: Join_Room_abc joins room abc.
            GameRoomManager.getInstance().joinGameRoom(player.uuid, buttonName.substring(roomString.length()));
            return;
        }

        String prefix = "Character_";

        if(buttonName.startsWith(prefix)) {
            String numberString = buttonName.substring(prefix.length());

            int skinIndex = 0;

            try {
                // A suffix that is not a number falls back to skin index 0 rather than aborting.
                skinIndex = Integer.parseInt(numberString);
            } catch (Exception e) {
                System.out.println("Unexpected button name: " + buttonName + ", tried to parse: " + numberString);
            }

            player.skin = player.getPA().getSkin(skinIndex);
            player.appearenceUpdateRequired = true;

            return;
        } else if(buttonName.startsWith("ore_deposit_")) {

            // 12 is the length of ore_deposit_, so ore_deposit_3 parses as ore index 3.
            String numberString = buttonName.substring(12);
            int oreIndex = 0;

            try {
                oreIndex = Integer.parseInt(numberString);

                // The index must address a slot in the vault's ore counts, which also bounds the
                // item id computed from it.
                if(oreIndex < 0 || oreIndex >= player.getForging().oreCounts.length) {
                    System.out.println("Unexpected button name: " + buttonName + ", ore index out of range: " + oreIndex);
                    return;
                }

                // ore item ids start at 160
                int oreCount = player.getInventory().getItemCount(oreIndex + MineRock.ORE_ITEM_IDS[0]);

                // Moves the player's whole inventory count of that ore into the vault in one step,
                // then refreshes the forging display.
                if(oreCount > 0) {
                    player.getInventory().removeItemIdAmount(oreIndex + MineRock.ORE_ITEM_IDS[0], oreCount);
                    player.getForging().oreCounts[oreIndex] += oreCount;
                    player.getPP().sendSound("Vault_Deposit");
                    player.getPP().sendForgingData(player.siegePassTier, player.getForging().oreCounts);
                }

                
            } catch (Exception e) {
                System.out.println("Unexpected button name: " + buttonName + ", tried to parse: " + numberString);
                e.printStackTrace();
            }

            return;
        } else if(buttonName.startsWith("ore_withdraw_")) {

            // 13 is the length of ore_withdraw_.
            String numberString = buttonName.substring(13);
            int oreIndex = 0;

            try {
                oreIndex = Integer.parseInt(numberString);

                if(oreIndex < 0 || oreIndex >= player.getForging().oreCounts.length) {
                    System.out.println("Unexpected button name: " + buttonName + ", ore index out of range: " + oreIndex);
                    return;
                }

                int oreCount = player.getForging().oreCounts[oreIndex];

                // At most 24 single items move per click, stopping early when the vault runs out;
                // passes with no inventory space move nothing. Example: vault 30 with room for 20
                // gives 20 items out and 10 left.
                for(int i = 0; i < 24; i++) {
                    if(player.getForging().oreCounts[oreIndex] <= 0) break;
                    if (player.getInventory().hasSpace(1)) {
                        player.getInventory().addItem(oreIndex + MineRock.ORE_ITEM_IDS[0]);
                        player.getForging().oreCounts[oreIndex] -= 1;
                    }
                }

                // Sound and refresh are sent even when nothing moved.
                player.getPP().sendSound("Vault_Withdraw");
                player.getPP().sendForgingData(player.siegePassTier, player.getForging().oreCounts);
            } catch (Exception e) {
                System.out.println("Unexpected button name: " + buttonName + ", tried to parse: " + numberString);
                e.printStackTrace();
            }

            return;
        }

        switch(buttonName) {

            case "CM_Start":
                player.getPP().sendInterface("ChallengeModeCanvas", 0);
                // The payment request is scheduled through the event manager with a delay of 10
                // rather than run inline.
                EventManager.getInstance().addEvent(player, new RequestChallengePayment(player), 10);
                break;

            case "flipButton_DiviFlipFountainScreen":
                player.getPP().sendInterface( "DiviFlipFountainCanvas", 0);
                break;

            case "BankVault_Button_Next":
                player.getBankVault().nextPage();
                break;

            case "BankVault_Button_Previous":
                player.getBankVault().previousPage();
                break;

            case "BankVault_DepositAll_Button":
                player.getBankVault().bankAll();
                break;

            case "BankVault_ExitVault_Button":
                player.getBankVault().bankVaultOpen = false;
                break;

            case "ChangeSkin_Button":
                player.skin = player.getPA().randomSkin();
                player.appearenceUpdateRequired = true;
                break;

            case "Back_Instance_Button":
                GameRoomManager.getInstance().leaveGameRoom(player.uuid);
                // Rooms changed, so the room update is broadcast to players.
                PlayerManager.getInstance().broadcastRoomUpdate();
                break;

            case "FindInstances_Button":
                player.getPP().sendInterface("PreGameCanvas", 0);
                player.getPP().sendInterface( "InstanceFinderCanvas", 1);
                player.getPP().sendFrame("DiviCost_Solo", "<color=green>Free</color>");
                player.getPP().sendFrame("DiviCost_Duo", "<color=green>Free</color>");
                player.getPP().sendFrame("DiviCost_Squad", "<color=green>Free</color>");

                // A registered number longer than three characters counts as connected and is
                // shown; anything shorter shows the not-registered text.
                if(player.getWallet().getRegisteredNumber().length() > 3) {
                    player.getPP().sendFrame("Instance_Curret_Number", "<color=green>Connected:</color> " + player.getWallet().getRegisteredNumber());
                } else {
                    player.getPP().sendFrame("Instance_Curret_Number", "<color=red>DiviGo not registered</color> ");
                }

                player.viewingGameRooms = true;
                player.getPP().sendGameRoomInfo();
                break;


            case "CreateRoom_Duo":
                // Room type 0 is created with no number check; type 1 below requires a valid
                // registered number.
                GameRoomManager.getInstance().createNewGameRoom(0, player.uuid);
                break;

            case "CreateRoom_Squad":
                // Without one, the finder is closed and the registration panel opened instead.
                if(!player.getWallet().validMobileNumber()) {
                    player.getPP().sendInterface("InstanceFinderCanvas", 0);
                    player.getPP().sendInterface("RegisterMobileCanvas", 1);
                    break;
                } else {
                    GameRoomManager.getInstance().createNewGameRoom(1, player.uuid);
                }
                break;

            case "Victory_EndInstance":
                if (player.gameInstanceId != -1) {
                    player.getPP().sendInterface("VictoryOrDefeatCanvas", 0);
                    // Returning to the lobby reuses the chat command path.
                    player.getCommands().handleCommand("/lobby");
                }
                break;

            case "Connect_DiviGo":
            case "DiviGo_OpenQR":
            case "ConnectWallet_EscapeMenu":
                // Three buttons share this branch: a url frame carrying the player's name is sent
                // and a RegisterMobileNumber event is scheduled on the wallet with delay 100.
                player.getPP().sendFrame("url", "tg://resolve?domain=DiviGobot&start=SIEGEWORLDSLINK-" + player.name);
                EventManager.getInstance().addEvent(player.getWallet(), new RegisterMobileNumber(player), 100);
                break;

            case "ConnectWax_EscapeMenu":
                player.getWallet().connectWaxCloudWallet();
                break;

            case "ButtonStats_EscapeMenu":
                player.getPA().sendPlayerStats();
                break;

            case "Exchange_ExitButton":
                player.getPA().exchangeSearchString = "";
                break;

            case "DiviGo_Close":
                player.getPP().sendInterface("DiviGoCanvas", 0);
                break;



        }

    }
}
