/*
 * Builds a level's block array in six stages run in a fixed order, drawing from level.random
 * throughout. The stages are: a byte height map from combined noise, stone-dirt-grass columns,
 * randomly walking caves, water flooded up to layer 32, lava in leftover air, then trees. Blocks
 * are indexed x + width * (depthIndex + depth * vertical), while the 2D maps use x + depthIndex *
 * width. Loop variable names change axis between stages, so read the index expression to see which
 * axis a variable is. Each stage resets the progress listener to 0 and drives it to 100.
 */
package unnamed;

public final class LevelGenerator {
    
    private World level;
    /**
     * Fixed at 32. It is the base the height map is offset by, the layer edge water is seeded on,
     * and the top layer of the water and lava sweeps.
     */
    private int waterLevel;
    private ProgressListener progress;
    
    public LevelGenerator(World level) {
        this.level = level;
        this.waterLevel = 32;
    }
    
    /**
     * The tiling stage writes every block, so earlier contents of level.blocks are lost. Each
     * later stage reads what the previous one wrote.
     */
    public final void generate(ProgressListener progress) {
        this.progress = progress;
        
        // 1 : height map
        this.progress.title = "Generating Level...";
        this.progress.subtitle = "Raising...";
        this.progress.updateProgress(0);
        // Each OctaveNoise builds its octaves' permutation tables from level.random, so
        // construction order decides which noise each map gets.
        OctaveNoise noise = new OctaveNoise(8, this.level.random);
        
        this.progress.updateProgress(25);
        OctaveNoise perlin = new OctaveNoise(6, this.level.random);
        
        this.progress.updateProgress(50);
        OctaveNoise perlin2 = new OctaveNoise(10, this.level.random);
        
        this.progress.updateProgress(75);
        OctaveNoise perlin4 = new OctaveNoise(8, this.level.random);
        
        this.progress.updateProgress(100);
        
        // 2 : generate blocks
        this.progress.subtitle = "Cracking...";
        this.progress.updateProgress(0);
        // heights holds the surface level per column; H holds a second noise used only to vary
        // dirt depth.
        byte[] heights = new byte[this.level.width * this.level.depth];
        byte[] H = new byte[this.level.width * this.level.depth];
        for (int y = 0; y < this.level.depth; y++) {
            for (int x = 0; x < this.level.width; x++) {
                this.progress.updateProgress((int)((float)(x + y * this.level.width) / (float)(this.level.width * this.level.depth) * 100F));
                
                // The cast binds before the division: noise is truncated to int, narrowed to a
                // byte, then divided, so h0 lies in -32..31 and h1 in -12..12.
                int h0 = (byte)(int)(noise.noise(x, y)) / 4;
                int h1 = (byte)(int)(perlin.noise(x, y)) / 10;
                byte h2 = (byte)(int)(perlin2.noise(x, y));
                
                // h1 becomes the larger of the two. Where h2 < -32 it is replaced by |h0|, and
                // where h2 < -64 that value is negated. Example: h0 = -8, h1 = 3, h2 = -70 gives
                // 3, then 8, then -8, so h = 24.
                if (h0 > h1) h1 = h0;
                if (h2 < -32) h1 = Math.abs(h0);
                if (h2 < -64) h1 = -(h1);
                
                // h ranges over 0..64 around waterLevel 32, which fits in a byte.
                int h = h1 + this.waterLevel;
                heights[x + y * this.level.width] = (byte)h;
                
                int ht = (int)(perlin4.noise(x, y));
                H[x + y * this.level.width] = (byte)ht;
            }
        }
        
        this.progress.subtitle = "Tiling...";
        this.progress.updateProgress(0);
        
        // Here z is the vertical axis and y the depth axis, matching the block index.
        for (int z = 0; z < this.level.height; z++) {
            for (int y = 0; y < this.level.depth; y++) {
                for (int x = 0; x < this.level.width; x++) {
                    this.progress.updateProgress((int)((float)(x + this.level.width * (y + this.level.depth * z)) / (this.level.height * this.level.width * this.level.depth) * 100F));
                    
                    int block = 0;
                    // Stone ends |(H + 32) / 8| + 2 blocks below the surface, dirt fills up to it,
                    // and grass sits on it. Example: height 40 and H = 16 give 48 / 8 = 6, so
                    // stone for z < 32, dirt for 32..39, grass at 40, and air (0) above.
                    if (z < heights[x + y * this.level.width] - Math.abs((H[x + y * this.level.width] + 32) / 8) - 2) {
                        block = Block.stone.id;
                    } else if (z < heights[x + y * this.level.width]) {
                        block = Block.dirt.id;
                    } else if (z == heights[x + y * this.level.width]) {
                        block = Block.grass.id;
                    }
                    this.level.blocks[x + this.level.width * (y + this.level.depth * z)] = (byte)block;
                }
            }
        }
        
        this.progress.updateProgress(100);
        
        // 3 : generate caves
        this.progress.subtitle = "Carving...";
        // Digs 64 tunnels. Each is a random walk of 150 to 299 steps starting anywhere in the
        // level, with radius starting at 3.
        for (int i = 0; i < 64; i++) {
            this.progress.updateProgress((int)((float)i / 64 * 100F));
            
            int length = 150;
            
            length += this.level.random.nextInt(150);
            int radius = 3;
            // sx spans width, sy height (vertical) and sz depth. xd, zd and yd steer sx, sy and sz
            // in that order.
            float sx = this.level.random.nextInt(this.level.width);
            float sy = this.level.random.nextInt(this.level.height);
            float sz = this.level.random.nextInt(this.level.depth);
            int xd = this.level.random.nextInt(3) - 1;
            int zd = this.level.random.nextInt(3) - 1;
            int yd = this.level.random.nextInt(3) - 1;
            
            while (length > 0) {
                length--;
                
                float xm;
                float ym;
                float zm;
                
                // xm is the largest direction component, so each sub-step moves the largest axis
                // by exactly 1 over xm sub-steps. Example: xd = 4, zd = -2, yd = 1 gives steps of
                // 1, -0.5 and 0.25, four times. When all three are 0 the point stays put this
                // step, but the direction still changes below.
                if ((xm = Math.max(Math.abs(xd), Math.max(Math.abs(zd), Math.abs(yd)))) != 0) {
                    ym = xd / xm;
                    zm = zd / xm;
                    float stepZ = yd / xm;
                
                    for (int h = 0; (float)h < xm; h++) {
                        sx += ym;
                        sy += zm;
                        sz += stepZ;
                        
                        int r = radius;
                        int cz = (int)sz;
                        int cy = (int)sy;
                        int cx = (int)sx;
                        
                        // hollow out a sphere of stone around the current point
                        int by = Math.max(cy - r, 1);
                        for (int maxY = Math.min(cy + r, this.level.height - 1); by < maxY; by++) {
                            int bz = Math.max(cz - r, 1);
                            for (int maxZ = Math.min(cz + r, this.level.depth - 2); bz < maxZ; bz++) {
                                int bx = Math.max(cx - r, 1);
                                for (int maxX = Math.min(cx + r, this.level.width - 2); bx < maxX; bx++) {
                                    int dx = bx - cx;
                                    int dz = bz - cz;
                                    int dy = by - cy;
                                    
                                    // Only stone is removed, so the walk passes through dirt,
                                    // grass and air without changing them.
                                    boolean carve = Math.sqrt(dx * dx + dy * dy + dz * dz) < r;
                                    if (carve && this.level.blocks[bx + this.level.width * (bz + this.level.depth * by)] == Block.stone.id) {
                                        this.level.blocks[bx + this.level.width * (bz + this.level.depth * by)] = 0;
                                    }
                                }
                            }
                        }
                    }
                }
                
                // Each component is nudged by -2..2. When the nudge is 0 the component's sign
                // flips instead. Vertical motion (zd) is then clamped to ±3 and the two horizontal
                // ones to ±5.
                int xdd = this.level.random.nextInt(5) - 2;
                int zdd = this.level.random.nextInt(5) - 2;
                int ydd = this.level.random.nextInt(5) - 2;
                xd += xdd;
                zd += zdd;
                yd += ydd;
                if (xdd == 0) xd = -xd;
                if (zdd == 0) zd = -zd;
                if (ydd == 0) yd = -yd;
                if (xd < -5) xd = -5;
                if (zd < -3) zd = -3;
                if (yd < -5) yd = -5;
                if (xd > 5) xd = 5;
                if (zd > 3) zd = 3;
                if (yd > 5) yd = 5;
                
                // The radius wanders by -1..1 and is held within 1..4.
                radius += this.level.random.nextInt(3) - 1;
                if (radius <= 0) {
                    radius = 1;
                } else if (radius > 4) {
                    radius = 4;
                }
            }
        
        }
        
        this.progress.updateProgress(100);
        
        // 4 : flood fill
        this.progress.subtitle = "Drowning...";
        this.progress.updateProgress(0);
        
        this.progress.updateProgress(0);
        long startTime = System.nanoTime();
        int count = 0;
        // Seeds still water on the four side faces at layer waterLevel wherever that cell is air;
        // in these two loops y is the depth index.
        for (int x = 0; x < this.level.width; x++) {
            this.progress.updateProgress((int)((float)x / (float)this.level.width * 25F));
            
            if (this.level.blocks[x + this.level.width * (0 + this.level.depth * this.waterLevel)] == 0) {
                this.level.blocks[x + this.level.width * (0 + this.level.depth * this.waterLevel)] = (byte)Block.stillWater.id;
                count++;
            }
            
            if (this.level.blocks[x + this.level.width * (this.level.depth - 1 + this.level.depth * this.waterLevel)] == 0) {
                this.level.blocks[x + this.level.width * (this.level.depth - 1 + this.level.depth * this.waterLevel)] = (byte)Block.stillWater.id;
                count++;
            }
        }
        for (int y = 0; y < this.level.depth; y++) {
            this.progress.updateProgress((int)((float)y / (float)this.level.depth * 25F) + 25);

            if (this.level.blocks[0 + this.level.width * (y + this.level.depth * this.waterLevel)] == 0) {
                this.level.blocks[0 + this.level.width * (y + this.level.depth * this.waterLevel)] = (byte)Block.stillWater.id;
                count++;
            }

            if (this.level.blocks[this.level.width - 1 + this.level.width * (y + this.level.depth * this.waterLevel)] == 0) {
                this.level.blocks[this.level.width - 1 + this.level.width * (y + this.level.depth * this.waterLevel)] = (byte)Block.stillWater.id;
                count++;
            }
        }
        // The source count scales with level size. Example: width 256 and height 64 give 256 * 64
        // * 32 / 10000 = 52 random sources at layers 0..32, each placed only on air.
        int sourceCount = this.level.width * this.level.height * this.waterLevel / 10000;
        for (int i = 0; i < sourceCount; i++) {
            this.progress.updateProgress((int)((float)i / (float)sourceCount * 25F) + 50);

            int x = this.level.random.nextInt(this.level.width);
            int y = this.level.random.nextInt(this.waterLevel + 1);
            int z = this.level.random.nextInt(this.level.depth);
            if (this.level.blocks[x + this.level.width * (z + this.level.depth * y)] == 0) {
                count++;

                this.level.blocks[x + this.level.width * (z + this.level.depth * y)] = (byte)Block.stillWater.id;
            }
        }
        // Makes four passes over layers from waterLevel down to 1. Going top-down lets a layer
        // fill from the layer above in the same pass. Scanning x and z both forwards and backwards
        // lets water spread along a row in either direction within one sweep. Air these sweeps
        // never reach stays air.
        for (int pass = 0; pass < 4; pass++) {
            for (int y = this.waterLevel; y > 0; y--) {
                this.progress.updateProgress((int)((float)pass / 4F * 25F) + 75);

                for (int z = 0; z < this.level.depth; z++) {
                    for (int x = 0; x < this.level.width; x++) {
                        if (this.level.blocks[x + this.level.width * (z + this.level.depth * y)] == 0) {
                            count += this.floodFill(x, y, z, this.level.blocks, Block.stillWater.id);
                        }
                    }
                    for (int x = this.level.width - 1; x >= 0; x--) {
                        if (this.level.blocks[x + this.level.width * (z + this.level.depth * y)] == 0) {
                            count += this.floodFill(x, y, z, this.level.blocks, Block.stillWater.id);
                        }
                    }
                }
                for (int z = this.level.depth - 1; z >= 0; z--) {
                    for (int x = 0; x < this.level.width; x++) {
                        if (this.level.blocks[x + this.level.width * (z + this.level.depth * y)] == 0) {
                            count += this.floodFill(x, y, z, this.level.blocks, Block.stillWater.id);
                        }
                    }
                    for (int x = this.level.width - 1; x >= 0; x--) {
                        if (this.level.blocks[x + this.level.width * (z + this.level.depth * y)] == 0) {
                            count += this.floodFill(x, y, z, this.level.blocks, Block.stillWater.id);
                        }
                    }
                }
            }
        }
        long endTime = System.nanoTime();
        System.out.println("Flood filled " + count + " tiles in " + (endTime - startTime) / 1000000D + " ms");
        
        this.progress.updateProgress(100);
        
        // 5 : lava rock
        this.progress.subtitle = "Erupting...";
        this.progress.updateProgress(0);
        // Runs after the water fill, so lava can only claim air the water did not take.
        this.placeLava();
        this.progress.updateProgress(100);
        
        // 6 : trees / plants
        this.progress.subtitle = "Lumbering...";
        this.progress.updateProgress(0);
        // The density map is built after lava placement, so it uses later values from level.random
        // than the height noise did.
        this.decorate(heights, this.generateNoise());
    }
    
