/*
 * Drives the keyboard-controlled entity each tick. It reads the flags of a block near it, applies
 * gravity and damping, and adds keyboard movement along the view yaw. The resulting motion goes to
 * Entity.move. Bit 1 of the flags switches to slower movement, weaker gravity and a gentler fall
 * limit, and bit 2 reduces them further.
 */
package unnamed;

import org.lwjgl.input.Keyboard;

public final class Player extends Entity {
   public boolean controlled = true;

   public Player(World world) {
      super(world, (byte)0);
      super.reset();
   }

   @Override
   public final void reset() {
      super.reset();
   }

   /**
    * Speed factor: 1.0 without bit 1, 0.7 with bit 1 alone, 0.3 with both bits.
    */
   private static float getMoveSpeed(byte flags) {
      if((flags & 1) == 0) {
         return 1.0F;
      } else {
         return (flags & 2) != 0?0.3F:0.7F;
      }
   }

   /**
    * Lowest vertical motion allowed per tick: -1.5 without bit 1, -0.2 with bit 1 alone, -0.1 with
    * both bits.
    */
   private static float getFallSpeed(byte flags) {
      if((flags & 1) == 0) {
         return -1.5F;
      } else {
         return (flags & 2) != 0?-0.1F:-0.2F;
      }
   }

   @Override
   public final void tick() {
      byte flags;
      // Checks the block one unit above the feet first; if its bit 1 is clear, it falls back to
      // the higher block read by getBlockData.
      if(((flags = this.world.getBlockFlags((int)Math.ceil(this.posX + 0.6F), (int)Math.floor(this.posY + 1.0F), (int)Math.ceil(this.posZ + 0.6F))) & 1) == 0) {
         flags = this.getBlockData();
      }

      // Falling below -512 puts the player 128 above the world height, keeping x and z, and snaps
      // renderY so the view does not interpolate the long jump.
      if(this.posY < -512.0F) {
         this.posY = (float)(this.world.height + 128);
         this.renderY = this.posY;
      }

      // On the ground all motion is cleared each tick, so walking needs a held key; in the air
      // horizontal motion is divided by 1.2 each tick.
      if(this.onGround) {
         this.motionY = 0.0F;
         this.motionZ = 0.0F;
         this.motionX = 0.0F;
      } else {
         this.motionX = (float)(this.motionX / 1.2);
         this.motionZ = (float)(this.motionZ / 1.2);
      }

      // Gravity of 0.08 per tick is scaled by 1, 0.3 or 0.1 from the flags and then clamped. With
      // bit 1 alone, a motionY of -0.19 becomes -0.214 and is clamped to -0.2.
      this.motionY -= 0.08F * ((flags & 1) == 0?1.0F:((flags & 2) != 0?0.1F:0.3F));
      if(this.motionY < getFallSpeed(flags)) {
         this.motionY = getFallSpeed(flags);
      }

      if(this.controlled) {
         boolean forward = Keyboard.isKeyDown(Keyboard.KEY_W);
         boolean back = Keyboard.isKeyDown(Keyboard.KEY_S);
         boolean right = Keyboard.isKeyDown(Keyboard.KEY_D);
         boolean left = Keyboard.isKeyDown(Keyboard.KEY_A);
         boolean jump = Keyboard.isKeyDown(Keyboard.KEY_SPACE);
         float speed = 0.35F * getMoveSpeed(flags);
         // A jump from the ground adds 0.5 once; with bit 1 set, holding jump sets a steady upward
         // motion instead.
         if(jump && this.onGround) {
            this.motionY += 0.5F;
         } else if(jump && (flags & 1) != 0) {
            this.motionY = 0.3F * getMoveSpeed(flags);
         }

         // Diagonal input divides the speed by 1.5, and in the air control is cut to one eighth.
         if((forward || back) && (right || left)) {
            speed = (float)(speed / 1.5);
         }

         if(!this.onGround) {
            speed /= 8.0F;
         }

         // Forward pushes along (sin yaw, -cos yaw) on X and Z, back pushes the opposite way, and
         // left and right use the yaw shifted by 90 in either direction.
         if(back) {
            this.motionX += -TrigTable.sin(this.yaw) * speed;
            this.motionZ += TrigTable.cos(this.yaw) * speed;
         }

         if(forward) {
            this.motionX += TrigTable.sin(this.yaw) * speed;
            this.motionZ += -TrigTable.cos(this.yaw) * speed;
         }

         if(left) {
            this.motionX += TrigTable.sin(this.yaw - 90.0F) * speed;
            this.motionZ += -TrigTable.cos(this.yaw - 90.0F) * speed;
         }

         if(right) {
            this.motionX += TrigTable.sin(this.yaw + 90.0F) * speed;
            this.motionZ += -TrigTable.cos(this.yaw + 90.0F) * speed;
         }
      }

      this.move(this.motionX, this.motionY, this.motionZ);
   }
}
