/*
 * Shows the in-game menu as four stacked buttons and sends each click to another screen or back to
 * the game. Ids 1, 3, 4 and 5 open the level-size choice, the save slot list or the load slot
 * list, or close the menu.
 */
package unnamed;

import ca.solnelin.cliffblaster.CliffBlaster;

public final class GameMenuScreen extends Screen {
   public GameMenuScreen(CliffBlaster game, int width, int height) {
      super(game, width, height);
      this.initButtons();
   }

   @Override
   public final void initButtons() {
      // Clearing first lets init rebuild the layout after a resize without doubling the buttons;
      // rows sit 25 pixels apart in a centred column 200 wide.
      super.buttons.clear();
      this.buttons.add(new Button(1, width / 2 - 100, 69, 200, "Generate New Level", super.game.fontRenderer, super.game));
      this.buttons.add(new Button(3, width / 2 - 100, 94, 200, "Save Level", super.game.fontRenderer, super.game));
      this.buttons.add(new Button(4, width / 2 - 100, 119, 200, "Load Level", super.game.fontRenderer, super.game));
      this.buttons.add(new Button(5, width / 2 - 100, 144, 200, "Back to Game", super.game.fontRenderer, super.game));
   }

   @Override
   public final void render() {
      // The title's x position comes from the stored width and is worked out before the shared
      // backdrop and buttons are drawn.
      int textX = width / 2 - super.game.fontRenderer.getStringWidth("Game Menu") / 2;
      super.render();
      super.game.fontRenderer.drawStringWithShadow("Game Menu", textX, 40, -1);
   }

   @Override
   protected final void actionPerformed(int buttonId) {
      if(buttonId == 1) {
         super.game.setScreen(new LevelSizeScreen(super.game, super.game.getScreenWidth(), super.game.getScreenHeight()));
      } else if(buttonId == 3) {
         // The boolean picks save mode (true) or load mode (false) for the same slot-list screen.
         super.game.setScreen(new LoadScreen(super.game, super.game.getScreenWidth(), super.game.getScreenHeight(), true));
      } else if(buttonId == 4) {
         super.game.setScreen(new LoadScreen(super.game, super.game.getScreenWidth(), super.game.getScreenHeight(), false));
      } else if(buttonId == 5) {
         this.close();
      }

   }
}