    /**
     * Plants trees on columns whose density d is below -16, with a chance of 1 in max(16, -min -
     * |d| - 16), where min is the lowest density in the map. The most negative columns therefore
     * reach the top chance of 1 in 16. Example: min = -100 and d = -20 give 1 in 64; d = -90 gives
     * -6, raised to 16.
     */
    private void decorate(byte[] heights, byte[] densityMap) {
        byte min = 127;
        for (int i = 0; i < densityMap.length; i++) {
            byte h;
            if ((h = densityMap[i]) < min) {
                min = h;
            }
        }
        int inv_h = -min;
        
        for (int y = 0; y < this.level.depth; y++) {
            for (int x = 0; x < this.level.width; x++) {
                this.progress.updateProgress((int)((float)(x + y * this.level.width) / (float)(this.level.width * this.level.depth) * 100F));
                
                if (densityMap[x + y * this.level.width] < -16) {
                    // growTree gets the column's x, its height-map surface level, then its depth
                    // index.
                    int z = heights[x + y * this.level.width];
                    if (this.level.random.nextInt(Math.max(16, inv_h - Math.abs(densityMap[x + y * this.level.width]) - 16)) == 0) {
                        this.level.growTree(x, z, y);
                    }
                }
            }
        }
    }
    
    /**
     * Uses the same source-count formula and four-pass sweep as the water stage, but with still
     * lava. Progress runs 0..50 while placing sources and 50..100 over the passes.
     */
    private void placeLava() {
        long startTime = System.nanoTime();
        int count = 0;
        int sourceCount = this.level.width * this.level.height * this.waterLevel / 10000;

        for (int i = 0; i < sourceCount; i++) {
            this.progress.updateProgress((int)((float)i / (float)sourceCount * 50F));

            int x = this.level.random.nextInt(this.level.width);
            int y = this.level.random.nextInt(this.waterLevel + 1);
            int z = this.level.random.nextInt(this.level.depth);
            if (this.level.blocks[x + this.level.width * (z + this.level.depth * y)] == 0) {
            	count++;

            	this.level.blocks[x + this.level.width * (z + this.level.depth * y)] = (byte)Block.stillLava.id;
            }
        }

        System.out.println(count + " lava tiles");
        for (int pass = 0; pass < 4; pass++) {
            this.progress.updateProgress((int)((float)pass / 4F * 50F) + 50);

            for (int y = this.waterLevel; y > 0; y--) {
                for (int z = 0; z < this.level.depth; z++) {
                    for (int x = 0; x < this.level.width; x++) {
                        if (this.level.blocks[x + this.level.width * (z + this.level.depth * y)] == 0) {
                            count += this.floodFill(x, y, z, this.level.blocks, Block.stillLava.id);
                        }
                    }

                    for (int x = this.level.width - 1; x >= 0; x--) {
                        if (this.level.blocks[x + this.level.width * (z + this.level.depth * y)] == 0) {
                            count += this.floodFill(x, y, z, this.level.blocks, Block.stillLava.id);
                        }
                    }
                }

                for (int z = this.level.depth - 1; z >= 0; z--) {
                    for (int x = 0; x < this.level.width; x++) {
                        if (this.level.blocks[x + this.level.width * (z + this.level.depth * y)] == 0) {
                            count += this.floodFill(x, y, z, this.level.blocks, Block.stillLava.id);
                        }
                    }

                    for (int x = this.level.width - 1; x >= 0; x--) {
                        if (this.level.blocks[x + this.level.width * (z + this.level.depth * y)] == 0) {
                            count += this.floodFill(x, y, z, this.level.blocks, Block.stillLava.id);
                        }
                    }
                }
            }
        }

        long endTime = System.nanoTime();
        System.out.println("Flood filled " + count + " lava tiles in " + (endTime - startTime) / 1000000D + " ms");
    }
    
