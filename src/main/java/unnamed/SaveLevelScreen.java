/*
 * Lets the player name a level and save the current world to a chosen slot. A text field filled
 * with the slot's existing name gets focus on init, and the save button stays disabled while the
 * name is shorter than 3 characters. Saving writes the slot's .dat file and then its name file,
 * shows the result in the message line and leaves only a back button.
 */
package unnamed;

import ca.solnelin.cliffblaster.CliffBlaster;

import java.io.File;

public final class SaveLevelScreen extends Screen {
   /**
    * Slot number from the slot list; it names both files written on save.
    */
   private int levelId;
   private String title;
   private String message = "";
   private String defaultName;
   private TextField nameField;
   private Button saveButton;

   public SaveLevelScreen(CliffBlaster game, int width, int height, int levelId, String defaultName) {
      super(game, width, height);
      this.levelId = levelId;
      this.title = "Level Name";
      this.defaultName = defaultName;
      this.initButtons();
   }

   @Override
   public final void initButtons() {
      super.buttons.clear();
      // The last argument lists the characters the field accepts.
      this.nameField = new TextField(width / 2 - 100, this.defaultName, super.game.fontRenderer, super.game, " abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890_-+.,><\'\"\\/{}[]|!@#$%^&*()`~");
      // Giving the field focus at once lets typed keys reach it without a click first.
      this.select(this.nameField);
      this.buttons.add(this.nameField);
      this.message = "Enter level name:";
      this.saveButton = new Button(2, width / 2 - 100, 169, 200, "Save", super.game.fontRenderer, super.game);
      this.buttons.add(this.saveButton);
      this.buttons.add(new Button(-1, width / 2 - 100, 199, 200, "Cancel", super.game.fontRenderer, super.game));
   }

   @Override
   public final void render() {
      // Rechecked every frame so Save follows the typing: a two-character name keeps it disabled,
      // and a third character enables it.
      if(this.saveButton != null && this.nameField != null) {
         this.saveButton.disabled = this.nameField.text.length() < 3;
      }

      int textX = width / 2 - super.game.fontRenderer.getStringWidth(this.title) / 2;
      super.render();
      super.game.fontRenderer.drawStringWithShadow(this.title, textX, 40, -1);
      textX = width / 2 - super.game.fontRenderer.getStringWidth(this.message) / 2;
      super.game.fontRenderer.drawStringWithShadow(this.message, textX, 80, -1);
   }

   @Override
   protected final void actionPerformed(int buttonId) {
      // Id 1 puts focus back on the name field.
      if(buttonId == 1) {
         this.select(this.nameField);
      }

      if(buttonId == 2) {
         super.game.progressListener.title = "";
         super.game.progressListener.subtitle = "Saving...";
         super.game.progressListener.updateProgress(0);
         // Clearing the buttons first stops Save from being clicked again while the save runs.
         super.buttons.clear();
         int slot = this.levelId;
         String levelName = this.nameField.text;
         // The name file is written only if the world save succeeds, because && short-circuits;
         // either failure shows "Failure!".
         if(super.game.world.save(new File(Renderer.getSavesDirectory(), slot + ".dat")) && World.writeNameFile(slot, levelName)) {
            this.message = "Saved!";
         } else {
            this.message = "Failure!";
         }

         super.buttons.add(new Button(-1, width / 2 - 100, 199, 200, "Back to Menu", super.game.fontRenderer, super.game));
      }

      if(buttonId == -1) {
         super.game.setScreen(new GameMenuScreen(super.game, super.game.getScreenWidth(), super.game.getScreenHeight()));
      }

   }
}
