/*
 * Single-line text input built on Button: render draws a bordered box with the current text and a
 * blinking underscore while focused, and onKeyPress edits the inherited text field from keyboard
 * events. Input is capped at maxLength characters, where -1 means no cap. Typed characters are
 * filtered by allowedChars when it is set, and otherwise by rejecting control characters.
 */
package unnamed;

import ca.solnelin.cliffblaster.CliffBlaster;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public final class TextField extends Button {
	
	private int maxLength;
	/**
	 * When null, any character that is not an ISO control character is accepted.
	 */
	private String allowedChars = null;

	public TextField(int x, String defaultText, FontRenderer fontRenderer, CliffBlaster game, String allowedChars) {
		// The id (1), y (109) and width (200) are fixed, so only the horizontal position varies
		// between fields.
		super(1, x, 109, 200, defaultText, fontRenderer, game);
		this.allowedChars = allowedChars;
		this.maxLength = 32;
	}
	
	@Override
	public final void render() {
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glColor3f(0.63F, 0.63F, 0.63F);
		GL11.glVertex2i(this.x, this.y);
		GL11.glVertex2i(this.x, this.y + this.height);
		GL11.glVertex2i(this.x + this.width, this.y + this.height);
		GL11.glVertex2i(this.x + this.width, this.y);
		if(this.disabled) {
			GL11.glColor3f(0.25F, 0.25F, 0.25F);
		} else {
			GL11.glColor3f(0.0F, 0.0F, 0.0F);
		}
		GL11.glVertex2i(this.x + 1, this.y + 1);
		GL11.glVertex2i(this.x + 1, this.y + this.height - 1);
		GL11.glVertex2i(this.x + this.width - 1, this.y + this.height - 1);
		GL11.glVertex2i(this.x + this.width - 1, this.y + 1);
		GL11.glEnd();
		String text = this.text;
		// The cursor shows on ticks 11 to 19 of every 20-tick cycle, so it is visible a little
		// under half the time.
		if(this.focused && CliffBlaster.getTicks() % 20L > 10L) {
			text += "_";
		}
		this.font.drawStringWithShadow(text, this.x + 6, this.y + this.height / 2 - 4, 0xffffff);
	}
	
	@Override
	public final void onKeyPress(int key) {
		// This is the character from the current keyboard event; key is the key code, used for
		// Ctrl+V and Backspace.
		char character = Keyboard.getEventCharacter();
		// Ctrl+V pastes from the system clipboard
		if((Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL)) && key == Keyboard.KEY_V) {
			Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			try {
				String data = (String)systemClipboard.getData(DataFlavor.stringFlavor);
				if(this.maxLength == -1) {
					this.text += data;
					return;
				} else if(this.text.length() >= this.maxLength) {
					return;
				} else {
					// Pasted text is cut to the room left. For example, with 30 characters held
					// and maxLength 32, pasting "hello" appends only "he".
					this.text += data.substring(0, Math.min(data.length(), this.maxLength - this.text.length()));
				}
				return;
			} catch(UnsupportedFlavorException ex) {
				return;
			} catch(IOException ex) {
				ex.printStackTrace();
			}
			return;
		} else if(key == Keyboard.KEY_BACK && this.text.length() > 0) {
			this.text = this.text.substring(0, this.text.length() - 1);
			return;
		} else if(key != Keyboard.KEY_BACK && (this.maxLength == -1 || this.text.length() < this.maxLength) && (this.allowedChars == null ? !Character.isISOControl(character) : this.allowedChars.contains(String.valueOf(character)))) {
			this.text += character;
			return;
		}
	}

}
