/*
 * Drives fights over the socket. An admin in a solo game spawns NPCs by chat command and damages
 * them with shot, melee and throw packets. NPC attack packets hurt a player in a duo game through
 * death, spectating, respawn and defeat. The drop tables and crypto pickup are called directly.
 * NPC state is read straight from the instance's NPC manager, so each packet is followed by at
 * least one tick before its effect is asserted.
 */
package server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import server.model.content.drops.DropTableManager;
import server.model.content.gamemode.GameInstance;
import server.model.items.GroundItemManager;
import server.model.npc.NPC;
import server.model.players.Player;

/** Fighting NPCs and being hurt by them, and collecting the crypto they drop. */
class CombatTest extends GameTest {

	/** An admin in a solo Siege Worlds game next to a pig man spawned at 513, 703. */
	static Client fighter(String base) {
		Client c = admin(base);
		c.button("Join_Room_Solo_Button");
		c.position(510, 30, 703);
		c.chat("/pigman");
		return c;
	}

	/**
	 * Returns the first NPC of the type that still has hit points, skipping empty slots. It
	 * answers null when none is left, which is how the removal of a dead NPC is checked.
	 */
	static NPC npc(GameInstance game, int type) {
		for (NPC n : game.npcManager.npcs) {
			if (n != null && n.npcType == type && n.hitPoints > 0) {
				return n;
			}
		}
		return null;
	}

	static void shoot(Client c, NPC n, int hitFlag) {
		// A shot from the client's position along (1,0,0) with a pellet count of 1. For that
		// pellet it sends the hit flag, an impact point level with the NPC, an empty string, the
		// NPC id and 0.
		c.send(54, payload(c.x, c.y, c.z, 1f, 0f, 0f, (byte) 1, hitFlag, n.x, 31f, n.z, "", n.id, 0));
		tick(1);
	}

	@Test
	void shotsDamageAndKillAnNpcForScore() {
		Client c = fighter("ole");
		Player p = c.player();
		NPC pig = npc(p.getGameInstance(), NPC.PIG_MAN);
		// Two shots with hit flag 100 are expected to take the pig man from full to zero, the
		// first leaving it only hurt.
		shoot(c, pig, 100);
		assertTrue(pig.hitPoints > 0 && pig.hitPoints < pig.maxHitPoints);
		shoot(c, pig, 100);
		assertEquals(0, pig.hitPoints);
		assertEquals(NPC.STATE_DYING, pig.getState());
		assertEquals(1, p.getPA().npcKills);
		assertEquals(1, p.getPGD().getEnemyKills(NPC.PIG_MAN));
		assertTrue(p.score > 0 && p.damage >= pig.maxHitPoints);
		// Each shot spends one round, so the clip of weapon 0 is down by two.
		assertEquals(server.model.items.ItemDef.getInstance().getMaxClipCapacity(0) - 2, p.getPA().ammoInWeapon);
		assertTrue(c.sees("killing_shot2"));
		// The 35 ticks cover the dying state, after which the NPC is gone from the manager.
		tick(35);
		assertEquals(null, npc(p.getGameInstance(), NPC.PIG_MAN), "the dead NPC is removed");
	}

	@Test
	void meleeExplosionsAndAnEmptyGun() {
		Client c = fighter("pia");
		Player p = c.player();
		GameInstance game = p.getGameInstance();
		NPC pig = npc(game, NPC.PIG_MAN);
		// The melee packet carries 0 and the target's uuid, whereas shots name the NPC by id.
		c.send(49, payload(0, pig.uuid));
		tick(1);
		assertTrue(pig.hitPoints < pig.maxHitPoints);

		c.chat("/mech");
		NPC mech = npc(game, NPC.STEAM_MECH);
		int mechHitPoints = mech.hitPoints;
		// Item 23 gives the throw of opcode 50 something to use up. Opcode 51 then sets off the
		// blast at the pig man's spawn point.
		p.getInventory().addItem(23);
		c.send(50, payload(1f, 0f, 0f));
		c.send(51, payload(513f, 30f, 703f));
		tick(1);
		assertEquals(0, pig.hitPoints, "the explosion kills what is left of the pig man");
		// The same blast takes exactly 500 off the mech, which has hit points to spare.
		assertEquals(mechHitPoints - 500, mech.hitPoints);

		p.getPA().ammoInWeapon = 0;
		shoot(c, mech, 100);
		assertEquals(mechHitPoints - 500, mech.hitPoints, "no ammo, no damage");
	}

	@Test
	void npcAttacksHurtTheDeadSpectateAndRespawn() {
		Client a = admin("quin");
		Client b = online("rosa");
		a.button("CreateRoom_Duo");
		b.button("Join_Room_" + a.name);
		Player p = a.player();
		int full = p.hitPoints;
		// The two attack packets, 23 with 14 and 22 with FlameAttack, together cost 450 hit points
		// in one tick.
		a.send(23, payload(14));
		a.send(22, payload("FlameAttack"));
		tick(1);
		assertEquals(full - 450, p.hitPoints);

		a.chat("/godmode");
		// Under godmode the same attack leaves hit points unchanged. The second /godmode turns it
		// off again.
		a.send(23, payload(14));
		tick(1);
		assertEquals(full - 450, p.hitPoints);
		a.chat("/godmode");

		a.chat("/die");
		assertFalse(p.isAlive());
		assertTrue(a.sees("RespawnWaitCanvas") && b.sees(a.name + " Has Died!"));
		// Fifty ticks after death, the dead player's client is told to spectate its team mate:
		// opcode 21 followed by the mate's uuid as an int.
		tick(50);
		assertTrue(a.sees(new byte[] { 21, 0, 0, 0, (byte) b.player().uuid }), "spectates the team mate");
		// At 95 ticks after death in all, the player is back at full hit points with one death
		// counted, and the game goes on.
		tick(45);
		assertEquals(full, p.hitPoints, "respawned");
		assertEquals(1, p.getGameInstance().deathCount);
		assertFalse(p.getGameInstance().gameLost);

		a.chat("/die");
		// A second death loses the duo game, and each of the two players records one loss.
		tick(95);
		assertTrue(p.getGameInstance().gameLost && b.sees("DEFEAT"));
		assertEquals(1, p.getPGD().getGamesLost());
		assertEquals(1, b.player().getPGD().getGamesLost(), "one defeat each");
	}

	@Test
	void killsDropFromTheDropTablesAndCryptoIsCollectedUpToWhatDropped() {
		Client c = fighter("sam");
		Player p = c.player();
		int before = GroundItemManager.getInstance().groundItems.size();
		for (int i = 0; i < 60; i++) {
			// Sixty rolls of the boss table are made so that at least one of them drops something,
			// since a roll can give nothing.
			DropTableManager.getInstance().handleNPCDrop(p, NPC.DEMON_BOSS, 513, 703, p.uuid, p.gameInstanceId);
		}
		assertTrue(GroundItemManager.getInstance().groundItems.size() > before);
		assertNotNull(p.getGameInstance());

		// Only 2 units dropped, so three pickups can collect no more than two.
		p.fractionalDiviDroppedThisInstance = 2;
		for (int i = 0; i < 3; i++) {
			c.send(20, payload(0, 0));
		}
		tick(1);
		assertEquals(2, p.fractionalDiviCollectedThisInstance);
		// Two collected units are shown as 0.02000.
		assertTrue(c.sees("0.02000"));
		// A pickup naming 7 instead of 0 collects nothing.
		c.send(20, payload(7, 0));
		tick(1);
		assertEquals(2, p.fractionalDiviCollectedThisInstance, "only the player's own account collects");
	}
}
