/*
 * Holds the world position, velocity, smoothed render position and axis-aligned box of an object
 * in a block world, and moves it step by step with collision against nearby solid blocks. move
 * splits a displacement into steps and gathers block boxes into the world's shared nearbyBoxes
 * list. It then clips each axis that would collide and lands the entity or stops it on the
 * vertical axis. updateRender eases the drawn position toward posX, posY and posZ, and reset drops
 * the entity at a random column above the world.
 */
package unnamed;

public abstract class Entity {
   public BoundingBox boundingBox;
   public float posX;
   public float posY;
   public float posZ;
   public float motionX;
   public float motionY;
   public float motionZ;
   public float renderX;
   public float renderY;
   public float renderZ;
   public float pitch;
   public float yaw;
   public float height;
   public World world;
   public boolean onGround = false;

   /**
    * Gives the box a default height of 1.0 plus a 0.1 margin; only the public constructor calls
    * this, and it replaces both values.
    */
   private Entity(World world) {
      this.world = world;
      this.height = 1.0F;
      this.boundingBox = new BoundingBox(this.posX, this.posY, this.posZ, this.posX + 0.6F, this.posY + this.height + 0.1F, this.posZ + 0.6F);
   }

   /**
    * The variant byte is not read; it only selects this overload, which builds a box 1.8 high and
    * 0.6 wide and deep with its minimum corner at the position.
    */
   public Entity(World world, byte variant) {
      this(world);
      this.height = 1.8F;
      this.boundingBox = new BoundingBox(this.posX, this.posY, this.posZ, this.posX + 0.6F, this.posY + this.height, this.posZ + 0.6F);
   }

   /**
    * Keeps the box's minimum corner on the committed position, so each step of move starts its
    * probes from where the entity really is.
    */
   private void setPosition(float x, float y, float z) {
      this.posX = x;
      this.posY = y;
      this.posZ = z;
      this.boundingBox.moveTo(x, y, z);
   }

   /**
    * Below a delta of 4 the render position closes delta/4 of the gap on X and Z and delta/3 on Y;
    * with delta 2 and an X gap of 1.0 it advances 0.5. A delta of 4 or more snaps straight to the
    * real position.
    */
   public void updateRender(float delta) {
      if(delta < 4.0F) {
         this.renderX += (this.posX - this.renderX) * delta / 4.0F;
         this.renderY += (this.posY - this.renderY) * delta / 3.0F;
         this.renderZ += (this.posZ - this.renderZ) * delta / 4.0F;
      } else {
         this.renderX = this.posX;
         this.renderY = this.posY;
         this.renderZ = this.posZ;
      }

   }

   public final void move(float dx, float dy, float dz) {
      this.onGround = false;
      // Split the movement into steps no longer than one block each
      float stepCount = (float)Math.ceil(Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz))));
      // With dx 2.5, dy 0 and dz 0.4 the count is 3, giving steps of about 0.833 and 0.133. With
      // all deltas zero the count is 0, the loop never runs and the position stays put.
      float stepX = dx / stepCount;
      float stepY = dy / stepCount;
      float stepZ = dz / stepCount;
      // Motion is rebuilt from the steps actually taken, so any component a collision cancels is
      // lost to callers that feed motion back into move.
      this.motionZ = 0.0F;
      this.motionY = 0.0F;
      this.motionX = 0.0F;

      for(int step = 0; step < stepCount; ++step) {
         // Collects block boxes within 2 units of the entity's box on every side, refilling the
         // shared list each step so it holds only the current candidates.
         BoundingBox area = this.boundingBox.expand(2.0F);
         world.nearbyBoxes.clear();

         for(int x = (int)area.minX; x < area.maxX; ++x) {
            for(int y = (int)area.minY; y < area.maxY; ++y) {
               for(int z = (int)area.minZ; z < area.maxZ; ++z) {
                  int blockId;
                  BoundingBox blockBox;
                  // Block id 0 is skipped as empty, and a block whose box is null does not
                  // collide.
                  if((blockId = world.getBlockId(x, y, z)) != 0 && (blockBox = Block.blocks[blockId].getBoundingBox(x, y, z)) != null) {
                     world.nearbyBoxes.add(blockBox);
                  }
               }
            }
         }

         // Axes are tested in order: X alone, then Z with X applied, then Y with both. The X and Z
         // probes are raised by 0.01 so a floor the entity rests on does not count as a hit, and a
         // zeroed step stays zero for the remaining boxes.
         for(BoundingBox box : world.nearbyBoxes) {
            if(box != null) {
               this.boundingBox.moveTo(this.posX + stepX, this.posY + 0.01F, this.posZ);
               if(box.intersects(this.boundingBox)) {
                  stepX = 0.0F;
               }

               this.boundingBox.moveTo(this.posX + stepX, this.posY + 0.01F, this.posZ + stepZ);
               if(box.intersects(this.boundingBox)) {
                  stepZ = 0.0F;
               }

               this.boundingBox.moveTo(this.posX + stepX, this.posY + stepY, this.posZ + stepZ);
               // The vertical probe is shrunk by 0.045 on X and Z, so brushing the side of a wall
               // does not count as touching its top or bottom.
               if(box.intersects(new BoundingBox(this.boundingBox.minX + 0.045F, this.boundingBox.minY, this.boundingBox.minZ + 0.045F, this.boundingBox.maxX - 0.045F, this.boundingBox.maxY, this.boundingBox.maxZ - 0.045F))) {
                  // Moving down or not at all snaps the feet to the box top and sets onGround.
                  // Moving up places the entity's top 0.1 below the box underside. The block at
                  // the box's maximum corner is told 1 for the first case and 2 for the second.
                  if(dy <= 0.0F) {
                     this.onGround = true;
                     this.posY = box.maxY;
                     int blockId;
                     if((blockId = this.world.getBlockId((int)box.maxX, (int)box.maxY, (int)box.maxZ)) != 0) {
                        Block.blocks[blockId].onEntityInside((int)box.maxY, this, 1);
                     }
                  } else {
                     this.posY = box.minY - this.height - 0.1F;
                     int blockId;
                     if((blockId = this.world.getBlockId((int)box.maxX, (int)box.maxY, (int)box.maxZ)) != 0) {
                        Block.blocks[blockId].onEntityInside((int)box.maxY, this, 2);
                     }
                  }

                  stepY = 0.0F;
               }
            }
         }

         // Each step taken adds to the motion, so the motion totals the whole distance moved.
         this.motionX += stepX;
         this.motionY += stepY;
         this.motionZ += stepZ;
         this.setPosition(this.posX + stepX, this.posY + stepY, this.posZ + stepZ);
      }

   }

   /**
    * Uses a random integer x and z within the world's width and depth and a height 32 above the
    * world. The render position is snapped so the entity does not glide in from its old spot.
    */
   public void reset() {
      this.setPosition(this.world.random.nextInt(this.world.width), this.world.height + 32, this.world.random.nextInt(this.world.depth));
      this.renderX = this.posX;
      this.renderY = this.posY;
      this.renderZ = this.posZ;
   }

   public void tick() {
   }

   /**
    * Reads the flags of the block at the rounded-up corner 0.6 past the position on X and Z, at
    * the height floor(posY + height + 1.1); for a height of 1.8 at posY 10 that is floor(12.9) =
    * 12.
    */
   public final byte getBlockData() {
      return this.world.getBlockFlags((int)Math.ceil(this.posX + 0.6F), (int)Math.floor(this.posY + this.height + 1.0F + 0.1F), (int)Math.ceil(this.posZ + 0.6F));
   }
}
