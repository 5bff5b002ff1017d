/*
 * Holds the fixed stat values for one playable character. Walk and run speed are the same for
 * every instance; the name, health, reload, damage-reduction, move-speed and damage values come
 * from the constructor and cannot change afterwards.
 */
package server.model.players;

public class CharacterBaseStats {

	/**
	 * Shared by every character: the constructor never sets these two, so each instance has 4 and
	 * 6.
	 */
	public final float WalkSpeed = 4.0f;
	public final float RunSpeed = 6.0f;
	public final String CharacterName;
	public final float MaxHealth;
	public final float ReloadSpeedMultiplier;
	public final float DamageReduction;
	public final float MoveSpeedMultiplier;
	public final float DamageMultiplier;

	public CharacterBaseStats(String CharacterName, float MaxHealth, float ReloadSpeedMultiplier, float DamageReduction, float MoveSpeedMultiplier, float DamageMultiplier) {
		this.CharacterName = CharacterName;
		this.MaxHealth = MaxHealth;
		this.ReloadSpeedMultiplier = ReloadSpeedMultiplier;
		this.DamageReduction = DamageReduction;
		this.MoveSpeedMultiplier = MoveSpeedMultiplier;
		this.DamageMultiplier = DamageMultiplier;
	}
}