    /**
     * Every caller passes an air cell. For such a cell the tile is placed when a neighbour at x ±
     * 1, depth ± 1 or one layer up already holds it, and grass directly beneath then turns to
     * dirt. Returns 1 if the cell was filled, else 0, which callers add to their counts.
     */
    private int floodFill(int x, int y, int z, byte[] blocks, int tile) {
        if (blocks[x + this.level.width * (z + this.level.depth * y)] == 0 && blocks[x + 1 + this.level.width * (z + this.level.depth * y)] == tile || blocks[x - 1 + this.level.width * (z + this.level.depth * y)] == tile || blocks[x + this.level.width * (z + 1 + this.level.depth * y)] == tile || blocks[x + this.level.width * (z - 1 + this.level.depth * y)] == tile || blocks[x + this.level.width * (z + this.level.depth * (y + 1))] == tile) {
            blocks[x + this.level.width * (z + this.level.depth * y)] = (byte)tile;
            if (y > 0 && blocks[x + this.level.width * (z + this.level.depth * (y - 1))] == Block.grass.id) {
                blocks[x + this.level.width * (z + this.level.depth * (y - 1))] = (byte)Block.dirt.id;
            }

            return 1;
        } else {
            return 0;
        }
    }
    
    /**
     * Builds a per-column byte map from a fresh 8-octave noise, narrowing each sample to a byte as
     * the height map does.
     */
    private byte[] generateNoise() {
        OctaveNoise perlin = new OctaveNoise(8, this.level.random);
        byte[] result = new byte[this.level.width * this.level.depth];
        
        for (int y = 0; y < this.level.depth; y++) {
            for (int x = 0; x < this.level.width; x++) {
                result[x + y * this.level.width] = (byte)((int)perlin.noise(x, y));
            }
        }
        
        return result;
    }
    
}
