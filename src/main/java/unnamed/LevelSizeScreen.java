/*
 * Offers level sizes from 16 by 16 up to 2048 by 2048, starts a new level of the chosen size
 * through the game object and then closes. The largest size sits behind a list of warnings shown
 * in red under the heading, and each click on its button moves to the next warning. The level is
 * built only once the list runs out. Closing takes effect only if this screen is still the game's
 * current screen.
 */
package unnamed;

import ca.solnelin.cliffblaster.CliffBlaster;

public final class LevelSizeScreen extends Screen {
   /**
    * Starts at the empty first entry, so no warning shows until the largest size is first clicked.
    */
   private int warningIndex = 0;
   /**
    * There are nine entries, so the index reaches 9 and the 2048 level is built on the ninth click
    * of button 6.
    */
   private String[] warnings = new String[]{"", "Seriously?", "Don\'t!", "There\'s no good reason to do this!", "You will set your computer on fire!", "It really is gigantic!", "Well, if you\'re really really sure", "Don\'t say I didn\'t warn you!", "Here goes nothing!"};

   public LevelSizeScreen(CliffBlaster game, int width, int height) {
      super(game, width, height);
      this.initButtons();
   }

   @Override
   public final void initButtons() {
      super.buttons.clear();
      // Buttons sit 25 pixels apart from y 59, and their ids 1 to 7 match the branches in
      // actionPerformed.
      super.buttons.add(new Button(1, width / 2 - 100, 59, 200, "Tiny", super.game.fontRenderer, super.game));
      super.buttons.add(new Button(2, width / 2 - 100, 84, 200, "Small", super.game.fontRenderer, super.game));
      super.buttons.add(new Button(3, width / 2 - 100, 109, 200, "Normal", super.game.fontRenderer, super.game));
      super.buttons.add(new Button(4, width / 2 - 100, 134, 200, "Huge", super.game.fontRenderer, super.game));
      super.buttons.add(new Button(5, width / 2 - 100, 159, 200, "Irationally Huge", super.game.fontRenderer, super.game));
      super.buttons.add(new Button(6, width / 2 - 100, 184, 200, "Are You Insane?", super.game.fontRenderer, super.game));
      super.buttons.add(new Button(7, width / 2 - 100, 209, 200, "Back to Game", super.game.fontRenderer, super.game));
   }

   @Override
   public final void render() {
      super.render();
      int textX = width / 2 - super.game.fontRenderer.getStringWidth("Generate") / 2;
      super.game.fontRenderer.drawStringWithShadow("Generate", textX, 30, 0xFFFFFF);
      // Recentred every frame because the warning's width changes as the index moves on.
      textX = width / 2 - super.game.fontRenderer.getStringWidth(this.warnings[this.warningIndex]) / 2;
      super.game.fontRenderer.drawStringWithShadow(this.warnings[this.warningIndex], textX, 40, 0xFF0000);
   }

   @Override
   protected final void actionPerformed(int buttonId) {
      if(buttonId == 1) {
         super.game.newLevel(16, 16);
         this.close();
      } else if(buttonId == 2) {
         super.game.newLevel(128, 128);
         this.close();
      } else if(buttonId == 3) {
         super.game.newLevel(256, 256);
         this.close();
      } else if(buttonId == 4) {
         super.game.newLevel(512, 512);
         this.close();
      } else if(buttonId == 5) {
         super.game.newLevel(1024, 1024);
         this.close();
      } else if(buttonId == 6) {
         // The largest size is only generated after clicking through every warning
         ++this.warningIndex;
         if(this.warningIndex >= this.warnings.length) {
            super.game.newLevel(2048, 2048);
            this.close();
         }
      } else {
         // Back opens the game menu rather than closing, so the player stays in the menus.
         if(buttonId == 7) {
            super.game.setScreen(new GameMenuScreen(super.game, super.game.getScreenWidth(), super.game.getScreenHeight()));
         }

      }
   }
}
