/*
 * Processes a client's shot report. It reads the shot origin and direction, then a count of hit
 * records. For each record it either schedules a rocket explosion or applies range-scaled damage
 * to the matching NPC and records statistics. Every record is read from the packet even when the
 * player may not shoot, so the stream stays aligned; only damage, stats and broadcasts are
 * skipped. Afterwards, if shooting was allowed, the projectile is sent to the other players in the
 * same game instance and the fire sound is broadcast in 3D.
 */
package server.networking.packet.impl;

import server.event.EventManager;
import server.model.items.ItemDef;
import server.model.npc.NPC;
import server.model.players.Player;
import server.model.players.PlayerGameData;
import server.model.players.PlayerManager;
import server.model.players.event.RocketLauncherExplosion;
import server.networking.packet.Packet;
import server.networking.packet.PacketHandler;
import server.util.MathUtil;
import server.util.Vector3;

public class ShootPacket implements PacketHandler {

	@Override
	public void processPacket(Player player, Packet packet) {
		// canShoot gates damage, stats and broadcasts. bullseye keeps the bullseye sound to at
		// most one play per packet, even when several records hit.
		boolean canShoot = true;
		boolean bullseye = false;
		// The check runs before processShot, so it sees the player's state before this shot is
		// processed.
		if(!player.getPA().canShoot(player.getEquipment().getPlayerWeapon()))
		{
			canShoot = false;
		}
		
		player.getPA().processShot(player.getEquipment().getPlayerWeapon());

		Vector3<Float> origin = new Vector3<Float>();
		Vector3<Float> direction = new Vector3<Float>();
		
		origin.x = packet.getFloat();
		origin.y = packet.getFloat();
		origin.z = packet.getFloat();
		direction.x = packet.getFloat();
		direction.y = packet.getFloat();
		direction.z = packet.getFloat();
		// Each of the shotCount records holds an int hit flag, three floats for the hit point, a
		// byte-length-prefixed string, an int entity id and an int shield value.
		int shotCount = packet.get();
		int hitFlag;
		if(player.playingChallengeMode)
			player.getLogging().writeCMShootLog(player.getEquipment().getPlayerWeapon(), origin.x, origin.y, origin.z);
		for (int i = 0; i < shotCount; i++) {
			
			hitFlag = packet.getInt();
			float x = packet.getFloat();
			float y = packet.getFloat();
			float z = packet.getFloat();
			byte sz = packet.get();
			// The string is read and discarded so that the fields after it are read from the right
			// position.
			packet.getString(sz);
			int entityHitId = packet.getInt();
			int hitShield = packet.getInt();
			
			if(canShoot)
			{

				PlayerGameData data = player.getPGD(); //get player game data
				player.getFanfair().checkShot(hitFlag);

				// With a rocket launcher, the explosion is delayed by the impact distance over
				// ten, using integer division: a hit 35 units away gives a delay of 3. The hit
				// flag and entity id are not used on this path.
				if(ItemDef.getInstance().isRocketLauncher(player.getEquipment().getPlayerWeapon()))
				{
					int impactDistance = (int) MathUtil.distance3D(player.x, player.y, player.z, x, y, z);
					EventManager.getInstance().addEvent(player,
							new RocketLauncherExplosion(player, x, y, z), impactDistance/10);

				}
				else
				{
					// A flag of 0 or less is a miss and only feeds the miss statistics below.
					if(hitFlag >= 1)
					{//0 in the stream means we failed the shot	


						for(NPC n : player.getGameInstance().npcManager.npcs)
						{

							if(n != null)
							{
								if(n.id == entityHitId)
								{				
									if(hitFlag == 200 && !bullseye)
									{
										bullseye = true;
										player.getPP().sendSound("bullseye1");
									}
									// A gameInstanceId of -1 plays the bullseye sound but deals no
									// damage.
									if(player.gameInstanceId != -1)
									{
										// The distance is horizontal only (x and z), and it is
										// truncated to an int before the falloff is computed.
										double distance = MathUtil.distance(player.x, player.z, x, z);
										int maxDamage = ItemDef.getInstance().getMaxDamage(player.getEquipment().getPlayerWeapon());
										int effectiveRange = ItemDef.getInstance().getEffectiveRange(player.getEquipment().getPlayerWeapon());
										float damage = maxDamage * MathUtil.calcDamage(effectiveRange, (int)distance, maxDamage);
										//scale damage by the hit flag (body part)



										damage *= Math.min(hitFlag, 200) / 100f; // a bullseye (200) at most

										// At this point damage has already been scaled by the hit
										// flag over 100, capped at 200: a flag of 100 keeps it,
										// 200 doubles it and 50 halves it. The multiplier is
										// applied after that.
										int damageToDeal = player.getPA().ApplyDamageMultiplier((int)damage);

										// Capping at the NPC's remaining hitPoints keeps overkill
										// out of player.damage and the stats.
										int calculatedDamage = Math.min(n.hitPoints, damageToDeal);

										if(calculatedDamage > 0)
										{

											int currentWeapon = player.getEquipment().getPlayerWeapon();

											n.applyDamage(player, calculatedDamage, false);
											player.hitFlag = hitFlag;
											player.damage+=calculatedDamage;

											//add score
											player.score += (hitFlag == 100) ? 20 : 10;
											// Only a flag of exactly 100 earns 20. Every other
											// hit, a bullseye included, earns 10.
											player.overallScore += (hitFlag == 100) ? 20 : 10;
											//emit particle array
											
											float yRot = (float) MathUtil.turnToFace(x, z, player.x, player.z);
											// The effect and the per-weapon damage record use the
											// uncapped damage. The other records use
											// calculatedDamage.
											PlayerManager.getInstance().broadcastBloodSplatEffectInstanced(yRot, entityHitId, n.npcType, (int) damage, player.uuid, hitShield, player.gameInstanceId);

											/*
											 * Game Data
											 */
											if(player.getGameInstance() != null)
											{
												data.recordEnemyDamage(n.npcType, calculatedDamage); //record damage per enemy type
												data.recordBodyPartHit(hitFlag); //record what part of a body has been hit
												data.recordHitsOnTarget(n.npcType);	//record what enemy type has been hit			
												data.recordDamageDonePerWeapon(currentWeapon, (int) damage);
												data.recordHeadshotsPerWeapon(currentWeapon, hitFlag);
												data.recordAmountOfHeadshotsInARow();
												data.recordHeadshot(hitFlag);
												data.recordBullseye(hitFlag);
												data.recordAllHits(); //record all hits
												data.recordHitsPerWeapon(currentWeapon);
											}
										}

									}

								}
							}
						}

					}
					else
					{
						if(player.getGameInstance() != null)
						{
							data.recordAllMisses(); //record all misses
							data.recordMissesPerWeapon(player.getEquipment().getPlayerWeapon()); //record misses per weapon
						}
					}
				}
			}
		}
		
		// When the player cannot shoot, no projectile or sound is sent.
		if(!canShoot)
			return;
		
		int weapon = player.getEquipment().getPlayerWeapon();
		String projectile = ItemDef.getInstance().getProjectile(weapon);
		
		for (int i = 0; i < PlayerManager.getInstance().players.length; i++) {
			
			// Skips empty slots, the shooter and players in other game instances.
			if( PlayerManager.getInstance().players[i] == null || PlayerManager.getInstance().players[i].uuid == player.uuid
					|| PlayerManager.getInstance().players[i].gameInstanceId != player.gameInstanceId)
				continue;		
			PlayerManager.getInstance().players[i].getPP().sendProjectileFire(player.uuid,
					direction.x, direction.y, direction.z, projectile);
		}
		String sound = ItemDef.getInstance().getFireSound(player.getEquipment().getPlayerWeapon());
		PlayerManager.getInstance().broadcastSound3D(sound, player.x, player.y, player.z, player.uuid, player.gameInstanceId);

	}
}
