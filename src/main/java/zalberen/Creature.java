package zalberen;

/**
 * One slot of GameState's creature or projectile pool: units, shots and particles alike. A slot
 * is free while life is 0. Fields are filled by spawnCreature, addProjectile and spawnParticle.
 */
class Creature {
    byte kind;
    // Side: GameState.TYPE_TANK (0) the player's, TYPE_JEEP (1) the enemy's
    byte team;
    // Rank of a unit; for a shot, the slot of the creature that fired it
    byte tag;

    int x;
    int y;
    int width;
    int height;
    int altitude;
    byte verticalSpeed;

    byte velX;
    byte velY;
    byte speed;
    byte maxSpeed;
    byte friction;
    byte drag;
    byte moveDir;
    byte canMoveX;
    byte canMoveY;

    // Heading; facing / facingStep is one of the 8 directions, 0 north, clockwise
    byte facing;
    byte facingStep;

    int animFrame;
    byte animLength;
    byte animRate;

    int life;
    int maxLife;
    // Life of the crew parked in a vehicle
    byte crewLife;
    byte damage;
    byte shotPower;
    byte fireRate;
    byte cooldown;
    byte hurtTimer;
    byte flash;
    // 1 while a vehicle has a crew
    byte ridden;

    Creature(byte kind) {
      this.kind = kind;
    }
}
